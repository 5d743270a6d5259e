// Stand-in for Minecraft 1.20.1 (not the real class): the camera; the host puts it at an entity's eyes.
package net.minecraft.client;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot;
    @Nullable
    private Entity entity;

    /** Host: the camera at the entity's eyes, looking its way. */
    public void setup(Entity entity) {
        this.entity = entity;
        this.position = entity.m_146892_();
        this.xRot = entity.m_146909_();
        this.yRot = entity.m_146908_();
    }

    /** getPosition() */
    public Vec3 m_90583_() {
        return position;
    }

    /** getXRot() */
    public float m_90589_() {
        return xRot;
    }

    /** getYRot() */
    public float m_90590_() {
        return yRot;
    }

    /** getEntity() */
    @Nullable
    public Entity m_90592_() {
        return entity;
    }
}
