/*
 * Flies a damaging projectile from its owner and moves it by hand on each update. Optional homing
 * first bends the velocity toward the UUID set with home. Then, where f_46443_ is false, the path
 * for this step is swept for blocks and entities before the lance moves. A hit goes to m_6532_,
 * and the overrides below handle it as m_5790_ for entities and m_8060_ for blocks; both play
 * effects and remove the lance. Without a hit it moves, slows by 0.999, drops by 0.004 and is
 * removed once f_19797_ passes 60.
 */
package net.privomex.cursednadir.entity;

import java.util.UUID;

import net.privomex.cursednadir.CursedNadir;
import net.privomex.cursednadir.ability.NadirManager;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/** A shadow lance that flies in a line with slight drop, optionally curving toward a mark, and breaks on the first thing it hits. */
public class ShadowLanceEntity extends Projectile {

    /**
     * This value is used when the lance is built from the type alone; the owner constructor
     * overwrites it.
     */
    private float damage = 14f;
    private UUID homing;

    public ShadowLanceEntity(EntityType<? extends ShadowLanceEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = false;
    }

    public ShadowLanceEntity(Level level, LivingEntity owner, float damage) {
        this(CursedNadir.LANCE.get(), level);
        m_5602_(owner);
        this.damage = damage;
        // Starts at the owner's x and z and 0.2 below m_20188_. No velocity is given here, so the
        // caller must set it, or the lance only sinks.
        m_6034_(owner.m_20185_(), owner.m_20188_() - 0.2, owner.m_20189_());
    }

    @Override
    protected void m_8097_() {}

