// Stand-in for the storage mod's WorldStates: change trackers for the handlers the network scans.
package com.tom.storagemod.util;

import com.tom.storagemod.inventory.*;

import java.util.*;

import net.neoforged.neoforge.items.IItemHandler;

public class WorldStates {
    private static final Map<IItemHandler, IInventoryAccess.IInventoryChangeTracker> TRACKERS = new HashMap<>();

    /** A handler's own tracker, else one per equal handler. */
    public static IInventoryAccess.IInventoryChangeTracker getTracker(IItemHandler handler) {
        if (handler instanceof IChangeTrackerAccess access) return access.getTracker();
        return TRACKERS.computeIfAbsent(handler, InventoryChangeTracker::new);
    }

    public static void clearWorldStates() { TRACKERS.clear(); }
}
