/*
 * Keeps one InventoryChangeTracker per item handler that wraps an inventory descending from the
 * named Cyclops inventory class, so repeated lookups for the same handler reuse one tracker.
 * appliesTo decides whether a handler qualifies, and get returns or creates its shared tracker.
 * Entries are held by weak keys, and the server tick handler calls cleanUp every 20 ticks so
 * entries whose handler was collected get purged. clear empties the cache and restarts that tick
 * count.
 */
package com.altarel.tomscolossalcraftingfix;

import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.tom.storagemod.inventory.IInventoryAccess;
import com.tom.storagemod.inventory.InventoryChangeTracker;

import java.util.concurrent.ConcurrentMap;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.wrapper.InvWrapper;

@EventBusSubscriber(modid = TomsColossalCraftingFix.MOD_ID)
public final class CyclopsTrackerCache {
    /**
     * Weak keys make the cache compare handlers by identity (==), so two distinct wrapper objects
     * around the same inventory get separate trackers.
     */
    private static final Cache<IItemHandler, IInventoryAccess.IInventoryChangeTracker> CACHE =
            CacheBuilder.newBuilder().weakKeys().build();
    /**
     * Map view that writes through to CACHE, so get and clear act on the same entries.
     */
    private static final ConcurrentMap<IItemHandler, IInventoryAccess.IInventoryChangeTracker> TRACKERS = CACHE.asMap();
    // True for any class that extends CyclopsCore's SimpleInventoryCommon
    private static final ClassValue<Boolean> CYCLOPS_INVENTORY = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // Walks the superclass chain comparing names, so the Cyclops class never has to be
            // loaded here; interfaces are not checked.
            for (Class<?> current = type; current != null; current = current.getSuperclass()) {
                if (current.getName().equals("org.cyclops.cyclopscore.inventory.SimpleInventoryCommon")) return true;
            }
            return false;
        }
    };
    private static int maintenanceTicks;

    private CyclopsTrackerCache() {}

    public static boolean appliesTo(IItemHandler handler) {
        // Only InvWrapper handlers qualify, and it is the runtime class of the wrapped container
        // that gets tested.
        return handler instanceof InvWrapper w && CYCLOPS_INVENTORY.get(w.getInv().getClass());
    }

    public static IInventoryAccess.IInventoryChangeTracker get(IItemHandler handler) {
        // On a miss, the handler itself is passed to the InventoryChangeTracker constructor.
        return TRACKERS.computeIfAbsent(handler, InventoryChangeTracker::new);
    }

    public static void clear() {
        CACHE.invalidateAll();
        CACHE.cleanUp();
        maintenanceTicks = 0;
    }

    @SubscribeEvent
    public static void serverTick(ServerTickEvent.Post event) {
        // The counter reaches 20 on the twentieth call, resets, and cleanUp runs, so purging
        // happens once per 20 post-ticks.
        if (++maintenanceTicks < 20) return;
        maintenanceTicks = 0;
        CACHE.cleanUp();
    }
}
