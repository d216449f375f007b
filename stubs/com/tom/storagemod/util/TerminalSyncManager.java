// Stand-in for the storage mod's TerminalSyncManager: the actions a terminal click asks for.
package com.tom.storagemod.util;

public class TerminalSyncManager {
    public enum SlotAction {
        PULL_ONE,
        SHIFT_PULL,
        CRAFT
    }
}
