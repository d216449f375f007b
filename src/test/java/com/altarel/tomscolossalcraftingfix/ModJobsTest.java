/*
 * Tests drive a crafting terminal whose network reaches a chest inventory, through its menus, the
 * JEI transfer handler, a container screen and the mod's helper classes, and check the item counts
 * that end up in the chest, the grid, the player's inventory and the level's drops. Most tests
 * first call host, which scans the chest once so the terminal's counts match its contents at that
 * moment; reconnect and direct writes to the chest then make the live storage differ from that
 * scan. JUnit builds a new instance for each test, so the level, player and inventory fields start
 * fresh. The Minecraft instance's player and held keys, and the state behind the static
 * BulkCraftingContext and WorldStates calls, are shared between tests.
 */
package com.altarel.tomscolossalcraftingfix;

import static org.junit.jupiter.api.Assertions.*;

import com.altarel.tomscolossalcraftingfix.client.*;
import com.tom.storagemod.block.entity.CraftingTerminalBlockEntity;
import com.tom.storagemod.inventory.*;
import com.tom.storagemod.inventory.IInventoryAccess.IInventoryChangeTracker;
import com.tom.storagemod.jei.CraftingTerminalTransferHandler;
import com.tom.storagemod.menu.*;
import com.tom.storagemod.util.*;
import com.tom.storagemod.util.TerminalSyncManager.SlotAction;

import java.lang.reflect.Field;
import java.util.*;
import java.util.function.BiPredicate;
import java.util.stream.IntStream;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.library.RecipeTransferStandIn;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.*;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

import org.cyclops.cyclopscore.inventory.SimpleInventoryCommon;
import org.junit.jupiter.api.Test;

/** Each job of the mod as the loader stand-in joins it to the hosts, then the rules the jobs rest on. */
class ModJobsTest {
    private static final Item PLANKS = new Item("planks", 64);
    private static final Item STONE = new Item("stone", 64);
    private static final Ingredient PLANK = Ingredient.of(PLANKS);
    /**
     * Shaped 3 by 3 with the centre, index 4, empty: eight plank inputs and an empty result.
     */
    private static final RecipeHolder<CraftingRecipe> CHEST = new RecipeHolder<>(new ShapedRecipe(3, 3, NonNullList.of(Ingredient.EMPTY,
            PLANK, PLANK, PLANK, PLANK, Ingredient.EMPTY, PLANK, PLANK, PLANK, PLANK), ItemStack.EMPTY));
    /**
     * Template for clicks on stone in the terminal; StoredItemStack compares by item and
     * components, so its count of 1 does not limit a pull.
     */
    private static final StoredItemStack ONE_STONE = new StoredItemStack(stone(1));
    private final Level level = new Level(false);
    private final LocalPlayer player = new LocalPlayer(level);
    private final Inventory inventory = player.getInventory();
    /**
     * host replaces this terminal, but freshTransferAndBulkCraftingRules first uses it before any
     * host call, when nothing is connected or scanned.
     */
    private CraftingTerminalBlockEntity terminal = new CraftingTerminalBlockEntity(new BlockPos(0, 0, 0));
    private SimpleInventoryCommon chest;
    private CraftingTerminalMenu menu;
    /**
     * Counts every extractItem call on the handler that host connects, simulated or not; handlers
     * added by reconnect are not counted.
     */
    private int extracts;

    /** The host's part: a terminal whose network reaches a Colossal Chest inventory, scanned, and its menu. */
    private void host(boolean accepts, ItemStack... contents) {
        // Each call replaces chest, terminal and menu but not the player's inventory, so inventory
        // contents carry over between host calls in one test.
        chest = colossal(accepts, 27, contents);
        terminal = new CraftingTerminalBlockEntity(new BlockPos(0, 0, 0));
        terminal.setLevel(level);
        terminal.getNetwork().connect(new InvWrapper(chest) {
            @Override
            public ItemStack extractItem(int slot, int amount, boolean simulate) {
                extracts++;
                return super.extractItem(slot, amount, simulate);
            }
        });
        // The scan must follow connect: it reads the handler connected now, and later writes to
        // the chest stay uncounted until another scan.
        terminal.updateServer();
        Minecraft.getInstance().player = player;
        // Menu slots: 0 is the craft result, 1 to 9 the grid, and from 10 on the inventory slots 0
        // to 35.
        menu = new CraftingTerminalMenu(1, inventory, terminal);
    }

