/*
 * Changes how the recipe filler pulls ingredients: an item that several grid slots need is fetched
 * from the network in one transfer instead of one transfer per slot. placeRecipe first records the
 * recipe. Each pullStack call then either hands out one unit from a per-filler buffer, or pulls a
 * batch sized to the empty slots that want the same ingredient and buffers the surplus. Leftover
 * buffered units are pushed back to storage at both the start and end of placeRecipe. Anything
 * storage refuses goes into the player's inventory.
 */
package com.altarel.tomscolossalcraftingfix.mixin;

import com.altarel.tomscolossalcraftingfix.FreshNetworkTransfer;
import com.tom.storagemod.block.entity.CraftingTerminalBlockEntity;
import com.tom.storagemod.inventory.StoredItemStack;

import it.unimi.dsi.fastutil.ints.IntList;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.ShapedRecipe;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(targets = "com.tom.storagemod.menu.TerminalCraftingFiller", remap = false)
public abstract class TerminalCraftingFillerMixin {
    @Shadow
    private CraftingTerminalBlockEntity te;

    @Shadow
    private Player player;

    /**
     * Non-null only while placeRecipe runs. When it is null, the empty-slot count falls back to 1.
     */
    @Unique
    private Recipe<?> tomsColossalFix$currentRecipe;

    /**
     * Maps each requested item to the units already pulled from storage but not yet given to a
     * slot. Only positive counts are kept.
     */
    @Unique
    private final Map<StoredItemStack, Long> tomsColossalFix$buffer = new HashMap<>();

    @Inject(method = "placeRecipe", at = @At("HEAD"), remap = false)
    private void tomsColossalFix$begin(Recipe<?> recipe, CallbackInfo ci) {
        // Flushes leftovers from any earlier call before the new recipe is stored, so buffered
        // units never carry over to another recipe.
        tomsColossalFix$returnUnused();
        tomsColossalFix$currentRecipe = recipe;
    }

    @Redirect(
        method = "placeRecipe",
        at = @At(
            value = "INVOKE",
            target = "Lcom/tom/storagemod/block/entity/CraftingTerminalBlockEntity;pullStack(Lcom/tom/storagemod/inventory/StoredItemStack;J)Lcom/tom/storagemod/inventory/StoredItemStack;"
        ),
        remap = false
    )
    private StoredItemStack tomsColossalFix$pullRepeatedIngredientsTogether(
            CraftingTerminalBlockEntity terminal,
            StoredItemStack requested,
            long originalAmount
    ) {
        var key = new StoredItemStack(requested.getStack());
        long buffered = tomsColossalFix$buffer.getOrDefault(key, 0L);
        // Buffered units are served first. With 3 buffered, this call hands out one and keeps 2.
        // At 1, the entry is removed.
        if (buffered > 0) {
            if (buffered == 1) {
                tomsColossalFix$buffer.remove(key);
            } else {
                tomsColossalFix$buffer.put(key, buffered - 1);
            }
            return tomsColossalFix$single(requested.getStack());
        }

        // Example: a plank accepted by 4 empty slots, with originalAmount 1, gives a batch of 4.
        // The batch never drops below originalAmount.
        long batchSize = Math.max(originalAmount, tomsColossalFix$countEquivalentEmptySlots(requested.getStack()));
        var pulled = FreshNetworkTransfer.pull(terminal, requested, batchSize);
        // A null or empty pull is returned unchanged, so the shortage reaches placeRecipe and
        // nothing is buffered.
        if (pulled == null || pulled.getQuantity() <= 0) {
            return pulled;
        }

        // Only one unit goes to this slot. Pulling 4 buffers 3 for the next three matching calls.
        long extra = pulled.getQuantity() - 1;
        if (extra > 0) {
            tomsColossalFix$buffer.put(key, extra);
        }
        return tomsColossalFix$single(pulled.getStack());
    }

