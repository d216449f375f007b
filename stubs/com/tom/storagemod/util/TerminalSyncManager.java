// Stand-in for the storage mod's TerminalSyncManager.
package com.tom.storagemod.util;

public class TerminalSyncManager {
    public enum SlotAction {
        PULL_ONE,
        SHIFT_PULL,
        CRAFT
    }
}
