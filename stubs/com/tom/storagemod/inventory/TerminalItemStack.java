// Stand-in for the storage mod's TerminalItemStack: an item a terminal lists, with its count.
package com.tom.storagemod.inventory;

import net.minecraft.world.item.ItemStack;

public interface TerminalItemStack {
    ItemStack getStack();

    long getQuantity();
}
