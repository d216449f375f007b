/*
 * Marks this class as the NeoForge mod entry point, registered under MOD_ID.
 */
package com.altarel.tomscolossalcraftingfix;

import net.neoforged.fml.common.Mod;

@Mod(TomsColossalCraftingFix.MOD_ID)
public final class TomsColossalCraftingFix {
    public static final String MOD_ID = "toms_colossal_crafting_fix";
}
