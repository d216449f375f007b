// Stand-in for the storage mod's IAutoFillTerminal: a terminal menu that recipe transfers read.
package com.tom.storagemod.util;

import com.tom.storagemod.inventory.TerminalItemStack;

import java.util.List;

public interface IAutoFillTerminal {
    List<? extends TerminalItemStack> getStoredItems();

    boolean isSmartSearch();
}
