// Stand-in for Minecraft's Level.
package net.minecraft.world.level;

import java.util.*;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.*;

public class Level {
    private final boolean clientSide;
    public final List<RecipeHolder<CraftingRecipe>> recipes = new ArrayList<>();
    public final List<Drop> drops = new ArrayList<>();

    public Level(boolean clientSide) { this.clientSide = clientSide; }
    public boolean isClientSide() { return clientSide; }

    /** A dropped stack and where it fell: at a player, or at a BlockPos. */
    public record Drop(ItemStack stack, Object at) {}
}
