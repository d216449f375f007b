/*
 * Wraps server-side shiftClickItems calls for slot index 0 in a BulkCraftingContext scope. The
 * scope opens at the head of the method and closes at its return. Client-side calls and other
 * slots never touch the counter.
 */
package com.altarel.tomscolossalcraftingfix.mixin;

import com.altarel.tomscolossalcraftingfix.BulkCraftingContext;
import com.tom.storagemod.menu.CraftingTerminalMenu;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = CraftingTerminalMenu.class, remap = false)
public abstract class CraftingTerminalMenuMixin {
    @Inject(method = "shiftClickItems", at = @At("HEAD"), remap = false)
    private void tomsColossalFix$beginBulkCraft(Player player, int slotIndex, CallbackInfoReturnable<ItemStack> cir) {
        // Both hooks test the same condition, so a begin here is paired with an end in the RETURN
        // hook on the same thread.
        if (slotIndex == 0 && !player.level().isClientSide()) {
            BulkCraftingContext.begin();
        }
    }

    /**
     * A RETURN injection runs before each return instruction, so every normal exit path closes the
     * scope.
     */
    @Inject(method = "shiftClickItems", at = @At("RETURN"), remap = false)
    private void tomsColossalFix$endBulkCraft(Player player, int slotIndex, CallbackInfoReturnable<ItemStack> cir) {
        if (slotIndex == 0 && !player.level().isClientSide()) {
            BulkCraftingContext.end();
        }
    }
}
