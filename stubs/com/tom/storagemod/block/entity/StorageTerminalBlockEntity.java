// Stand-in for the storage mod's StorageTerminalBlockEntity: a terminal that works from its last scan.
package com.tom.storagemod.block.entity;

import com.tom.storagemod.inventory.*;

import java.util.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;

public class StorageTerminalBlockEntity extends BlockEntity {
    private final NetworkInventory itemCache = new NetworkInventory();
    private IItemHandler scanned;
    private final Map<StoredItemStack, Long> counts = new LinkedHashMap<>();

    public StorageTerminalBlockEntity(BlockPos pos) { super(pos); }
    public NetworkInventory getNetwork() { return itemCache; }

    /** The host's tick: scans the storage the network reaches now. */
    public void updateServer() {
        scanned = (IItemHandler) itemCache.getAccess(level, worldPosition).getPlatformHandler();
        counts.clear();
        for (int i = 0; scanned != null && i < scanned.getSlots(); i++) {
            ItemStack stack = scanned.getStackInSlot(i);
            if (!stack.isEmpty()) count(new StoredItemStack(stack), stack.getCount());
        }
    }

    public List<StoredItemStack> getStoredItems() {
        return counts.entrySet().stream().map(e -> new StoredItemStack(e.getKey().getStack(), e.getValue())).toList();
    }

    /** Takes at most the counted amount from the scanned storage; null when nothing came. */
    public StoredItemStack pullStack(StoredItemStack stack, long max) {
        long wanted = Math.min(max, counts.getOrDefault(stack, 0L));
        ItemStack pulled = ItemStack.EMPTY;
        for (int i = 0; scanned != null && i < scanned.getSlots() && pulled.getCount() < wanted; i++) {
            if (!ItemStack.isSameItemSameComponents(scanned.getStackInSlot(i), stack.getStack())) continue;
            ItemStack part = scanned.extractItem(i, (int) (wanted - pulled.getCount()), false);
            if (pulled.isEmpty()) pulled = part;
            else pulled.grow(part.getCount());
        }
        if (pulled.isEmpty()) return null;
        count(stack, -pulled.getCount());
        return new StoredItemStack(pulled);
    }

    /** Inserts into the scanned storage; returns the rest, or null when all went in. */
    public StoredItemStack pushStack(StoredItemStack stack) {
        ItemStack rest = stack.getActualStack();
        for (int i = 0; scanned != null && i < scanned.getSlots() && !rest.isEmpty(); i++) rest = scanned.insertItem(i, rest, false);
        count(stack, stack.getQuantity() - rest.getCount());
        return rest.isEmpty() ? null : new StoredItemStack(rest);
    }

    /** Pushes the stack and drops what storage refuses at this terminal's block. */
    public void pushOrDrop(ItemStack stack) {
        if (stack.isEmpty()) return;
        StoredItemStack rest = pushStack(new StoredItemStack(stack));
        if (rest != null) level.drops.add(new Level.Drop(rest.getActualStack(), worldPosition));
    }

    private void count(StoredItemStack stack, long change) {
        if (change != 0) counts.merge(stack, change, (a, b) -> a + b == 0 ? null : a + b);
    }
}
