/*
 * Exposes the storage terminal's private itemCache field through a Mixin-generated getter, reached
 * by casting a terminal to this interface.
 */
package com.altarel.tomscolossalcraftingfix.mixin;

import com.tom.storagemod.block.entity.StorageTerminalBlockEntity;
import com.tom.storagemod.inventory.NetworkInventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(value = StorageTerminalBlockEntity.class, remap = false)
public interface StorageTerminalBlockEntityAccessor {
    @Accessor("itemCache")
    NetworkInventory tomsColossalFix$getItemCache();
}
