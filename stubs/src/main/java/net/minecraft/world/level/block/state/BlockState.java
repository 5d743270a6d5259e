// Stand-in for Minecraft 1.20.1 (not the real class): a block's state (one per block here).
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class BlockState {
    private final Block block;

    /** Host constructor (Block makes its default state). */
    public BlockState(Block block) {
        this.block = block;
    }

    /** getBlock() */
    public Block m_60734_() { return block; }

    /** getCollisionShape(level, pos): a full box for a solid block, else empty. */
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) {
        return block.solid ? Shapes.m_83144_() : Shapes.m_83040_();
    }

    @Override
    public String toString() { return "Block{" + block.id + "}"; }
}
