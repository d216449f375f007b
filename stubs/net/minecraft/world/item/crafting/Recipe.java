// Stand-in for Minecraft's Recipe.
package net.minecraft.world.item.crafting;

import net.minecraft.core.NonNullList;
import net.minecraft.world.item.ItemStack;

public interface Recipe<C> {
    /**
     * Minecraft's matches also takes the level.
     */
    boolean matches(C input);

    NonNullList<Ingredient> getIngredients();

    ItemStack getResultItem();
}
