// Stand-in for the storage mod's JEI transfer handler of the crafting terminal.
package com.tom.storagemod.jei;

import com.tom.storagemod.inventory.StoredItemStack;
import com.tom.storagemod.menu.CraftingTerminalMenu;

import java.util.List;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.ingredient.*;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.*;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.crafting.*;

public class CraftingTerminalTransferHandler {
    private final IRecipeTransferHandlerHelper helper;

    public CraftingTerminalTransferHandler(IRecipeTransferHandlerHelper helper) { this.helper = helper; }

    /** With doTransfer the menu fills the grid; the answer names the inputs none of whose items the terminal lists. */
    public IRecipeTransferError transferRecipe(AbstractContainerMenu menu, RecipeHolder<CraftingRecipe> recipe, IRecipeSlotsView slots,
                                               Player player, boolean maxTransfer, boolean doTransfer) {
        CraftingTerminalMenu terminal = (CraftingTerminalMenu) menu;
        List<StoredItemStack> stored = terminal.getStoredItems();
        List<IRecipeSlotView> missing = slots.getSlotViews().stream().filter(slot -> slot.getRole() == RecipeIngredientRole.INPUT
                && slot.getIngredients(VanillaTypes.ITEM_STACK).noneMatch(item -> stored.contains(new StoredItemStack(item)))).toList();
        if (doTransfer) terminal.fillGrid(recipe.value());
        return missing.isEmpty() ? null : helper.createUserErrorForMissingSlots(Component.translatable("tooltip.toms_storage.items_missing"), missing);
    }
}
