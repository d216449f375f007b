/*
 * Detects a shift-left-click repeated on the same main-inventory slot within 250 ms, then passes
 * every main-inventory slot holding the same item to the transfer callback. The first qualifying
 * click records the slot, a copy of its item and the time; a matching second click fires the
 * gesture. Any click that doesn't qualify clears the record, so the state lives per instance
 * between calls.
 */
package com.altarel.tomscolossalcraftingfix.client;

import java.util.function.Consumer;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

public final class BulkDepositGesture {
    private static final long DOUBLE_CLICK_MS = 250;
    private Slot previous;
    private ItemStack template = ItemStack.EMPTY;
    private long time;

    public boolean click(AbstractContainerMenu menu, Player player, Slot slot, int button,
                         boolean shift, long now, Consumer<Slot> transfer) {
        // Qualifies only as a left click with shift on a main-inventory slot of the player (index
        // below INVENTORY_SIZE, so armour and offhand are left out), with nothing carried.
        if (button != 0 || !shift || slot == null || slot.container != player.getInventory()
                || slot.getContainerSlot() >= Inventory.INVENTORY_SIZE || !menu.getCarried().isEmpty()) {
            reset();
            return false;
        }
        // The slot may already be empty on the second click, because the first shift-click can
        // move its items away, so the stored template is matched instead. now >= time rejects a
        // clock that went backwards. Example: clicks at 1000 and 1200 fire; a second click at 1250
        // does not, and it becomes a new first click.
        if (slot == previous && now >= time && now - time < DOUBLE_CLICK_MS
                && !template.isEmpty() && (slot.getItem().isEmpty()
                || ItemStack.isSameItemSameComponents(template, slot.getItem()))) {
            ItemStack match = template;
            // Clears the record before transferring, so a third click starts a fresh gesture.
            reset();
            for (Slot candidate : menu.slots) {
                if (candidate.container == player.getInventory()
                        && candidate.getContainerSlot() < Inventory.INVENTORY_SIZE
                        && candidate.mayPickup(player) && candidate.hasItem()
                        && ItemStack.isSameItemSameComponents(match, candidate.getItem()))
                    transfer.accept(candidate);
            }
            // True only when the gesture fired and transfers were issued.
            return true;
        }
        previous = slot;
        // Copied so later changes to the slot's stack don't change the template.
        template = slot.getItem().copy();
        time = now;
        return false;
    }

    private void reset() {
        previous = null;
        template = ItemStack.EMPTY;
        time = 0;
    }
}
