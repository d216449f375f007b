/*
 * Wraps a terminal's pull and push so that whatever the terminal's own path leaves undone is
 * finished directly against the network's item handler. pull takes from the terminal first, then
 * extracts the shortfall slot by slot. push offers to the terminal first, then inserts the
 * remainder, filling matching stacks before empty slots. Both direct paths find the handler
 * through liveHandler on each call and do nothing when the terminal has no level. A null
 * StoredItemStack stands for nothing pulled or nothing left over.
 */
package com.altarel.tomscolossalcraftingfix;

import com.altarel.tomscolossalcraftingfix.mixin.StorageTerminalBlockEntityAccessor;
import com.tom.storagemod.block.entity.CraftingTerminalBlockEntity;
import com.tom.storagemod.block.entity.StorageTerminalBlockEntity;
import com.tom.storagemod.inventory.IInventoryAccess;
import com.tom.storagemod.inventory.NetworkInventory;
import com.tom.storagemod.inventory.StoredItemStack;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;

public final class FreshNetworkTransfer {
    private FreshNetworkTransfer() {}

    /**
     * Example: maximum 64, the terminal yields 40, so pullDirect is asked for the remaining 24 and
     * the two results are merged.
     */
    public static StoredItemStack pull(CraftingTerminalBlockEntity terminal, StoredItemStack requested, long maximum) {
        StoredItemStack normallyPulled = terminal.pullStack(requested, maximum);
        // A null from pullStack counts as empty, so remaining equals maximum.
        ItemStack result = normallyPulled == null ? ItemStack.EMPTY : normallyPulled.getActualStack();
        long remaining = maximum - result.getCount();
        if (remaining > 0) {
            ItemStack fresh = pullDirect(terminal, requested.getStack(), remaining);
            if (!fresh.isEmpty()) {
                // When the terminal gave nothing, the directly extracted stack is used as is;
                // otherwise its count is added onto the terminal's stack.
                if (result.isEmpty()) result = fresh;
                else result.grow(fresh.getCount());
            }
        }
        // Returns null rather than a wrapper around an empty stack.
        return result.isEmpty() ? null : new StoredItemStack(result);
    }

    public static StoredItemStack push(StorageTerminalBlockEntity terminal, StoredItemStack offered) {
        StoredItemStack normalRemainder = terminal.pushStack(offered);
        // Null means the terminal accepted everything, so the direct insert is skipped.
        if (normalRemainder == null) return null;
        ItemStack remainder = pushDirect(terminal, normalRemainder.getActualStack());
        return remainder.isEmpty() ? null : new StoredItemStack(remainder);
    }

    private static ItemStack pullDirect(CraftingTerminalBlockEntity terminal, ItemStack requested, long maximum) {
        IItemHandler handler = liveHandler(terminal);
        if (handler == null) return ItemStack.EMPTY;
        ItemStack result = ItemStack.EMPTY;
        long extracted = 0L;
        // Stops as soon as the extracted total reaches maximum or the slots run out.
        for (int i = 0; i < handler.getSlots() && extracted < maximum; i++) {
            ItemStack present = handler.getStackInSlot(i);
            if (present.isEmpty() || !ItemStack.isSameItemSameComponents(present, requested)) continue;
            // extractItem takes an int while the request is a long, so the amount is clamped to
            // Integer.MAX_VALUE.
            int wanted = (int) Math.min(maximum - extracted, Integer.MAX_VALUE);
            ItemStack part = handler.extractItem(i, wanted, false);
            if (part.isEmpty()) continue;
            // The result gets its own copy, so the later grow calls never change the stack that
            // extractItem returned.
            if (result.isEmpty()) result = part.copy();
            else result.grow(part.getCount());
            extracted += part.getCount();
        }
        return result;
    }

    private static ItemStack pushDirect(StorageTerminalBlockEntity terminal, ItemStack offered) {
        IItemHandler handler = liveHandler(terminal);
        if (handler == null || offered.isEmpty()) return offered;
        ItemStack remainder = offered;
        // The first pass only tops up slots already holding the same item, so items merge into
        // existing stacks before spreading out.
        for (int i = 0; i < handler.getSlots() && !remainder.isEmpty(); i++) {
            ItemStack present = handler.getStackInSlot(i);
            if (!present.isEmpty() && ItemStack.isSameItemSameComponents(present, remainder))
                remainder = handler.insertItem(i, remainder, false);
        }
        // The second pass places what is left into empty slots that accept it.
        for (int i = 0; i < handler.getSlots() && !remainder.isEmpty(); i++) {
            if (handler.getStackInSlot(i).isEmpty() && handler.isItemValid(i, remainder))
                remainder = handler.insertItem(i, remainder, false);
        }
        return remainder;
    }

    /**
     * Returns null when the terminal is not in a level; otherwise reads the network cache through
     * the mixin accessor and asks it for access at the terminal's own position.
     */
    private static IItemHandler liveHandler(StorageTerminalBlockEntity terminal) {
        if (terminal.getLevel() == null) return null;
        NetworkInventory network = ((StorageTerminalBlockEntityAccessor) terminal).tomsColossalFix$getItemCache();
        IInventoryAccess access = network.getAccess(terminal.getLevel(), terminal.getBlockPos());
        return (IItemHandler) access.getPlatformHandler();
    }
}
