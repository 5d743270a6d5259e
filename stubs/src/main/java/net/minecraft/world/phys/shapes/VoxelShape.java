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

}
