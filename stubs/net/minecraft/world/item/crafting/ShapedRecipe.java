// Stand-in for Minecraft's ShapedRecipe: a width x height pattern in the 3x3 grid.
package net.minecraft.world.item.crafting;

import java.util.stream.IntStream;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class ShapedRecipe implements CraftingRecipe {
    private final int width;
    private final int height;
    private final NonNullList<Ingredient> ingredients;
    private final ItemStack result;

    public ShapedRecipe(int width, int height, NonNullList<Ingredient> ingredients, ItemStack result) {
        this.width = width;
        this.height = height;
        this.ingredients = ingredients;
        this.result = result;
    }

    public int getWidth() { return width; }
    @Override public NonNullList<Ingredient> getIngredients() { return ingredients; }
    @Override public ItemStack getResultItem() { return result; }

    /** Matches with the pattern in the grid's top left corner. */
    @Override
    public boolean matches(Container grid) {
        return IntStream.range(0, 9).allMatch(i -> (i % 3 < width && i / 3 < height ? ingredients.get(i / 3 * width + i % 3) : Ingredient.EMPTY).test(grid.getItem(i)));
    }
}
