// Stand-in for Minecraft's RecipeHolder: a recipe as the game hands it around.
package net.minecraft.world.item.crafting;

public record RecipeHolder<T extends Recipe<?>>(T value) {}
