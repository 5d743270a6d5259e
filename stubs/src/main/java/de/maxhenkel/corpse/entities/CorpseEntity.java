// Stand-in for the Corpse mod (not the real mod): the body left where a player died.
package de.maxhenkel.corpse.entities;

import java.util.Optional;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import de.maxhenkel.corpse.corelib.death.Death;

public class CorpseEntity extends Entity {
    @Nullable
    private Death death;

    public CorpseEntity(EntityType<? extends CorpseEntity> type, Level level) {
        super(type, level);
    }

    public void setDeath(Death death) { this.death = death; }

    @Nullable
    public Death getDeath() { return death; }

    /** The id of the death this body belongs to. */
    public Optional<UUID> getCorpseUUID() { return death == null ? Optional.empty() : Optional.of(death.getId()); }

    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
