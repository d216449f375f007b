// Stand-in for the storage mod's IAutoFillTerminal.
package com.tom.storagemod.util;

import com.tom.storagemod.inventory.TerminalItemStack;

import java.util.List;

public interface IAutoFillTerminal {
    List<? extends TerminalItemStack> getStoredItems();

    boolean isSmartSearch();
}
