// Stand-in for the game's entry point: the host's part of one short session with the mod loaded
// (run with the loader agent). It prints what each step changed.
package net.minecraft.client.main;

import com.tom.storagemod.block.entity.CraftingTerminalBlockEntity;
import com.tom.storagemod.inventory.StoredItemStack;
import com.tom.storagemod.jei.CraftingTerminalTransferHandler;
import com.tom.storagemod.menu.CraftingTerminalMenu;
import com.tom.storagemod.util.TerminalSyncManager;

import java.util.stream.IntStream;

import mezz.jei.library.RecipeTransferStandIn;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.*;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.*;
import net.minecraft.world.item.crafting.*;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

import org.cyclops.cyclopscore.inventory.SimpleInventoryCommon;

public final class Main {
    private Main() {}

    /**
     * Instead of starting the game, runs one scripted session: a JEI transfer of the chest recipe
     * into the terminal's grid, a shift-click on the result, then a shift-pull of cobblestone into
     * a nearly full inventory.
     */
    public static void main(String[] args) {
        Item planks = new Item("planks", 64);
        Item cobblestone = new Item("cobblestone", 64);
        Ingredient plank = Ingredient.of(planks);
        RecipeHolder<CraftingRecipe> chestRecipe = new RecipeHolder<>(new ShapedRecipe(3, 3, NonNullList.of(Ingredient.EMPTY,
                plank, plank, plank, plank, Ingredient.EMPTY, plank, plank, plank, plank), new ItemStack(new Item("chest", 64))));
        Level level = new Level(false);
        level.recipes.add(chestRecipe);
        SimpleInventoryCommon chest = new SimpleInventoryCommon(27);
        chest.setItem(0, new ItemStack(planks, 6));
        chest.setItem(1, new ItemStack(cobblestone, 64));
        CraftingTerminalBlockEntity terminal = new CraftingTerminalBlockEntity(new BlockPos(0, 64, 0));
        terminal.setLevel(level);
        terminal.getNetwork().connect(new InvWrapper(chest));
        terminal.updateServer();
        chest.setItem(2, new ItemStack(planks, 10));
        Minecraft.getInstance().player = new LocalPlayer(level);
        Inventory inventory = Minecraft.getInstance().player.getInventory();
        CraftingTerminalMenu menu = new CraftingTerminalMenu(1, inventory, terminal);
        show("Colossal Chest, 10 planks put in after the terminal's scan", chest);

        new CraftingTerminalTransferHandler(RecipeTransferStandIn.HELPER)
                .transferRecipe(menu, chestRecipe, RecipeTransferStandIn.slotsView(chestRecipe), inventory.player, false, true);
        show("JEI + on the chest recipe: grid", terminal.getCraftingInv());
        show("  Colossal Chest", chest);
        menu.clicked(0, 0, ClickType.QUICK_MOVE, inventory.player);
        show("Shift-click on the result: inventory", inventory);
        show("  Colossal Chest", chest);
        inventory.setItem(0, new ItemStack(cobblestone, 60));
        IntStream.range(1, 35).forEach(i -> inventory.setItem(i, new ItemStack(planks, 64)));
        menu.onInteract(new StoredItemStack(new ItemStack(cobblestone)), TerminalSyncManager.SlotAction.SHIFT_PULL, false);
        System.out.println("Shift-pull of cobblestone with room for 4: slot 0 " + inventory.getItem(0) + ", dropped " + level.drops);
        show("  Colossal Chest", chest);
    }

    private static void show(String step, Container container) {
        // Prints only non-empty stacks, each as its count then its item name.
        System.out.println(step + ": " + IntStream.range(0, container.getContainerSize()).mapToObj(container::getItem).filter(s -> !s.isEmpty()).toList());
    }
}
