/*
 * Spawns a motionless copy of a player that keeps the player's UUID and body rotation in synced
 * entity data, gives a fade value for drawing, and removes itself once f_19797_ passes LIFETIME.
 * The leave method creates, places and fills the entity before adding it to the level, and ownerId
 * and bodyRot read back what it stored.
 */
package net.privomex.cursednadir.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.privomex.cursednadir.CursedNadir;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

/**
 * An afterimage of a player that stands in place for {@link #LIFETIME} ticks and fades out.
 * The owner is kept as a synced UUID string, along with the owner's body rotation.
 */
public class AfterimageEntity extends Entity {

    public static final int LIFETIME = 30; // 1.5s

    private static final EntityDataAccessor<String> OWNER = SynchedEntityData.m_135353_(AfterimageEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Float> BODY_ROT = SynchedEntityData.m_135353_(AfterimageEntity.class, EntityDataSerializers.f_135029_);

    public AfterimageEntity(EntityType<? extends AfterimageEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    /** Leaves an afterimage of {@code who} at their current spot. Returns it (null on failure). */
    public static AfterimageEntity leave(Level level, Player who) {
        // m_20615_ may give null, in which case nothing is added to the level and the caller gets
        // null.
        AfterimageEntity image = CursedNadir.AFTERIMAGE.get().m_20615_(level);
        if (image == null) return null;
        // Takes the player's position and m_146908_ as the first angle, with the second angle
        // fixed at 0.
        image.m_7678_(who.m_20185_(), who.m_20186_(), who.m_20189_(), who.m_146908_(), 0f);
        image.f_19804_.m_135381_(OWNER, who.m_20148_().toString());
        image.f_19804_.m_135381_(BODY_ROT, who.f_20883_);
        // Both synced values are written before the image is handed to m_7967_, so they are
        // already set when it is added.
        level.m_7967_(image);
        return image;
    }

    @Nullable
    public UUID ownerId() {
        String s = f_19804_.m_135370_(OWNER);
        // The empty string is the default from m_8097_, so an image never filled by leave reports
        // no owner.
        return s.isEmpty() ? null : UUID.fromString(s);
    }
    public float bodyRot() { return f_19804_.m_135370_(BODY_ROT); }

    /** Fade progress, 0 (just spawned) → 1 (about to vanish). */
    public float fade(float partialTick) {
        // Example: f_19797_ = 15 and partialTick = 0.5 give 15.5 / 30 ≈ 0.52; from f_19797_ = 30
        // on the result stays clamped at 1.
        return Math.min(1f, (f_19797_ + partialTick) / LIFETIME);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.m_20256_(Vec3.f_82478_);
        // Removal happens only where f_46443_ is false and waits until f_19797_ exceeds 30, so the
        // image lasts one more count after fade reaches 1.
        if (!m_9236_().f_46443_ && f_19797_ > LIFETIME) m_146870_();
    }

    @Override protected void m_8097_() {
        f_19804_.m_135372_(OWNER, "");
        f_19804_.m_135372_(BODY_ROT, 0f);
    }
    @Override public boolean m_6087_() { return false; }
    /**
     * Stored data is never read back: the entity removes itself instead, and the writer below
     * stores nothing.
     */
    @Override protected void m_7378_(CompoundTag tag) { m_146870_(); }
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
