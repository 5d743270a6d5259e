// Stand-in for Minecraft 1.20.1 (not the real class): an entity with an owner that hits things.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    /** setOwner(owner) */
    public void m_5602_(@Nullable Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** getOwner() */
    @Nullable
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        if (ownerUUID != null && m_9236_() instanceof ServerLevel sl) {
            cachedOwner = sl.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    /** updateRotation(): faces along its motion. */
    protected void m_37283_() {
        Vec3 m = m_20184_();
        if (m.m_82556_() < 1.0E-9) return;
        // The real method blends toward the new yaw and pitch from the previous tick's rotation;
        // this stub sets them outright, and the early return above keeps the old rotation when
        // motion is near zero.
        m_146922_((float) Math.toDegrees(Math.atan2(m.f_82479_, m.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(m.f_82480_, m.m_165924_())));
    }

    /** onHit(result): onHitEntity or onHitBlock. */
    protected void m_6532_(HitResult result) {
        if (result.m_6662_() == HitResult.Type.ENTITY) m_5790_((EntityHitResult) result);
        else if (result.m_6662_() == HitResult.Type.BLOCK) m_8060_((BlockHitResult) result);
    }

    /** onHitEntity(result) */
    protected void m_5790_(EntityHitResult result) {}

    /** onHitBlock(result) */
    protected void m_8060_(BlockHitResult result) {}

    /** canHitEntity(entity): living, pickable things. */
    protected boolean m_5603_(Entity entity) { return entity.m_6084_() && entity.m_6087_(); }
}
