/*
 * Counts, per thread, how many bulk-crafting scopes are open. Each begin needs a matching end, and
 * isActive reports whether any scope is still open.
 */
package com.altarel.tomscolossalcraftingfix;

public final class BulkCraftingContext {
    private static final ThreadLocal<Integer> DEPTH = ThreadLocal.withInitial(() -> 0);

    private BulkCraftingContext() {
    }

    public static void begin() {
        DEPTH.set(DEPTH.get() + 1);
    }

    public static void end() {
        int next = DEPTH.get() - 1;
        // At zero or below, the thread's entry is removed, so an extra end never leaves a negative
        // count behind.
        if (next <= 0) {
            DEPTH.remove();
        } else {
            DEPTH.set(next);
        }
    }

    public static boolean isActive() {
        return DEPTH.get() > 0;
    }
}