    /** An inventory that takes nothing in unless it accepts. */
    private static SimpleInventoryCommon colossal(boolean accepts, int size, ItemStack... contents) {
        // With accepts false every insert is refused; setItem below still fills the slots.
        SimpleInventoryCommon inventory = new SimpleInventoryCommon(size) {
            @Override
            public boolean canPlaceItem(int slot, ItemStack stack) {
                return accepts;
            }
        };
        // Contents fill slots from 0, so size must be at least contents.length.
        for (int i = 0; i < contents.length; i++) inventory.setItem(i, contents[i]);
        return inventory;
    }

    /** The network now reaches another inventory than the one the terminal scanned. */
    private SimpleInventoryCommon reconnect(ItemStack... contents) {
        // Sized to exactly its contents, so passing ItemStack.EMPTY is what gives it a free slot.
        SimpleInventoryCommon live = colossal(true, contents.length, contents);
        // No updateServer follows: the terminal's scanned handler and counts still describe the
        // chest host built, while code that asks the network afresh finds this inventory.
        terminal.getNetwork().connect(new InvWrapper(live));
        return live;
    }

    private static ItemStack planks(int count) {
        return new ItemStack(PLANKS, count);
    }

    private static ItemStack stone(int count) {
        return new ItemStack(STONE, count);
    }

    private static int count(Container container, Item item) {
        return IntStream.range(0, container.getContainerSize()).mapToObj(container::getItem)
                .filter(stack -> stack.getItem() == item).mapToInt(ItemStack::getCount).sum();
    }

    private static ShapelessRecipe shapeless(Ingredient... ingredients) {
        return new ShapelessRecipe(NonNullList.of(Ingredient.EMPTY, ingredients), planks(4));
    }

    @Test
    void storageTerminalPullsTakeOnlyWhatFits() {
        // The chest holds 64 stone and refuses inserts, so any over-pull would have to be dropped,
        // which the last assertion rules out.
        host(false, stone(64));
        StorageTerminalMenu storageMenu = new StorageTerminalMenu(2, inventory, terminal);
        // A storage menu adds no slots of its own, so menu slots 0 to 35 are inventory slots 0 to
        // 35; 0 to 34 end up full and 35 is empty.
        for (int i = 0; i < 35; i++) inventory.setItem(i, planks(64));
        inventory.setItem(3, stone(54));
        // A shift pull asks for a stack of 64, but slot 3 has room for only 10, so 10 come out and
        // the chest keeps 54.
        storageMenu.onInteract(ONE_STONE, SlotAction.SHIFT_PULL, false);
        assertEquals(64, inventory.getItem(3).getCount());
        // The bulk range leaves the menu's last slot out; a single pull with the modifier does not.
        storageMenu.onInteract(ONE_STONE, SlotAction.CRAFT, false);
        storageMenu.onInteract(ONE_STONE, SlotAction.PULL_ONE, true);
        // 64 - 10 - 1 = 53 stone stay in the chest, and the single stone lands in slot 35.
        assertEquals(List.of(53, 1), List.of(count(chest, STONE), inventory.getItem(35).getCount()));
        assertTrue(level.drops.isEmpty());
    }

