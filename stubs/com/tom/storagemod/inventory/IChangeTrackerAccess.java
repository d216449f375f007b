// Stand-in for the storage mod's IChangeTrackerAccess.
package com.tom.storagemod.inventory;

public interface IChangeTrackerAccess {
    IInventoryAccess.IInventoryChangeTracker getTracker();
}
