// Stand-in for Minecraft 1.20.1 (not the real class): the view volume; here every box is in view.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

public class Frustum {
    /** prepare(camX, camY, camZ): nothing to set up here */
    public void m_113002_(double x, double y, double z) {
    }

    /** isVisible(box) */
    public boolean m_113029_(AABB box) {
        return true;
    }
}
