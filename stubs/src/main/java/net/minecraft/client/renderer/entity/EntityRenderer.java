// Stand-in for Minecraft 1.20.1 (not the real class): draws one kind of entity.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

public abstract class EntityRenderer<T extends Entity> {
    /** shadowRadius */
    protected float f_114477_;

    protected EntityRenderer(EntityRendererProvider.Context context) {
    }

    /** shouldRender(entity, frustum, camX, camY, camZ): within 128 blocks of the camera and in view */
    public boolean m_5523_(T entity, Frustum frustum, double camX, double camY, double camZ) {
        double dx = entity.m_20185_() - camX, dy = entity.m_20186_() - camY, dz = entity.m_20189_() - camZ;
        return dx * dx + dy * dy + dz * dz < 128.0 * 128.0 && frustum.m_113029_(entity.m_20191_());
    }

    /** render(entity, yaw, partialTick, pose, buffers, light): the base draws nothing more */
    public void m_7392_(T entity, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
    }

    /** getTextureLocation(entity) */
    public abstract ResourceLocation m_5478_(T entity);
}
