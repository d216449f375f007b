// Stand-in for Minecraft's Screen: the modifier keys held down.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;

public abstract class Screen {
    public static boolean hasShiftDown() { return Minecraft.getInstance().keysDown.contains("shift"); }
    public static boolean hasControlDown() { return Minecraft.getInstance().keysDown.contains("control"); }
    public static boolean hasAltDown() { return Minecraft.getInstance().keysDown.contains("alt"); }
}
