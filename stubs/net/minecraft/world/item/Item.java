// Stand-in for Minecraft's Item.
package net.minecraft.world.item;

public class Item {
    private static int nextId;
    private final int id = nextId++;
    private final String name;
    private final int maxStackSize;

    public Item(String name, int maxStackSize) {
        this.name = name;
        this.maxStackSize = maxStackSize;
    }

    /**
     * Ids follow construction order, not the item registry.
     */
    public static int getId(Item item) { return item.id; }
    public int getDefaultMaxStackSize() { return maxStackSize; }
    @Override public String toString() { return name; }
}
