// Stand-in for Colossal Chests' ContainerColossalChest: a menu over a chest's slots, then the player's.
package org.cyclops.colossalchests.inventory.container;

import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;

import org.cyclops.cyclopscore.inventory.SimpleInventoryCommon;

public class ContainerColossalChest extends AbstractContainerMenu {
    private final int chestSize;

    public ContainerColossalChest(int id, Inventory playerInventory, SimpleInventoryCommon chest) {
        super(null, id);
        chestSize = chest.getContainerSize();
        for (int i = 0; i < chestSize; i++) addSlot(new Slot(chest, i, 8 + i % 9 * 18, 18 + i / 9 * 18));
        int top = 32 + (chestSize + 8) / 9 * 18;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) addSlot(new Slot(playerInventory, i, 8 + i % 9 * 18, top + i / 9 * 18));
    }

    /** Moves a chest slot's stack to the player's slots, and a player slot's stack into the chest. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        ItemStack stack = slots.get(index).getItem();
        if (index < chestSize) moveItemStackTo(stack, chestSize, slots.size(), true);
        else moveItemStackTo(stack, 0, chestSize, false);
        return ItemStack.EMPTY;
    }
}
