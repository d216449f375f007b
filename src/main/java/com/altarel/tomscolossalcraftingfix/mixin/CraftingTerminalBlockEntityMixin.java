/*
 * Reroutes two of the crafting terminal's storage calls through FreshNetworkTransfer: pulls inside
 * craft and pushes inside clear. Each redirect forwards the original receiver and arguments
 * unchanged, so the terminal still decides what and how much to move. Only the transfer path
 * changes.
 */
package com.altarel.tomscolossalcraftingfix.mixin;

import com.altarel.tomscolossalcraftingfix.FreshNetworkTransfer;
import com.tom.storagemod.block.entity.CraftingTerminalBlockEntity;
import com.tom.storagemod.inventory.StoredItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = CraftingTerminalBlockEntity.class, remap = false)
public abstract class CraftingTerminalBlockEntityMixin {
    @Redirect(
        method = "craft",
        at = @At(
            value = "INVOKE",
            target = "Lcom/tom/storagemod/block/entity/CraftingTerminalBlockEntity;pullStack(Lcom/tom/storagemod/inventory/StoredItemStack;J)Lcom/tom/storagemod/inventory/StoredItemStack;"
        ),
        remap = false
    )
    private StoredItemStack tomsColossalFix$refillConsumedIngredient(
            CraftingTerminalBlockEntity terminal,
            StoredItemStack requested,
            long amount
    ) {
        // Whatever FreshNetworkTransfer returns, including null, reaches craft in place of
        // pullStack's result.
        return FreshNetworkTransfer.pull(terminal, requested, amount);
    }

    @Redirect(
        method = "clear",
        at = @At(
            value = "INVOKE",
            target = "Lcom/tom/storagemod/block/entity/CraftingTerminalBlockEntity;pushStack(Lcom/tom/storagemod/inventory/StoredItemStack;)Lcom/tom/storagemod/inventory/StoredItemStack;"
        ),
        remap = false
    )
    private StoredItemStack tomsColossalFix$returnGridItemToStorage(
            CraftingTerminalBlockEntity terminal,
            StoredItemStack stack
    ) {
        // The returned stack takes the place of pushStack's result in clear, without changes.
        return FreshNetworkTransfer.push(terminal, stack);
    }
}