    /** Steers toward this mark every tick as it flies. */
    public void home(UUID target) { this.homing = target; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Gentle homing: steer the flight direction toward the mark before it moves.
        if (homing != null && !m_9236_().f_46443_ && m_9236_() instanceof ServerLevel sl) {
            Entity mark = sl.m_8791_(homing);
            // A mark that is missing, is not a LivingEntity, or fails m_6084_ leaves the velocity
            // untouched.
            if (mark instanceof LivingEntity markLiving && markLiving.m_6084_()) {
                // Unit vector from the lance to the mark's position raised by half of m_20206_.
                Vec3 want = markLiving.m_20182_().m_82520_(0, markLiving.m_20206_() * 0.5, 0).m_82546_(m_20182_()).m_82541_();
                Vec3 now = m_20184_();
                double speed = now.m_82553_();
                // Blends 78% of the current heading with 22% toward the mark and keeps the old
                // speed. A heading of (1,0,0) with the mark along (0,0,1) becomes about
                // (0.96,0,0.27), a turn of nearly 16° per step.
                Vec3 steered = now.m_82541_().m_82490_(0.78).m_82549_(want.m_82490_(0.22)).m_82541_().m_82490_(speed);
                m_20256_(steered);
            }
        }
        Vec3 motion = m_20184_();

        // Sweep this tick's path for walls and entities before moving.
        if (!m_9236_().f_46443_) {
            Vec3 from = m_20182_();
            Vec3 to = from.m_82549_(motion);
            BlockHitResult wall = m_9236_().m_45547_(new ClipContext(from, to, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, this));
            // Entities are searched only up to the wall hit point, so a body behind the wall can't
            // be struck through it.
            Vec3 limit = wall.m_6662_() == HitResult.Type.MISS ? to : wall.m_82450_();
            // The search box is the lance's box stretched along motion and grown by 1.0 on each
            // side; the owner is excluded here and in m_5603_.
            EntityHitResult body = ProjectileUtil.m_37304_(m_9236_(), this, from, limit, m_20191_().m_82369_(motion).m_82400_(1.0), e -> m_5603_(e) && e != m_19749_());
            // An entity hit wins over a wall hit in the same step, and returning skips the move so
            // the lance stops at the impact.
            if (body != null) { m_6532_(body); return; }
            if (wall.m_6662_() != HitResult.Type.MISS) { m_6532_(wall); return; }
        }
        m_6034_(m_20185_() + motion.f_82479_, m_20186_() + motion.f_82480_, m_20189_() + motion.f_82481_);
        // Example: a velocity of (2, 0, 0) becomes (1.998, -0.004, 0) for the next step.
        m_20256_(motion.m_82490_(0.999).m_82520_(0, -0.004, 0));

        this.m_37283_();
        if (!m_9236_().f_46443_) {
            ServerLevel sl = (ServerLevel) m_9236_();
            // Trail particles, with a crackle every third tick.
            sl.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_(), m_20189_(), 8, 0.12, 0.12, 0.12, 0.02);
            sl.m_8767_(ParticleTypes.f_123790_, m_20185_(), m_20186_(), m_20189_(), 3, 0.14, 0.14, 0.14, 0.03);
            if (f_19797_ % 3 == 0) sl.m_5594_(null, m_20183_(), SoundEvents.f_12230_, SoundSource.PLAYERS, 0.5f, 0.35f);
            // The age limit is checked only after the move, on the same side as the sweep.
            if (f_19797_ > 60) m_146870_();
        }
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        super.m_5790_(result);
        if (m_9236_().f_46443_) return;
        Entity target = result.m_82443_();
        Entity owner = m_19749_();
        if (target instanceof LivingEntity le) {
            le.f_19802_ = 0; // clear i-frames so the hit always lands
            // The damage source credits the owner when it is a LivingEntity and otherwise falls
            // back to m_269264_; the amount is the damage field.
            le.m_6469_(owner instanceof LivingEntity ownerLiving ? m_269291_().m_269299_(this, ownerLiving) : m_269291_().m_269264_(), damage);
            le.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 2, false, true));
            // Cut off the target's RCT for 120 ticks, then push it along the lance's flight.
            NadirManager.severRctExternal(le, 120);
            // Adds 0.35 in the lance's direction of travel to the target's current velocity
            // instead of replacing it.
            le.m_20256_(le.m_20184_().m_82549_(m_20184_().m_82541_().m_82490_(0.35)));
            le.f_19864_ = true; // so the push is synced to clients
            ServerLevel sl = (ServerLevel) m_9236_();
            // Impact burst at the target.
            sl.m_8767_(ParticleTypes.f_123790_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 60, 0.35, 0.6, 0.35, 0.22);
            sl.m_8767_(ParticleTypes.f_123765_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 45, 0.35, 0.5, 0.35, 0.16);
            sl.m_8767_(ParticleTypes.f_123813_, target.m_20185_(), target.m_20186_() + 1.0, target.m_20189_(), 1, 0, 0, 0, 0);
            sl.m_5594_(null, m_20183_(), SoundEvents.f_12514_, SoundSource.PLAYERS, 1.8f, 0.3f);
            sl.m_5594_(null, m_20183_(), SoundEvents.f_12313_, SoundSource.PLAYERS, 1.5f, 0.4f);
            sl.m_5594_(null, m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 1.1f, 0.5f);
            sl.m_5594_(null, m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.0f, 0.5f);
        }
        // This line is reached for any entity where f_46443_ is false, so a non-living target also
        // removes the lance, without taking damage.
        m_146870_(); // one lance, one target
    }

    @Override
    protected void m_8060_(BlockHitResult result) {
        super.m_8060_(result);
        if (m_9236_().f_46443_) return;
        ServerLevel sl = (ServerLevel) m_9236_();
        // A block hit plays sounds and a particle burst at the lance and then removes it; no
        // damage is dealt.
        sl.m_5594_(null, m_20183_(), SoundEvents.f_12515_, SoundSource.PLAYERS, 1.5f, 0.35f);
        sl.m_5594_(null, m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.6f, 1.7f);
        sl.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_(), m_20189_(), 40, 0.35, 0.35, 0.35, 0.16);
        sl.m_8767_(ParticleTypes.f_123790_, m_20185_(), m_20186_(), m_20189_(), 24, 0.4, 0.4, 0.4, 0.14);
        sl.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_(), m_20189_(), 1, 0, 0, 0, 0);
        m_146870_();
    }

    @Override
    protected boolean m_5603_(Entity entity) {
        // The owner is never a valid target, even where the parent check would accept it.
        return super.m_5603_(entity) && entity != m_19749_();
    }

    @Override public boolean m_6087_() { return false; }
    /**
     * Stored data leads to removal instead of being read back; the homing target and damage are
     * never written.
     */
    @Override protected void m_7378_(CompoundTag tag) { m_146870_(); }
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
