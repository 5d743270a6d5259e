// Stand-in for Minecraft 1.20.1 (not the real class): display entities.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
    }

    @Override protected void m_8097_() {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    /**
     * Returns null here; Minecraft's display returns an add-entity packet.
     */
    @Override public Packet<ClientGamePacketListener> m_5654_() { return null; }

    public static class BlockDisplay extends Display {
        public BlockDisplay(EntityType<?> type, Level level) { super(type, level); }
    }
}
