// Stand-in for NeoForge's InvWrapper: an IItemHandler over a Container.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * Adapts a Container to IItemHandler; unlike NeoForge's InvWrapper, this stub never calls
 * setChanged on the container after insertItem or extractItem changes a slot.
 */
public class InvWrapper implements IItemHandler {
    private final Container inv;

    public InvWrapper(Container inv) { this.inv = inv; }
    public Container getInv() { return inv; }
    @Override public int getSlots() { return inv.getContainerSize(); }
    @Override public ItemStack getStackInSlot(int slot) { return inv.getItem(slot); }
    @Override public boolean isItemValid(int slot, ItemStack stack) { return inv.canPlaceItem(slot, stack); }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        ItemStack present = inv.getItem(slot);
        if (stack.isEmpty() || !isItemValid(slot, stack)
                || !present.isEmpty() && !ItemStack.isSameItemSameComponents(present, stack)) return stack;
        int moved = Math.min(stack.getCount(), Math.min(inv.getMaxStackSize(), stack.getMaxStackSize()) - present.getCount());
        if (moved <= 0) return stack;
        if (!simulate) {
            if (present.isEmpty()) inv.setItem(slot, stack.copyWithCount(moved));
            else present.grow(moved);
        }
        return stack.copyWithCount(stack.getCount() - moved);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        ItemStack present = inv.getItem(slot);
        int moved = Math.min(amount, Math.min(present.getCount(), present.getMaxStackSize()));
        if (moved <= 0) return ItemStack.EMPTY;
        return simulate ? present.copyWithCount(moved) : inv.removeItem(slot, moved);
    }

    @Override public boolean equals(Object other) { return other instanceof InvWrapper wrapper && wrapper.inv == inv; }
    @Override public int hashCode() { return System.identityHashCode(inv); }
}
