package net.privomex.cursednadir.entity;

import net.privomex.cursednadir.CursedNadir;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * A sigil disc that stays where it was laid. Its radius, spin and facing are synced so clients
 * can draw it; it opens over {@link #OPEN_TICKS} ticks after spawning.
 */
public class SigilEntity extends Entity {

    private static final EntityDataAccessor<Float> RADIUS = SynchedEntityData.m_135353_(SigilEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> SPIN   = SynchedEntityData.m_135353_(SigilEntity.class, EntityDataSerializers.f_135029_);
    /** Facing of the disc in degrees, set by {@link #aimAt}. */
    private static final EntityDataAccessor<Float> FACE_YAW   = SynchedEntityData.m_135353_(SigilEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> FACE_PITCH = SynchedEntityData.m_135353_(SigilEntity.class, EntityDataSerializers.f_135029_);
    public static final int OPEN_TICKS = 12; // ~0.6s bloom

    public SigilEntity(EntityType<? extends SigilEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /** Lays a sigil at the given position with the given radius and spin speed. Returns it (null on failure). */
    public static SigilEntity lay(Level level, double x, double y, double z, float radius, float spin) {
        // Creation can yield null; in that case nothing is spawned and callers get null.
        SigilEntity sigil = CursedNadir.SIGIL.get().m_20615_(level);
        if (sigil == null) return null;
        sigil.m_6034_(x, y, z);
        sigil.f_19804_.m_135381_(RADIUS, radius);
        sigil.f_19804_.m_135381_(SPIN, spin);
        // Facing stays at yaw 0, pitch 0 until aimAt is called on the returned sigil.
        level.m_7967_(sigil);
        return sigil;
    }

    public float radius() { return f_19804_.m_135370_(RADIUS); }
    public float spin() { return f_19804_.m_135370_(SPIN); }
    public float faceYaw() { return f_19804_.m_135370_(FACE_YAW); }
    public float facePitch() { return f_19804_.m_135370_(FACE_PITCH); }

    /** Turns the disc to face a position; does nothing if the position is on top of the sigil. */
    public void aimAt(Vec3 at) {
        Vec3 d = at.m_82546_(m_20182_());
        // A squared distance under 1e-4 (0.01 blocks) has no stable direction, so the current
        // facing is kept.
        if (d.m_82556_() < 1.0E-4) return;
        d = d.m_82541_();
        // Yaw is converted from radians to degrees with 180/π.
        f_19804_.m_135381_(FACE_YAW, (float) (Mth.m_14136_(d.f_82479_, d.f_82481_) * (180f / Math.PI)));
        // Example: a point straight above gives -90, straight below gives +90, and a level point
        // gives 0.
        f_19804_.m_135381_(FACE_PITCH, (float) Math.toDegrees(Math.asin(-d.f_82480_)));
    }

    /** Bloom progress 0→1 since spawn (for the renderer). */
    public float open(float partialTick) {
        // Example: at age 6 with partialTick 0, open is 0.5. It stays at 1 from age 12 on.
        return Math.min(1f, (f_19797_ + partialTick) / OPEN_TICKS);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20256_(Vec3.f_82478_); // anchored where laid
    }

    @Override protected void m_8097_() {
        // These defaults matter only for sigils not made through lay, which always sets radius and
        // spin.
        f_19804_.m_135372_(RADIUS, 4f);
        f_19804_.m_135372_(SPIN, 0.35f);
        f_19804_.m_135372_(FACE_YAW, 0f);
        f_19804_.m_135372_(FACE_PITCH, 0f);
    }
    @Override public boolean m_6087_() { return false; }
    /**
     * Saved sigils discard themselves on load, and nothing is written on save, so none survive a
     * reload.
     */
    @Override protected void m_7378_(CompoundTag tag) { m_146870_(); }
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
