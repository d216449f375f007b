// Stand-in for the storage mod's TerminalCraftingFiller: lays a recipe's ingredients into the grid from storage.
package com.tom.storagemod.menu;

import com.tom.storagemod.block.entity.CraftingTerminalBlockEntity;
import com.tom.storagemod.inventory.StoredItemStack;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.*;

class TerminalCraftingFiller {
    private CraftingTerminalBlockEntity te;
    private Player player;

    TerminalCraftingFiller(CraftingTerminalBlockEntity te, Player player) {
        this.te = te;
        this.player = player;
    }

    /** Ingredient i goes to grid slot (i / w) * 3 + i % w; each empty slot takes the first of its items that storage gives. */
    public void placeRecipe(Recipe<?> recipe) {
        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        int width = recipe instanceof ShapedRecipe shaped ? shaped.getWidth() : (int) Math.ceil(Math.sqrt(ingredients.size()));
        for (int i = 0; i < ingredients.size(); i++) {
            int slot = i / width * 3 + i % width;
            if (ingredients.get(i).isEmpty() || !te.getCraftingInv().getItem(slot).isEmpty()) continue;
            for (ItemStack item : ingredients.get(i).getItems()) {
                StoredItemStack pulled = te.pullStack(new StoredItemStack(item), 1);
                if (pulled == null) continue;
                te.getCraftingInv().setItem(slot, pulled.getActualStack());
                break;
            }
        }
    }
}
