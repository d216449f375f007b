// Stand-in for Minecraft's player Inventory: the 36 main slots, hotbar first.
package net.minecraft.world.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public class Inventory implements Container {
    /**
     * Counts only the 36 main slots, where Minecraft's also counts armor and offhand, giving 41.
     */
    public static final int INVENTORY_SIZE = 36;
    public final NonNullList<ItemStack> items = NonNullList.withSize(INVENTORY_SIZE, ItemStack.EMPTY);
    public final Player player;

    public Inventory(Player player) { this.player = player; }
    @Override public int getContainerSize() { return INVENTORY_SIZE; }
    @Override public ItemStack getItem(int slot) { return items.get(slot); }
    @Override public void setItem(int slot, ItemStack stack) { items.set(slot, stack); }

    /** Tops up stacks of the same item first, then fills empty slots; the player drops the rest. */
    public void placeItemBackInInventory(ItemStack stack) {
        // Unlike Minecraft's, does not try the selected hotbar slot or the offhand first.
        for (int pass = 0; pass < 2; pass++) {
            for (int i = 0; i < INVENTORY_SIZE && !stack.isEmpty(); i++) {
                ItemStack present = items.get(i);
                if (pass == 0 ? present.isEmpty() || !ItemStack.isSameItemSameComponents(present, stack) : !present.isEmpty()) continue;
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize() - present.getCount());
                if (present.isEmpty()) items.set(i, stack.split(moved));
                else if (moved > 0) {
                    present.grow(moved);
                    stack.shrink(moved);
                }
            }
        }
        if (!stack.isEmpty()) player.drop(stack, false);
    }
}
