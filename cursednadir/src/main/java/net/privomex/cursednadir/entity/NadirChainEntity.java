/*
 * Links an owner UUID to a target UUID, with a mode and a phase value, all kept in synced entity
 * data so both sides see them. A creator sets the link with bind after construction, and readers
 * use ownerId, targetId, mode and phase. On each update where f_46443_ is false, hand and whip
 * chains move onto their owner's position. Any chain is removed once f_19797_ passes 1200.
 */
package net.privomex.cursednadir.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

/**
 * A chain linking an owner to a target, with synced owner, target, mode and phase.
 *
 * <p>Hand and whip chains follow their owner and vanish when the owner is gone; every chain is
 * removed after 1200 ticks.</p>
 */
public class NadirChainEntity extends Entity {

    /**
     * Mode codes are stored in a byte; only MODE_HAND and MODE_WHIP change behavior in the update,
     * and the others just wait out the time limit.
     */
    public static final int MODE_HAND = 0;
    public static final int MODE_GROUND = 1;
    public static final int MODE_WHIP = 2;
    public static final int MODE_ANCHOR = 3;

    private static final EntityDataAccessor<String> OWNER  = SynchedEntityData.m_135353_(NadirChainEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<String> TARGET = SynchedEntityData.m_135353_(NadirChainEntity.class, EntityDataSerializers.f_135030_);
    private static final EntityDataAccessor<Byte> MODE     = SynchedEntityData.m_135353_(NadirChainEntity.class, EntityDataSerializers.f_135027_);
    private static final EntityDataAccessor<Float> PHASE   = SynchedEntityData.m_135353_(NadirChainEntity.class, EntityDataSerializers.f_135029_);

    public NadirChainEntity(EntityType<? extends NadirChainEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    public void bind(@Nullable UUID owner, UUID target, int mode) {
        // A null owner becomes the empty string, which ownerId turns back into null; target must
        // not be null, since toString is called on it.
        f_19804_.m_135381_(OWNER, owner == null ? "" : owner.toString());
        f_19804_.m_135381_(TARGET, target.toString());
        f_19804_.m_135381_(MODE, (byte) mode);
    }

    @Nullable public UUID ownerId() {
        String s = f_19804_.m_135370_(OWNER);
        return s.isEmpty() ? null : UUID.fromString(s);
    }
    @Nullable public UUID targetId() {
        String s = f_19804_.m_135370_(TARGET);
        return s.isEmpty() ? null : UUID.fromString(s);
    }
    public int mode() { return f_19804_.m_135370_(MODE); }

    /**
     * Phase is only set from outside; nothing in this class reads or changes it besides these two
     * accessors.
     */
    public void setPhase(float p) { f_19804_.m_135381_(PHASE, p); }
    public float phase() { return f_19804_.m_135370_(PHASE); }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        UUID owner = ownerId();
        // An ownerless hand or whip chain skips following and, like ground and anchor chains,
        // stays where it is.
        if ((mode() == MODE_HAND || mode() == MODE_WHIP) && owner != null) {
            Player p = ((ServerLevel) m_9236_()).m_46003_(owner);
            // When m_46003_ finds no player for the owner UUID, the chain removes itself at once
            // and skips the time check.
            if (p == null) { m_146870_(); return; }
            m_6034_(p.m_20185_(), p.m_20186_(), p.m_20189_());
        }
        // 20 * 60 = 1200, the removal limit stated for every chain.
        if (f_19797_ > 20 * 60) m_146870_();
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(OWNER, "");
        f_19804_.m_135372_(TARGET, "");
        // Default mode 0 equals MODE_HAND, so an entity that never got bind acts as an ownerless
        // hand chain and does not follow anyone.
        f_19804_.m_135372_(MODE, (byte) 0);
        f_19804_.m_135372_(PHASE, 0f);
    }

    /**
     * Stored data leads to removal instead of being read back, and the writer below stores
     * nothing.
     */
    @Override protected void m_7378_(CompoundTag tag) { m_146870_(); }
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
