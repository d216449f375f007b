// Stand-in for Minecraft's ShapelessRecipe: its ingredients in any slots of the grid.
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.stream.*;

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

    /** Each ingredient takes one of the grid's stacks, and none is left. */
    @Override
    public boolean matches(Container grid) {
        List<ItemStack> left = IntStream.range(0, 9).mapToObj(grid::getItem).filter(stack -> !stack.isEmpty()).collect(Collectors.toList());
        return left.size() == ingredients.size() && ingredients.stream().allMatch(ingredient -> left.stream().filter(ingredient).findFirst().map(left::remove).orElse(false));
    }
}