    @Test
    void storageTerminalLeftoversGoBackToTheNetworkOrDropAtThePlayer() {
        host(false, stone(64));
        // With the cursor occupied the single pull cannot go to it, and the chest refuses it back,
        // so it is dropped.
        menu.setCarried(planks(1));
        menu.onInteract(ONE_STONE, SlotAction.PULL_ONE, false);
        // The drop is recorded at the player, not at the terminal's block position.
        assertSame(player, level.drops.get(0).at());
        SimpleInventoryCommon live = reconnect(ItemStack.EMPTY);
        // The live inventory's one free slot takes all 5, though the scanned chest would refuse
        // them.
        TerminalOverflow.returnOrDrop(terminal, player, stone(5));
        assertEquals(5, count(live, STONE));
    }

    @Test
    void capacityCountsTheRoomOfEachSlot() {
        // Another item's slot has no room, a slot of 60 has 4, and a slot limited to 16 has 16.
        SimpleInventoryCommon container = colossal(true, 3, planks(1), stone(60));
        List<Slot> slots = List.of(new Slot(container, 0, 0, 0), new Slot(container, 1, 0, 0), new Slot(container, 2, 0, 0) {
            @Override
            public int getMaxStackSize() {
                return 16;
            }
        });
        assertEquals(20, TerminalOverflow.capacity(slots, 0, 3, stone(1), 100));
    }

    @Test
    void craftRefillsFromTheLiveHandlerWhatTheScanDidNotCount() {
        host(true);
        // One plank crafts four planks, so each craft empties grid slot 0.
        level.recipes.add(new RecipeHolder<>(shapeless(PLANK)));
        terminal.getCraftingInv().setItem(0, planks(1));
        // Written after the scan, so the terminal's counts know none of these five; a refill from
        // the counts alone would leave the grid empty.
        chest.setItem(0, planks(5));
        menu.clicked(0, 0, ClickType.PICKUP, player);
        // The four crafted planks end on the cursor, and the emptied grid slot holds one plank
        // again, taken from the chest.
        assertEquals(List.of(4, 1), List.of(menu.getCarried().getCount(), count(terminal.getCraftingInv(), PLANKS)));
    }

    @Test
    void clearOffersWhatThePushRefusesToTheLiveHandler() {
        host(false);
        // Live slot 0 is free and slot 1 holds 60 planks, room for 4 more.
        SimpleInventoryCommon live = reconnect(ItemStack.EMPTY, planks(60));
        terminal.getCraftingInv().setItem(0, planks(10));
        terminal.getCraftingInv().setItem(1, stone(64));
        // The scanned chest refuses both stacks; of the 10 planks, 4 top up live slot 1 and 6 go
        // into slot 0, after which no room is left for the stone.
        terminal.clear();
        assertEquals(List.of(6, 64), List.of(live.getItem(0).getCount(), live.getItem(1).getCount()));
        // What the live handler could not take stays in the grid: all 64 stone and no planks.
        assertEquals(List.of(0, 64), List.of(count(terminal.getCraftingInv(), PLANKS), count(terminal.getCraftingInv(), STONE)));
    }

    @Test
    void shiftClickOnTheResultIsOneBulkCraftOnTheServer() {
        host(true, planks(3));
        List<Boolean> active = new ArrayList<>();
        // Records, on each match test, whether a bulk craft is in progress.
        level.recipes.add(new RecipeHolder<>(new ShapelessRecipe(NonNullList.of(Ingredient.EMPTY, PLANK), stone(4)) {
            @Override
            public boolean matches(Container grid) {
                active.add(BulkCraftingContext.isActive());
                return super.matches(grid);
            }
        }));
        terminal.getCraftingInv().setItem(0, planks(1));
        // Shift-clicking the result slot crafts again and again, each craft emptying grid slot 0
        // and refilling it from the three scanned planks.
        menu.clicked(0, 0, ClickType.QUICK_MOVE, player);
        // One plank in the grid plus 3 from storage make 4 crafts of 4 stone each, 16 in all.
        assertEquals(16, count(inventory, STONE));
        // Every match test ran inside the bulk context, and the context is closed again
        // afterwards.
        assertFalse(active.contains(false) || BulkCraftingContext.isActive());
        active.clear();
        // Called directly for a player whose level is built with true, on a grid now empty: the
        // single match test runs outside the bulk context.
        menu.shiftClickItems(new LocalPlayer(new Level(true)), 0);
        assertEquals(List.of(false), active);
    }

