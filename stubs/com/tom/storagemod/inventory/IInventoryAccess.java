// Stand-in for the storage mod's IInventoryAccess: a way into a storage, and its change tracker type.
package com.tom.storagemod.inventory;

public interface IInventoryAccess {
    /** The platform's handler of the storage: an IItemHandler here, or null. */
    Object getPlatformHandler();

    interface IInventoryChangeTracker {
    }
}
