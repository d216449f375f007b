// Stand-in for the storage mod's TerminalItemStack.
package com.tom.storagemod.inventory;

import net.minecraft.world.item.ItemStack;

public interface TerminalItemStack {
    ItemStack getStack();

    long getQuantity();
}
