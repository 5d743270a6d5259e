// Stand-in for Minecraft 1.20.1 (not the real class): a block's shape: empty, or one box in block space.
package net.minecraft.world.phys.shapes;

import javax.annotation.Nullable;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    @Nullable
    private final AABB box;

    VoxelShape(@Nullable AABB box) {
        this.box = box;
    }

    /** isEmpty() */
    public boolean m_83281_() { return box == null; }

    /** bounds(): the box in block space (0..1); throws for an empty shape. */
    public AABB m_83215_() {
        if (box == null) throw new UnsupportedOperationException("No bounds for empty shape.");
        return box;
    }
}
