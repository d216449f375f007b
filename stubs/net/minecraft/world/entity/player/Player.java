// Stand-in for Minecraft's Player.
package net.minecraft.world.entity.player;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player {
    private final Level level;
    private final Inventory inventory = new Inventory(this);

    public Player(Level level) { this.level = level; }
    public Inventory getInventory() { return inventory; }
    public Level level() { return level; }
    /**
     * Only records the stack in the level's drop list.
     */
    public void drop(ItemStack stack, boolean includeThrowerName) { level.drops.add(new Level.Drop(stack, this)); }
}
