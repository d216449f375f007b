// Stand-in for the storage mod's IInventoryAccess.
package com.tom.storagemod.inventory;

public interface IInventoryAccess {
    /** The platform's handler of the storage: an IItemHandler here, or null. */
    Object getPlatformHandler();

    interface IInventoryChangeTracker {
    }
}
