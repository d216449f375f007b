// Stand-in for the storage mod's StoredItemStack: one item with a long count, equal by item and components.
package com.tom.storagemod.inventory;

import java.util.Objects;

import net.minecraft.world.item.ItemStack;

public class StoredItemStack implements TerminalItemStack {
    private final ItemStack stack;
    private final long count;

    public StoredItemStack(ItemStack stack) { this(stack, stack.getCount()); }

    public StoredItemStack(ItemStack stack, long count) {
        this.stack = stack.copyWithCount(1);
        this.count = count;
    }

    /** A one-item template. */
    @Override public ItemStack getStack() { return stack; }
    @Override public long getQuantity() { return count; }
    public ItemStack getActualStack() { return stack.copyWithCount((int) Math.min(count, Integer.MAX_VALUE)); }

    @Override
    public boolean equals(Object other) {
        return other instanceof StoredItemStack stored && ItemStack.isSameItemSameComponents(stack, stored.stack);
    }

    @Override public int hashCode() { return Objects.hashCode(stack.getItem()); }
}
