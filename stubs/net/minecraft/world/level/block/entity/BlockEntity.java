// Stand-in for Minecraft's BlockEntity.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public abstract class BlockEntity {
    protected Level level;
    protected final BlockPos worldPosition;

    /**
     * Takes only a position, no type or block state.
     */
    protected BlockEntity(BlockPos pos) { worldPosition = pos; }
    public Level getLevel() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public BlockPos getBlockPos() { return worldPosition; }
}
