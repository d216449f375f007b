// Stand-in for what JEI itself hands a transfer handler: a recipe's slot views, and the helper.
package mezz.jei.library;

import java.util.*;
import java.util.stream.Stream;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.ingredient.*;
import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.*;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.*;

public final class RecipeTransferStandIn {
    public static final IRecipeTransferHandlerHelper HELPER = MissingSlotsError::new;

    private RecipeTransferStandIn() {}

    /** An INPUT slot for each non-empty ingredient with its items, then the OUTPUT slot. */
    public static IRecipeSlotsView slotsView(RecipeHolder<CraftingRecipe> recipe) {
        List<IRecipeSlotView> views = new ArrayList<>();
        for (Ingredient ingredient : recipe.value().getIngredients()) {
            if (!ingredient.isEmpty()) views.add(new SlotView(RecipeIngredientRole.INPUT, List.of(ingredient.getItems())));
        }
        views.add(new SlotView(RecipeIngredientRole.OUTPUT, List.of(recipe.value().getResultItem())));
        return () -> views;
    }

    public record SlotView(RecipeIngredientRole getRole, List<ItemStack> items) implements IRecipeSlotView {
        @Override
        @SuppressWarnings("unchecked")
        public <T> Stream<T> getIngredients(IIngredientType<T> type) {
            return type == VanillaTypes.ITEM_STACK ? (Stream<T>) items.stream() : Stream.empty();
        }
    }

    /**
     * Draws nothing in showError, where JEI's missing-slots error shows the message and marks the
     * missing slots.
     */
    public record MissingSlotsError(Component message, Collection<IRecipeSlotView> slots) implements IRecipeTransferError {
        @Override public Type getType() { return Type.USER_FACING; }
    }
}
