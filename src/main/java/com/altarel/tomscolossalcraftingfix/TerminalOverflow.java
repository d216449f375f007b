/*
 * Helpers for moving items between a terminal and menu slots. capacity counts how much of a stack
 * fits into a slot range. returnOrDrop pushes leftovers back through FreshNetworkTransfer.push and
 * drops whatever still doesn't fit at the player.
 */
package com.altarel.tomscolossalcraftingfix;

import com.tom.storagemod.block.entity.StorageTerminalBlockEntity;
import com.tom.storagemod.inventory.StoredItemStack;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class TerminalOverflow {
    private TerminalOverflow() {}

    /**
     * start is inclusive and end exclusive, and the loop stops once wanted is reached. Example:
     * wanted 100 over two empty 64-slots gives 64, then 128, returned as 100.
     */
    public static long capacity(List<Slot> slots, int start, int end, ItemStack stack, long wanted) {
        long available = 0;
        for (int i = start; i < end && available < wanted; i++) {
            Slot slot = slots.get(i);
            // Slots that refuse the stack or hold a different item add nothing.
            if (!slot.mayPlace(stack)) continue;
            ItemStack present = slot.getItem();
            if (!present.isEmpty() && !ItemStack.isSameItemSameComponents(present, stack)) continue;
            // The per-slot limit is the smaller of the item's own stack size and the slot's limit
            // for this stack.
            int maximum = Math.min(stack.getMaxStackSize(), slot.getMaxStackSize(stack));
            available += Math.max(0, maximum - present.getCount());
        }
        return Math.min(wanted, available);
    }

    public static void returnOrDrop(StorageTerminalBlockEntity terminal, Player player, ItemStack stack) {
        if (stack.isEmpty()) return;
        // Any quantity the network cannot take comes back as the remainder.
        StoredItemStack remainder = FreshNetworkTransfer.push(terminal, new StoredItemStack(stack));
        if (remainder != null && remainder.getQuantity() > 0)
            player.drop(remainder.getActualStack(), false);
    }
}
