// Stand-in for CyclopsCore's SimpleInventoryCommon: the plain container a Colossal Chest keeps its items in.
package org.cyclops.cyclopscore.inventory;

import net.minecraft.world.SimpleContainer;

public class SimpleInventoryCommon extends SimpleContainer {
    public SimpleInventoryCommon(int size) { super(size); }
}
