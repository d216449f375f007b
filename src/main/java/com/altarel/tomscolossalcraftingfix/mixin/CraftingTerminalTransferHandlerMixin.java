/*
 * Replaces the result of the JEI recipe-transfer check for the crafting terminal with one based on
 * counted availability. After the target's transferRecipe returns, the injection asks
 * CountedRecipeAvailability which recipe slots are missing for this menu, terminal and player. An
 * empty list clears any error. Otherwise the helper builds a missing-slots error, which goes
 * through CountedRecipeAvailability.warning before it becomes the return value. @Pseudo lets the
 * mixin load when the target class is absent.
 */
package com.altarel.tomscolossalcraftingfix.mixin;

import com.altarel.tomscolossalcraftingfix.client.CountedRecipeAvailability;
import com.tom.storagemod.util.IAutoFillTerminal;

import java.util.List;

import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;
import mezz.jei.api.recipe.transfer.IRecipeTransferHandlerHelper;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Pseudo
@Mixin(targets = "com.tom.storagemod.jei.CraftingTerminalTransferHandler", remap = false)
public abstract class CraftingTerminalTransferHandlerMixin {
	/**
	 * Shadows the handler's own helper, which builds the missing-slot error below.
	 */
	@Shadow @Final private IRecipeTransferHandlerHelper helper;

	@Inject(method = "transferRecipe(Lnet/minecraft/world/inventory/AbstractContainerMenu;Lnet/minecraft/world/item/crafting/RecipeHolder;Lmezz/jei/api/gui/ingredient/IRecipeSlotsView;Lnet/minecraft/world/entity/player/Player;ZZ)Lmezz/jei/api/recipe/transfer/IRecipeTransferError;", at = @At("RETURN"), cancellable = true)
	private void tomsColossalFix$countIngredients(AbstractContainerMenu menu, RecipeHolder<CraftingRecipe> recipe, IRecipeSlotsView slots, Player player, boolean maxTransfer, boolean doTransfer, CallbackInfoReturnable<IRecipeTransferError> cir) {
		// The original return value stands unless the menu is an IAutoFillTerminal and either
		// smart search is on or the transfer is really being done.
		if (menu instanceof IAutoFillTerminal term && (term.isSmartSearch() || doTransfer)) {
			List<IRecipeSlotView> missing = CountedRecipeAvailability.missing(menu, term, player, slots);
			if (missing.isEmpty()) {
				// JEI reads a null transfer error as "transfer allowed", so this also clears any
				// error the original method produced.
				cir.setReturnValue(null);
			} else {
				IRecipeTransferError error = helper.createUserErrorForMissingSlots(
						Component.translatable("tooltip.toms_storage.items_missing"), missing);
				cir.setReturnValue(CountedRecipeAvailability.warning(error));
			}
		}
	}

}
