// Stand-in for Minecraft's ShapelessRecipe: its ingredients in any slots of the grid.
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ShapelessRecipe implements CraftingRecipe {
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapelessRecipe(NonNullList<Ingredient> ingredients, ItemStack result) {
        this.ingredients = ingredients;
        this.result = result;
    }

    @Override public NonNullList<Ingredient> getIngredients() { return ingredients; }
    @Override public ItemStack getResultItem() { return result; }

    @Override
    public boolean matches(Container grid) {
        List<ItemStack> left = new ArrayList<>();
        for (int i = 0; i < grid.getContainerSize(); i++) {
            if (!grid.getItem(i).isEmpty()) left.add(grid.getItem(i));
        }
        if (left.size() != ingredients.size()) return false;
        for (Ingredient ingredient : ingredients) {
            Optional<ItemStack> found = left.stream().filter(ingredient).findFirst();
            if (found.isEmpty()) return false;
            left.remove(found.get());
        }
        return true;
    }
}
