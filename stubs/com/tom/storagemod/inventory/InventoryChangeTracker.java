// Stand-in for the storage mod's InventoryChangeTracker.
package com.tom.storagemod.inventory;

import net.neoforged.neoforge.items.IItemHandler;

public class InventoryChangeTracker implements IInventoryAccess.IInventoryChangeTracker {
    private final IItemHandler handler;

    public InventoryChangeTracker(IItemHandler handler) { this.handler = handler; }
}
