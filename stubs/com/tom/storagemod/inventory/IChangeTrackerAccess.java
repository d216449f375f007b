// Stand-in for the storage mod's IChangeTrackerAccess: a handler that keeps its own tracker.
package com.tom.storagemod.inventory;

public interface IChangeTrackerAccess {
    IInventoryAccess.IInventoryChangeTracker getTracker();
}