    @Test
    void freshTransferAndBulkCraftingRules() {
        StoredItemStack planks = new StoredItemStack(planks(3));
        // Nothing is connected to this first terminal, so nothing comes out and all three planks
        // come back.
        assertNull(FreshNetworkTransfer.pull(terminal, planks, 3));
        assertEquals(3, FreshNetworkTransfer.push(terminal, planks).getQuantity());
        // The usual pull is enough: the storage the network reaches now is left alone.
        host(true, planks(10));
        SimpleInventoryCommon live = reconnect(planks(10));
        assertEquals(3, FreshNetworkTransfer.pull(terminal, planks, 3).getQuantity());
        // 10 - 3 = 7 planks stay in the scanned chest.
        assertEquals(List.of(7, 10), List.of(count(chest, PLANKS), count(live, PLANKS)));
        // Nested pairs balance, and an unmatched end() leaves no negative depth behind.
        BulkCraftingContext.begin();
        BulkCraftingContext.begin();
        BulkCraftingContext.end();
        // Two begins and one end leave a depth of 1.
        assertTrue(BulkCraftingContext.isActive());
        BulkCraftingContext.end();
        // This end meets a depth of 0; had it gone to -1, the begin below would only bring it back
        // to 0 and isActive would be false.
        BulkCraftingContext.end();
        BulkCraftingContext.begin();
        assertTrue(BulkCraftingContext.isActive());
        BulkCraftingContext.end();
        assertFalse(BulkCraftingContext.isActive());
    }

    @Test
    void jeiAvailabilityCountsUnitsAcrossStorageInventoryAndGrid() {
        // Five planks in storage and two in the inventory make 7 units against the recipe's 8
        // plank inputs.
        host(true, planks(5));
        inventory.setItem(0, planks(2));
        List<Object> asked = new ArrayList<>();
        // The helper records every slot reported missing and builds JEI's usual error for them.
        CraftingTerminalTransferHandler handler = new CraftingTerminalTransferHandler((message, missing) -> {
            asked.addAll(missing);
            return RecipeTransferStandIn.HELPER.createUserErrorForMissingSlots(message, missing);
        });
        IRecipeSlotsView view = RecipeTransferStandIn.slotsView(CHEST);
        // Smart search is off, and 7 units for 8 inputs still give no error.
        assertNull(handler.transferRecipe(menu, CHEST, view, player, false, false));
        menu.smartSearch = true;
        // With smart search on, units are counted: 7 cover seven inputs and one is reported, as a
        // cosmetic error, which JEI shows without blocking the transfer.
        assertEquals(IRecipeTransferError.Type.COSMETIC, handler.transferRecipe(menu, CHEST, view, player, false, false).getType());
        assertEquals(1, asked.size());
        assertSame(view.getSlotViews().get(7), asked.get(0));
        // Grid slot 4 is the recipe's empty centre, yet its plank counts as the eighth unit, so
        // nothing is missing.
        terminal.getCraftingInv().setItem(4, planks(1));
        assertNull(handler.transferRecipe(menu, CHEST, view, player, false, false));
    }

