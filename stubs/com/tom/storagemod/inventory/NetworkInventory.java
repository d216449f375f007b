// Stand-in for the storage mod's NetworkInventory.
package com.tom.storagemod.inventory;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.items.IItemHandler;

public class NetworkInventory {
    private IItemHandler storage;

    /** The host connects the network to a storage. */
    public void connect(IItemHandler storage) { this.storage = storage; }

    public IInventoryAccess getAccess(Level level, BlockPos pos) {
        IItemHandler handler = storage;
        return () -> handler;
    }
}
