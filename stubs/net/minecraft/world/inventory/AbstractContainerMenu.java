// Stand-in for Minecraft's AbstractContainerMenu: slots, the cursor stack, clicks and stack moves.
package net.minecraft.world.inventory;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    public final NonNullList<Slot> slots = NonNullList.create();
    private ItemStack carried = ItemStack.EMPTY;

    protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
    }

    protected Slot addSlot(Slot slot) {
        slot.index = slots.size();
        slots.add(slot);
        return slot;
    }

    public ItemStack getCarried() { return carried; }
    public void setCarried(ItemStack stack) { carried = stack; }

    public abstract ItemStack quickMoveStack(Player player, int index);

    /** PICKUP takes the slot's stack onto an empty cursor, or puts the cursor's stack into the slot. */
    public void clicked(int slotId, int button, ClickType clickType, Player player) {
        Slot slot = slots.get(slotId);
        if (clickType == ClickType.QUICK_MOVE) quickMoveStack(player, slotId);
        else if (carried.isEmpty()) {
            if (slot.mayPickup(player)) carried = slot.remove(slot.getItem().getCount());
        } else place(slot, carried);
    }

    /** Moves the stack into the slots from start up to end: same stacks first, then empty slots. */
    protected boolean moveItemStackTo(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        for (int pass = 0; pass < 2; pass++) {
            for (int n = 0; n < end - start && !stack.isEmpty(); n++) {
                Slot slot = slots.get(reverse ? end - 1 - n : start + n);
                if ((pass == 0) != slot.getItem().isEmpty()) moved |= place(slot, stack);
            }
        }
        return moved;
    }

    private static boolean place(Slot slot, ItemStack stack) {
        ItemStack present = slot.getItem();
        if (!slot.mayPlace(stack) || !present.isEmpty() && !ItemStack.isSameItemSameComponents(present, stack)) return false;
        int count = Math.min(stack.getCount(), slot.getMaxStackSize(stack) - present.getCount());
        if (count <= 0) return false;
        if (present.isEmpty()) slot.set(stack.split(count));
        else {
            present.grow(count);
            stack.shrink(count);
        }
        return true;
    }
}