    @Test
    void matchingReassignsCapsCountsAndIgnoresRenamedStacks() {
        host(true, planks(1), stone(1));
        IRecipeSlotsView either = RecipeTransferStandIn.slotsView(new RecipeHolder<>(shapeless(Ingredient.of(PLANKS, STONE), PLANK)));
        // The plank must fill the plank-only input and the stone the either input; giving the
        // plank to the first input would leave the second short.
        assertEquals(List.of(), CountedRecipeAvailability.missing(menu, menu, player, either));
        ItemStack renamed = planks(64);
        // A custom name makes the stack's components differ, so these 64 planks are not counted.
        renamed.set(DataComponents.CUSTOM_NAME, Component.literal("Spare"));
        inventory.setItem(0, renamed);
        IRecipeSlotsView chestSlots = RecipeTransferStandIn.slotsView(CHEST);
        // Only the one stored plank counts, so 7 of the 8 inputs are missing.
        assertEquals(7, CountedRecipeAvailability.missing(menu, menu, player, chestSlots).size());
        IAutoFillTerminal huge = new IAutoFillTerminal() {
            @Override
            public List<StoredItemStack> getStoredItems() {
                // 1L << 32 narrowed to int would be 0, yet this one listing must cover all 8
                // inputs.
                return List.of(new StoredItemStack(planks(1), 1L << 32));
            }

            @Override
            public boolean isSmartSearch() {
                return true;
            }
        };
        // The second argument is the IAutoFillTerminal whose listing and search setting are used.
        assertEquals(List.of(), CountedRecipeAvailability.missing(menu, huge, player, chestSlots));
    }

    @Test
    void jeiPlusPullsARepeatedIngredientOnceForAllItsSlots() {
        host(true, planks(6));
        // Ten more planks are written after the scan: 16 in the chest, of which the scan counted
        // 6.
        chest.setItem(2, planks(10));
        new CraftingTerminalTransferHandler(RecipeTransferStandIn.HELPER).transferRecipe(menu, CHEST, RecipeTransferStandIn.slotsView(CHEST), player, false, true);
        // All eight inputs are filled by one pull for the repeated ingredient: 6 from slot 0 and 2
        // from slot 2 in two extract calls, leaving 16 - 8 = 8.
        assertEquals(List.of(8, 8, 2), List.of(count(terminal.getCraftingInv(), PLANKS), count(chest, PLANKS), extracts));
    }

    @Test
    void fillerBatchesOnlyEquivalentSlotsAndHandsLeftoversToThePlayer() {
        // Four shapeless planks lie 2 wide: with grid slot 4 filled, three are pulled and none is left over.
        host(false, planks(10), stone(10));
        // Two wide means grid slots 0, 1, 3 and 4, so with slot 4 filled three are pulled: 10 - 3
        // = 7.
        terminal.getCraftingInv().setItem(4, planks(1));
        menu.fillGrid(shapeless(PLANK, PLANK, PLANK, PLANK));
        assertEquals(7, count(chest, PLANKS));
        // Slots taking other items are not batched with stone's slot.
        host(false, planks(10), stone(10));
        menu.fillGrid(shapeless(Ingredient.of(STONE), Ingredient.of(PLANKS, STONE)));
        // No stone reaches the player, so no spare was pulled for the stone-only slot.
        assertEquals(0, count(inventory, STONE));
        // Same items: one batch of two stone, the second slot takes planks, and storage refuses the spare stone.
        host(false, planks(10), stone(10));
        menu.fillGrid(shapeless(Ingredient.of(STONE, PLANKS), Ingredient.of(PLANKS, STONE)));
        // 10 - 2 = 8 stone stay in the chest; one of the two pulled fills grid slot 0 and the
        // other ends in the inventory.
        assertEquals(List.of(1, 8), List.of(count(inventory, STONE), count(chest, STONE)));
    }

    @Test
    void trackersOfColossalChestHandlersAreKeptPerHandler() {
        InvWrapper handler = new InvWrapper(colossal(true, 27));
        // The same handler gets the same tracker each time.
        assertSame(WorldStates.getTracker(handler), WorldStates.getTracker(handler));
        // A second wrapper of the same chest inventory gets a tracker of its own, so these
        // trackers follow the handler object and not the inventory.
        assertNotSame(WorldStates.getTracker(handler), WorldStates.getTracker(new InvWrapper(handler.getInv())));
    }

