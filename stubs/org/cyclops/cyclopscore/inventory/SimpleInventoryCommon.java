// Stand-in for CyclopsCore's SimpleInventoryCommon.
package org.cyclops.cyclopscore.inventory;

import net.minecraft.world.SimpleContainer;

public class SimpleInventoryCommon extends SimpleContainer {
    public SimpleInventoryCommon(int size) { super(size); }
}
