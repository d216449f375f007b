/*
 * Caps how many items a storage terminal menu pulls when they go straight into the player's
 * inventory, and sends items the menu would push back to the terminal through TerminalOverflow
 * instead. For a modified single pull, a shift pull or a craft, TerminalOverflow.capacity lowers
 * the requested amount before pullStack runs. A non-positive amount skips the pull and yields
 * null. The redirected pushOrDrop calls in onInteract go to TerminalOverflow.returnOrDrop with the
 * menu's player.
 */
package com.altarel.tomscolossalcraftingfix.mixin;

import com.altarel.tomscolossalcraftingfix.TerminalOverflow;
import com.tom.storagemod.block.entity.StorageTerminalBlockEntity;
import com.tom.storagemod.inventory.StoredItemStack;
import com.tom.storagemod.menu.StorageTerminalMenu;
import com.tom.storagemod.util.TerminalSyncManager;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(value = StorageTerminalMenu.class, remap = false)
public abstract class StorageTerminalMenuOverflowMixin extends AbstractContainerMenu {
	@Shadow protected int playerSlotsStart;
	@Shadow protected Inventory pinv;

	/**
	 * Exists only so the class compiles as a subclass of AbstractContainerMenu, which exposes the
	 * slots list used below.
	 */
	protected StorageTerminalMenuOverflowMixin(MenuType<?> type, int id) {
		super(type, id);
	}


	@Redirect(method = "onInteract", at = @At(value = "INVOKE", target = "Lcom/tom/storagemod/block/entity/StorageTerminalBlockEntity;pullStack(Lcom/tom/storagemod/inventory/StoredItemStack;J)Lcom/tom/storagemod/inventory/StoredItemStack;"))
	private StoredItemStack tomsColossalFix$limitExtraction(StorageTerminalBlockEntity terminal, StoredItemStack requested, long amount, StoredItemStack clicked, TerminalSyncManager.SlotAction action, boolean modifier) {
		boolean singleToInventory = action == TerminalSyncManager.SlotAction.PULL_ONE && modifier;
		boolean bulkToInventory   = action == TerminalSyncManager.SlotAction.SHIFT_PULL || action == TerminalSyncManager.SlotAction.CRAFT;
		if (singleToInventory || bulkToInventory) {
			// The scan starts one past playerSlotsStart. With 46 slots, the end is 46 for a single
			// pull and 45 for bulk pulls.
			int end = singleToInventory ? slots.size() : slots.size() - 1;
			amount = TerminalOverflow.capacity(slots, playerSlotsStart + 1, end, requested.getStack(), amount);
		}
		// Returning null without calling pullStack leaves the stored items untouched when no room
		// is left.
		if (amount <= 0) return null;
		return terminal.pullStack(requested, amount);
	}

	/**
	 * require = 2 makes the mixin fail unless at least two pushOrDrop calls in onInteract are
	 * redirected.
	 */
	@Redirect(method = "onInteract", require = 2, at = @At(value = "INVOKE", target = "Lcom/tom/storagemod/block/entity/StorageTerminalBlockEntity;pushOrDrop(Lnet/minecraft/world/item/ItemStack;)V"))
	private void tomsColossalFix$recoverAtPlayer(StorageTerminalBlockEntity terminal, ItemStack stack) {
		TerminalOverflow.returnOrDrop(terminal, pinv.player, stack);
	}

}
