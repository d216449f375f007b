/*
 * Works out which inputs of a JEI recipe cannot be filled from terminal stock, the player's
 * inventory and, for a crafting terminal, its grid. Items are counted, so a single item cannot
 * satisfy two inputs. missing collects the non-empty alternatives of each input or catalyst slot
 * and builds per-item counts capped at the number of inputs. It then matches inputs to items by
 * augmenting paths, where each item can serve as many inputs as its count. warning re-wraps an
 * existing error as COSMETIC while keeping its drawing.
 */
package com.altarel.tomscolossalcraftingfix.client;

import com.tom.storagemod.inventory.StoredItemStack;
import com.tom.storagemod.inventory.TerminalItemStack;
import com.tom.storagemod.menu.CraftingTerminalMenu;
import com.tom.storagemod.util.IAutoFillTerminal;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.ingredient.IRecipeSlotView;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.transfer.IRecipeTransferError;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class CountedRecipeAvailability {
    private CountedRecipeAvailability() {}

    /**
     * Keeps the parent's drawing but reports the COSMETIC type, which JEI treats as an error that
     * does not block the transfer.
     */
    public static IRecipeTransferError warning(IRecipeTransferError parent) {
        return new IRecipeTransferError() {
            public IRecipeTransferError.Type getType() { return IRecipeTransferError.Type.COSMETIC; }
            @Override public void showError(GuiGraphics g, int mx, int my,
                                            IRecipeSlotsView slots, int x, int y) {
                parent.showError(g, mx, my, slots, x, y);
            }
        };
    }

    public static List<IRecipeSlotView> missing(AbstractContainerMenu menu, IAutoFillTerminal term,
                                                Player player, IRecipeSlotsView view) {
        List<IRecipeSlotView> inputs = new ArrayList<>();
        List<List<ItemStack>> alternatives = new ArrayList<>();
        // inputs and alternatives stay index-aligned. Slots with no non-empty item are skipped, so
        // they are never reported missing.
        for (IRecipeSlotView slot : view.getSlotViews()) {
            if (slot.getRole() != RecipeIngredientRole.INPUT && slot.getRole() != RecipeIngredientRole.CATALYST)
                continue;
            List<ItemStack> items = slot.getIngredients(VanillaTypes.ITEM_STACK)
                    .filter(s -> !s.isEmpty()).toList();
            if (items.isEmpty()) continue;
            inputs.add(slot);
            alternatives.add(items);
        }
        Map<StoredItemStack, Integer> stock = new HashMap<>();
        // No item can serve more inputs than there are, so every count is capped at that number.
        // For example, with 9 inputs, 2000 stored cobblestone counts as 9.
        int limit = inputs.size();
        for (TerminalItemStack stored : term.getStoredItems())
            add(stock, stored.getStack(), stored.getQuantity(), limit);
        for (ItemStack stack : player.getInventory().items) add(stock, stack, stack.getCount(), limit);
        if (menu instanceof CraftingTerminalMenu) {
            // Items already in the crafting grid can be used too, so they count as stock.
            for (Slot slot : menu.slots) if (slot instanceof CraftingTerminalMenu.SlotCrafting)
                add(stock, slot.getItem(), slot.getItem().getCount(), limit);
        }
        List<List<StoredItemStack>> choices = new ArrayList<>();
        for (List<ItemStack> items : alternatives) {
            // Keeps only alternatives that are in stock, drops ones that yield equal keys, and
            // preserves their order.
            Set<StoredItemStack> keys = new LinkedHashSet<>();
            for (ItemStack item : items) {
                StoredItemStack key = new StoredItemStack(item);
                if (stock.getOrDefault(key, 0) > 0) keys.add(key);
            }
            choices.add(new ArrayList<>(keys));
        }
        // Maps each item key to the input indices currently holding one unit of it.
        Map<StoredItemStack, List<Integer>> assigned = new HashMap<>();
        List<IRecipeSlotView> missing = new ArrayList<>();
        for (int i = 0; i < choices.size(); i++) {
            // Each input gets a fresh visited set. Example: input 0 accepts X or Y, input 1 only
            // X, one of each in stock. Input 0 takes X. Input 1 finds X full, so input 0 is moved
            // to Y, and input 1 gets X, leaving nothing missing.
            if (!assign(i, choices, stock, assigned, new HashSet<>())) missing.add(inputs.get(i));
        }
        return missing;
    }

    private static void add(Map<StoredItemStack, Integer> stock,
                            ItemStack stack,
                            long count, int limit) {
        // Custom-named stacks and non-positive counts never enter the stock.
        if (stack.isEmpty() || stack.has(DataComponents.CUSTOM_NAME) || count <= 0) return;
        // Sums counts across sources, capped at limit. With limit 3, 2 from the terminal plus 2
        // from the inventory gives 3.
        stock.merge(new StoredItemStack(stack), (int) Math.min(count, limit),
                (a, b) -> Math.min(limit, a + b));
    }

    // Augmenting-path matching: tries to give the input a stocked item, reassigning earlier inputs if needed
    private static boolean assign(int input, List<List<StoredItemStack>> choices,
                                  Map<StoredItemStack, Integer> stock,
                                  Map<StoredItemStack, List<Integer>> assigned,
                                  Set<StoredItemStack> visited) {
        for (StoredItemStack key : choices.get(input)) {
            // Each key is tried at most once per top-level search, which bounds the recursion.
            if (!visited.add(key)) continue;
            List<Integer> owners = assigned.computeIfAbsent(key, k -> new ArrayList<>());
            // stock.get never returns null here, because choices only hold keys with positive
            // stock.
            if (owners.size() < stock.get(key)) {
                owners.add(input);
                return true;
            }
            for (int j = 0; j < owners.size(); j++) {
                // Tries to move owner j to another item; on success, its unit of this key passes
                // to the current input.
                if (assign(owners.get(j), choices, stock, assigned, visited)) {
                    owners.set(j, input);
                    return true;
                }
            }
        }
        // False means every route was exhausted, and the caller reports this input as missing.
        return false;
    }
}
