// Stand-in for Minecraft's CraftingRecipe: a recipe over a 3x3 crafting grid.
package net.minecraft.world.item.crafting;

import net.minecraft.world.Container;

public interface CraftingRecipe extends Recipe<Container> {
}
