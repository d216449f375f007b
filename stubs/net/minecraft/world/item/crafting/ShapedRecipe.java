// Stand-in for Minecraft's ShapedRecipe: a width x height pattern anywhere in the 3x3 grid.
package net.minecraft.world.item.crafting;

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
    public int getHeight() { return height; }
    @Override public NonNullList<Ingredient> getIngredients() { return ingredients; }
    @Override public ItemStack getResultItem() { return result; }

    @Override
    public boolean matches(Container grid) {
        for (int dx = 0; dx <= 3 - width; dx++) {
            for (int dy = 0; dy <= 3 - height; dy++) {
                if (matchesAt(grid, dx, dy)) return true;
            }
        }
        return false;
    }

    private boolean matchesAt(Container grid, int dx, int dy) {
        for (int i = 0; i < 9; i++) {
            int x = i % 3 - dx;
            int y = i / 3 - dy;
            boolean inside = x >= 0 && y >= 0 && x < width && y < height;
            if (!(inside ? ingredients.get(y * width + x) : Ingredient.EMPTY).test(grid.getItem(i))) return false;
        }
        return true;
    }
}
