/*
 * Intercepts mouse clicks on container screens whose menu is a storage terminal or a Colossal
 * Chests container, and passes them to a BulkDepositGesture kept for each screen. The gesture
 * receives the slot under the cursor, the button, whether shift is held without ctrl or alt, and
 * the current time. It also receives a callback that shift-clicks a slot. When the gesture
 * consumes the click, the screen's click-tracking state is reset and vanilla mouseClicked is
 * cancelled.
 */
package com.altarel.tomscolossalcraftingfix.mixin;

import com.altarel.tomscolossalcraftingfix.client.BulkDepositGesture;
import com.tom.storagemod.menu.StorageTerminalMenu;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(AbstractContainerScreen.class)
public abstract class StorageBulkClickMixin {
	@Shadow protected AbstractContainerMenu menu;
	@Shadow private boolean doubleclick;
	@Shadow private boolean skipNextRelease;
	@Shadow private long lastClickTime;

	@Shadow protected abstract void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type);
	/**
	 * The body never runs; Mixin binds this shadow to the screen's real findSlot.
	 */
	@Shadow private Slot findSlot(double x, double y) { throw new AssertionError(); }

	/**
	 * Each screen instance gets its own gesture, so its state carries across clicks on that screen
	 * only.
	 */
	@Unique
	private final BulkDepositGesture tomsColossalFix$gesture = new BulkDepositGesture();

	@Inject(method = "mouseClicked", at = @At("HEAD"), cancellable = true)
	private void tomsColossalFix$bulkDeposit(double x, double y, int button, CallbackInfoReturnable<Boolean> cir) {
		// The Colossal Chests menu is matched by class name, so this code compiles without that
		// mod's classes.
		boolean supported = menu instanceof StorageTerminalMenu || menu.getClass().getName().equals("org.cyclops.colossalchests.inventory.container.ContainerColossalChest");
		if (supported) {
			LocalPlayer player = Minecraft.getInstance().player;
			// The callback always sends button 0 with QUICK_MOVE, the same as a shift left-click
			// on that slot.
			if (player != null && tomsColossalFix$gesture.click(menu, player, findSlot(x, y), button, Screen.hasShiftDown() && !Screen.hasControlDown() && !Screen.hasAltDown(), Util.getMillis(), slot -> slotClicked(slot, slot.index, 0, ClickType.QUICK_MOVE))) {
				// Resetting doubleclick and lastClickTime keeps the next click from counting as a
				// double click with this one. skipNextRelease makes the screen ignore the matching
				// mouse release.
				doubleclick = false;
				lastClickTime = 0;
				skipNextRelease = true;
				cir.setReturnValue(true);
			}
		}
	}

}