    @Inject(method = "placeRecipe", at = @At("RETURN"), remap = false)
    private void tomsColossalFix$finish(Recipe<?> recipe, CallbackInfo ci) {
        // Units pulled but never claimed by a slot go back here. Clearing the recipe means later
        // pulls request just max(originalAmount, 1).
        tomsColossalFix$returnUnused();
        tomsColossalFix$currentRecipe = null;
    }

    /**
     * Counts empty grid slots whose ingredient accepts the candidate and has the same stacking IDs
     * as the first such ingredient. The result is at least 1.
     */
    @Unique
    private long tomsColossalFix$countEquivalentEmptySlots(ItemStack candidate) {
        Recipe<?> recipe = tomsColossalFix$currentRecipe;
        if (recipe == null) {
            return 1;
        }
        NonNullList<Ingredient> ingredients = recipe.getIngredients();
        int recipeWidth = tomsColossalFix$recipeWidth(recipe, ingredients.size());
        IntList signature = null;
        long matchingSlots = 0;

        for (int index = 0; index < ingredients.size(); index++) {
            Ingredient ingredient = ingredients.get(index);
            if (ingredient.isEmpty() || !ingredient.test(candidate)) {
                continue;
            }
            // The recipe index becomes a column and row, then a slot in the 3-wide grid. For
            // example, with width 2, index 3 gives x 1, y 1 and slot 4.
            int x = index % recipeWidth;
            int y = index / recipeWidth;
            if (te.getCraftingInv().getItem(y * 3 + x).isEmpty()) {
                // The first matching ingredient fixes the signature. A later ingredient with a
                // different ID list is skipped, even if it also accepts the candidate.
                if (signature == null) {
                    signature = ingredient.getStackingIds();
                    matchingSlots = 1;
                } else if (signature.equals(ingredient.getStackingIds())) {
                    matchingSlots++;
                }
            }
        }
        return Math.max(1, matchingSlots);
    }

    /**
     * Example: a shapeless recipe of 3 ingredients gets width 2, so its index 2 lands at x 0, y 1.
     */
    @Unique
    private static int tomsColossalFix$recipeWidth(Recipe<?> recipe, int ingredientCount) {
        if (recipe instanceof ShapedRecipe shapedRecipe) {
            return shapedRecipe.getWidth();
        }
        // Non-shaped recipes: infer the grid width from the number of ingredients.
        if (ingredientCount == 1) {
            return 1;
        }
        return ingredientCount <= 4 ? 2 : 3;
    }

    /**
     * Copies before resizing, so the caller's stack keeps its count.
     */
    @Unique
    private static StoredItemStack tomsColossalFix$single(ItemStack stack) {
        ItemStack copy = stack.copy();
        copy.setCount(1);
        return new StoredItemStack(copy, 1);
    }

    /**
     * Pushes back every buffered unit in chunks of at most one max stack. For example, 70 units of
     * a 64-stack item go as 64, then 6.
     */
    @Unique
    private void tomsColossalFix$returnUnused() {
        if (tomsColossalFix$buffer.isEmpty()) {
            return;
        }
        for (var entry : tomsColossalFix$buffer.entrySet()) {
            ItemStack stack = entry.getKey().getStack().copy();
            long remaining = entry.getValue();
            while (remaining > 0) {
                // The cast stays in int range because the value never exceeds getMaxStackSize.
                int amount = (int) Math.min(remaining, stack.getMaxStackSize());
                ItemStack returned = stack.copy();
                returned.setCount(amount);
                var remainder = FreshNetworkTransfer.push(te, new StoredItemStack(returned));
                // A non-null remainder is the part storage did not accept. It goes to the player
                // instead of being lost.
                if (remainder != null) {
                    player.getInventory().placeItemBackInInventory(remainder.getActualStack());
                }
                remaining -= amount;
            }
        }
        // Cleared after the loop rather than inside it, because removing entries while iterating
        // the entry set would break the iteration.
        tomsColossalFix$buffer.clear();
    }
}
