// Stand-in for Minecraft's client: its player, and the keys the host holds down.
package net.minecraft.client;

import java.util.*;

import net.minecraft.client.player.LocalPlayer;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public LocalPlayer player;
    /** Keys held down: "shift", "control", "alt". */
    public final Set<String> keysDown = new HashSet<>();

    public static Minecraft getInstance() { return INSTANCE; }
}