    @Test
    void trackersOfOtherHandlersTheClearAndServerTicks() throws Exception {
        SimpleContainer plain = new SimpleContainer(1);
        // Unlike the chest case above, two wrappers of one plain container share a tracker.
        assertSame(WorldStates.getTracker(new InvWrapper(plain)), WorldStates.getTracker(new InvWrapper(plain)));
        IInventoryChangeTracker own = new InventoryChangeTracker(null);
        class OwnTracker extends InvWrapper implements IChangeTrackerAccess {
            OwnTracker() {
                super(colossal(true, 1));
            }

            @Override
            public IInventoryChangeTracker getTracker() {
                return own;
            }
        }
        // A handler that supplies its own tracker gets that tracker back.
        assertSame(own, WorldStates.getTracker(new OwnTracker()));
        InvWrapper handler = new InvWrapper(colossal(true, 1));
        IInventoryChangeTracker before = WorldStates.getTracker(handler);
        // Clearing the world states drops the cached tracker, so the next call builds a new one.
        WorldStates.clearWorldStates();
        IInventoryChangeTracker after = WorldStates.getTracker(handler);
        assertNotSame(before, after);
        Field ticks = CyclopsTrackerCache.class.getDeclaredField("maintenanceTicks");
        ticks.setAccessible(true);
        for (int i = 0; i < 19; i++) NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        assertEquals(19, ticks.getInt(null));
        // The twentieth server tick resets the counter to 0.
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post());
        assertEquals(0, ticks.getInt(null));
        // That maintenance pass keeps the tracker of a handler still in use.
        assertSame(after, WorldStates.getTracker(handler));
    }

    @Test
    void shiftDoubleClickDepositsEveryMatchingStack() {
        // The chest is empty and accepts, and the storage menu's slot 20 is inventory slot 20.
        host(true);
        StorageTerminalMenu storageMenu = new StorageTerminalMenu(2, inventory, terminal);
        inventory.setItem(0, stone(10));
        inventory.setItem(9, stone(20));
        inventory.setItem(20, stone(5));
        inventory.setItem(15, planks(7));
        AbstractContainerScreen<StorageTerminalMenu> screen = new AbstractContainerScreen<>(storageMenu) {};
        Slot slot = storageMenu.slots.get(20);
        // The held key lives on the shared Minecraft instance; the finally block clears it so no
        // later test sees shift held.
        Minecraft.getInstance().keysDown.add("shift");
        try {
            // A single shift-click moves only the clicked stack: 5 stone into the chest.
            screen.mouseClicked(slot.x, slot.y, 0);
            assertEquals(5, count(chest, STONE));
            screen.mouseClicked(slot.x, slot.y, 0);
            assertTrue(screen.mouseReleased(slot.x, slot.y, 0));
        } finally {
            Minecraft.getInstance().keysDown.clear();
        }
        // 5 + 10 + 20 = 35 stone reach the chest, though slot 20 was already empty at the second
        // click; the 7 planks stay.
        assertEquals(List.of(35, 7), List.of(count(chest, STONE), count(inventory, PLANKS)));
    }

    @Test
    void gestureRules() {
        host(true);
        inventory.setItem(0, stone(10));
        // Menu slot 10 is inventory slot 0, holding the 10 stone; slot 11 is inventory slot 1.
        Slot slot = menu.slots.get(10);
        BulkDepositGesture gesture = new BulkDepositGesture();
        List<Slot> moved = new ArrayList<>();
        // Each call is one shift-click on a slot at the given time; the callback records every
        // slot the gesture moves.
        BiPredicate<Slot, Integer> click = (clicked, time) -> gesture.click(menu, player, clicked, 0, true, time, moved::add);
        // The first click lets the normal shift-click go ahead; then too slow, a clock gone back, another slot.
        assertFalse(click.test(slot, 1000) || click.test(slot, 1250) || click.test(slot, 1200) || click.test(menu.slots.get(11), 1210));
        assertFalse(click.test(slot, 1220));
        // The click at 1469 fires, 249 after the one at 1220 on the same slot, while 1250 - 1000 =
        // 250 already counted as too slow; it moves slot 10 once.
        assertTrue(click.test(slot, 1469));
        assertEquals(List.of(slot), moved);
        // A click right after a fired double click does not fire again.
        assertFalse(click.test(slot, 1470));
    }
}
