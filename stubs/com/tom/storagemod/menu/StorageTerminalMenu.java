// Stand-in for the storage mod's StorageTerminalMenu: pulls from and pushes into a terminal's storage.
package com.tom.storagemod.menu;

import com.tom.storagemod.block.entity.StorageTerminalBlockEntity;
import com.tom.storagemod.inventory.StoredItemStack;
import com.tom.storagemod.util.*;

import java.util.List;

import net.minecraft.world.entity.player.*;
import net.minecraft.world.inventory.*;
import net.minecraft.world.item.ItemStack;

public class StorageTerminalMenu extends AbstractContainerMenu implements IAutoFillTerminal {
    protected int playerSlotsStart;
    protected Inventory pinv;
    protected StorageTerminalBlockEntity te;
    /** The player's search setting. */
    public boolean smartSearch;

    public StorageTerminalMenu(int id, Inventory inv, StorageTerminalBlockEntity te) {
        super(null, id);
        this.pinv = inv;
        this.te = te;
        addOwnSlots();
        playerSlotsStart = slots.size() - 1;
        for (int i = 0; i < Inventory.INVENTORY_SIZE; i++) addSlot(new Slot(inv, i, 8 + i % 9 * 18, 120 + i / 9 * 18));
    }

    protected void addOwnSlots() {}

    @Override public List<StoredItemStack> getStoredItems() { return te.getStoredItems(); }
    @Override public boolean isSmartSearch() { return smartSearch; }

    /** PULL_ONE pulls one to the cursor (with modifier, to the inventory); SHIFT_PULL and CRAFT a stack to the inventory. */
    public void onInteract(StoredItemStack clicked, TerminalSyncManager.SlotAction action, boolean modifier) {
        boolean bulk = action != TerminalSyncManager.SlotAction.PULL_ONE;
        StoredItemStack pulled = te.pullStack(clicked, bulk ? clicked.getStack().getMaxStackSize() : 1);
        if (pulled == null) return;
        ItemStack stack = pulled.getActualStack();
        if (bulk || modifier) {
            moveItemStackTo(stack, playerSlotsStart + 1, bulk ? slots.size() - 1 : slots.size(), true);
            te.pushOrDrop(stack);
        } else if (getCarried().isEmpty()) {
            setCarried(stack);
        } else {
            te.pushOrDrop(stack);
        }
    }

    /** Pushes a player slot's stack into storage. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (index > playerSlotsStart && slot.hasItem()) {
            StoredItemStack rest = te.pushStack(new StoredItemStack(slot.getItem()));
            slot.set(rest == null ? ItemStack.EMPTY : rest.getActualStack());
        }
        return ItemStack.EMPTY;
    }
}
