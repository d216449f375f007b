// Stand-in for the storage mod's CraftingTerminalBlockEntity: a terminal with a 3x3 crafting grid.
package com.tom.storagemod.block.entity;

import com.tom.storagemod.inventory.StoredItemStack;

import net.minecraft.core.BlockPos;
import net.minecraft.world.*;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeHolder;

public class CraftingTerminalBlockEntity extends StorageTerminalBlockEntity {
    private final SimpleContainer craftingInv = new SimpleContainer(9);

    public CraftingTerminalBlockEntity(BlockPos pos) { super(pos); }
    public Container getCraftingInv() { return craftingInv; }

    /** The result of the level's first recipe that matches the grid. */
    public ItemStack getCraftResult() {
        return level.recipes.stream().map(RecipeHolder::value).filter(recipe -> recipe.matches(craftingInv))
                .map(recipe -> recipe.getResultItem().copy()).findFirst().orElse(ItemStack.EMPTY);
    }

    /** Takes one item from each grid slot, and refills a slot this emptied from storage. */
    public ItemStack craft(Player player) {
        ItemStack result = getCraftResult();
        if (result.isEmpty()) return result;
        for (int i = 0; i < 9; i++) {
            ItemStack stack = craftingInv.getItem(i);
            if (stack.isEmpty()) continue;
            StoredItemStack template = new StoredItemStack(stack, 1);
            stack.shrink(1);
            if (!stack.isEmpty()) continue;
            StoredItemStack refill = pullStack(template, 1);
            craftingInv.setItem(i, refill == null ? ItemStack.EMPTY : refill.getActualStack());
        }
        return result;
    }

    /** Pushes each grid stack into storage; what is refused stays in its slot. */
    public void clear() {
        for (int i = 0; i < 9; i++) {
            if (craftingInv.getItem(i).isEmpty()) continue;
            StoredItemStack rest = pushStack(new StoredItemStack(craftingInv.getItem(i)));
            craftingInv.setItem(i, rest == null ? ItemStack.EMPTY : rest.getActualStack());
        }
    }
}
