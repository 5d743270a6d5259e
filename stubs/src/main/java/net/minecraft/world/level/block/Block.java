// Stand-in for Minecraft 1.20.1 (not the real class): a kind of block, solid (a full collision box) or not.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;

public class Block {
    /** Host: the block's registry name (the real class leaves that to the registry). */
    public final ResourceLocation id;
    /** Host: whether the block has a full collision box. */
    public final boolean solid;
    private final BlockState defaultState;

    /** Host constructor. */
    public Block(ResourceLocation id, boolean solid) {
        this.id = id;
        this.solid = solid;
        this.defaultState = new BlockState(this);
    }

    /** defaultBlockState() */
    public final BlockState m_49966_() { return defaultState; }

    @Override
    public String toString() { return "Block{" + id + "}"; }
}
