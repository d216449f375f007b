// Stand-in for Minecraft's AbstractContainerScreen: mouse clicks on a menu's slots.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.inventory.*;

public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen {
    protected final T menu;
    private boolean doubleclick;
    private boolean skipNextRelease;
    private long lastClickTime;
    private Slot lastClickSlot;

    protected AbstractContainerScreen(T menu) { this.menu = menu; }

    public boolean mouseClicked(double x, double y, int button) {
        Slot slot = findSlot(x, y);
        long now = Util.getMillis();
        doubleclick = slot != null && slot == lastClickSlot && now - lastClickTime < 250L;
        lastClickSlot = slot;
        lastClickTime = now;
        if (slot != null) slotClicked(slot, slot.index, button, hasShiftDown() ? ClickType.QUICK_MOVE : ClickType.PICKUP);
        return true;
    }

    public boolean mouseReleased(double x, double y, int button) {
        if (!skipNextRelease) return false;
        skipNextRelease = false;
        return true;
    }

    protected void slotClicked(Slot slot, int slotId, int mouseButton, ClickType type) {
        menu.clicked(slotId, mouseButton, type, Minecraft.getInstance().player);
    }

    private Slot findSlot(double x, double y) {
        for (Slot slot : menu.slots) {
            // Tests raw screen coordinates against a 16-pixel square, with none of the offset for
            // the screen's left and top edge that Minecraft applies.
            if (x >= slot.x && x < slot.x + 16 && y >= slot.y && y < slot.y + 16) return slot;
        }
        return null;
    }
}
