// Stand-in for Minecraft's Ingredient: the items one recipe slot accepts.
package net.minecraft.world.item.crafting;

import it.unimi.dsi.fastutil.ints.*;

import java.util.Arrays;
import java.util.function.Predicate;

import net.minecraft.world.item.*;

/**
 * Holds only a plain list of items, with none of the tag entries that Minecraft's Ingredient
 * allows.
 */
public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient EMPTY = new Ingredient(new ItemStack[0]);
    private final ItemStack[] items;

    private Ingredient(ItemStack[] items) { this.items = items; }

    public static Ingredient of(Item... items) {
        return new Ingredient(Arrays.stream(items).map(ItemStack::new).toArray(ItemStack[]::new));
    }

    public ItemStack[] getItems() { return items; }
    public boolean isEmpty() { return items.length == 0; }

    @Override
    public boolean test(ItemStack stack) {
        if (isEmpty()) return stack.isEmpty();
        return Arrays.stream(items).anyMatch(item -> item.getItem() == stack.getItem());
    }

    public IntList getStackingIds() {
        return IntArrayList.wrap(Arrays.stream(items).mapToInt(item -> Item.getId(item.getItem())).sorted().toArray());
    }
}
