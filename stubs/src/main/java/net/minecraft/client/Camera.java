// Stand-in for Minecraft 1.20.1 (not the real class): the camera; the host puts it at an entity's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;

    /** Host: the camera at the entity's eyes. */
    public void setup(Entity entity) {
        this.position = entity.m_146892_();
    }

    /** getPosition() */
    public Vec3 m_90583_() {
        return position;
    }
}
