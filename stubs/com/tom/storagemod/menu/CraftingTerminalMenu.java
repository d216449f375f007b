// Stand-in for the storage mod's CraftingTerminalMenu: the result slot, the grid, then the player's slots.
package com.tom.storagemod.menu;

import com.tom.storagemod.block.entity.CraftingTerminalBlockEntity;

import net.minecraft.world.*;
import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;

public class CraftingTerminalMenu extends StorageTerminalMenu {
    public CraftingTerminalMenu(int id, Inventory inv, CraftingTerminalBlockEntity te) { super(id, inv, te); }
    private CraftingTerminalBlockEntity terminal() { return (CraftingTerminalBlockEntity) te; }

    @Override
    protected void addOwnSlots() {
        addSlot(new Slot(new SimpleContainer(1), 0, 124, 35) {
            @Override public ItemStack getItem() { return terminal().getCraftResult(); }
            @Override public ItemStack remove(int amount) { return terminal().craft(pinv.player); }
            @Override public boolean mayPlace(ItemStack stack) { return false; }
        });
        for (int i = 0; i < 9; i++) addSlot(new SlotCrafting(terminal().getCraftingInv(), i, 30 + i % 3 * 18, 17 + i / 3 * 18));
    }

    @Override public ItemStack quickMoveStack(Player player, int index) { return shiftClickItems(player, index); }

    /** Slot 0 crafts while a recipe matches and its result fits the player's slots. */
    public ItemStack shiftClickItems(Player player, int index) {
        if (index != 0) return super.quickMoveStack(player, index);
        for (ItemStack result = terminal().getCraftResult(); !result.isEmpty() && fits(result); result = terminal().getCraftResult())
            moveItemStackTo(terminal().craft(player), playerSlotsStart + 1, slots.size(), true);
        return ItemStack.EMPTY;
    }

    private boolean fits(ItemStack stack) {
        int room = 0;
        for (Slot slot : slots.subList(playerSlotsStart + 1, slots.size())) {
            ItemStack present = slot.getItem();
            if (present.isEmpty() || ItemStack.isSameItemSameComponents(present, stack)) room += slot.getMaxStackSize(stack) - present.getCount();
        }
        return room >= stack.getCount();
    }

    /** Fills the grid with a recipe, as the server does when JEI's + is pressed. */
    public void fillGrid(Recipe<?> recipe) { new TerminalCraftingFiller(terminal(), pinv.player).placeRecipe(recipe); }

    public static class SlotCrafting extends Slot {
        public SlotCrafting(Container inv, int index, int x, int y) { super(inv, index, x, y); }
    }
}
