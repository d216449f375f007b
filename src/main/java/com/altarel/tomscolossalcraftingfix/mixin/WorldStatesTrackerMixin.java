/*
 * Makes WorldStates.getTracker return a tracker from CyclopsTrackerCache for item handlers that do
 * not implement IChangeTrackerAccess but that the cache accepts, which cancels the original
 * lookup. The cache is emptied after clearWorldStates returns, so its trackers are dropped along
 * with the rest of the world state.
 */
package com.altarel.tomscolossalcraftingfix.mixin;

import com.altarel.tomscolossalcraftingfix.CyclopsTrackerCache;
import com.tom.storagemod.inventory.IChangeTrackerAccess;
import com.tom.storagemod.inventory.IInventoryAccess;
import com.tom.storagemod.util.WorldStates;

import net.neoforged.neoforge.items.IItemHandler;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = WorldStates.class, remap = false)
public abstract class WorldStatesTrackerMixin {

	@Inject(method = "getTracker", at = @At("HEAD"), cancellable = true)
	private static void stableCyclopsIdentity(IItemHandler inventory, CallbackInfoReturnable<IInventoryAccess.IInventoryChangeTracker> callback) {
		// Handlers that implement IChangeTrackerAccess, or that the cache rejects, keep the
		// original getTracker path.
		if (!(inventory instanceof IChangeTrackerAccess) && CyclopsTrackerCache.appliesTo(inventory))
			callback.setReturnValue(CyclopsTrackerCache.get(inventory));
	}

	@Inject(method = "clearWorldStates", at = @At("RETURN"))
	private static void clearCyclopsTrackers(CallbackInfo callback) {
		CyclopsTrackerCache.clear();
	}


}
