// Stand-in for JEI's IRecipeTransferError.
package mezz.jei.api.recipe.transfer;

import mezz.jei.api.gui.ingredient.IRecipeSlotsView;

import net.minecraft.client.gui.GuiGraphics;

public interface IRecipeTransferError {
    /**
     * Lacks JEI's INTERNAL type.
     */
    enum Type {
        USER_FACING,
        COSMETIC
    }

    Type getType();

    default void showError(GuiGraphics guiGraphics, int mouseX, int mouseY, IRecipeSlotsView recipeSlotsView, int recipeX, int recipeY) {
    }
}
