// Stand-in for Minecraft 1.20.1 (not the real class): a player on the server.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    /** server */
    public final MinecraftServer f_8924_;
    /** connection */
    public final ServerGamePacketListenerImpl f_8906_;

    /** Host constructor: at 0 64 0 in the given level. */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, new BlockPos(0, 64, 0), 0f, profile);
        this.f_8924_ = server;
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    /** serverLevel() */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** teleportTo(level, x, y, z, yaw, pitch): changes dimension when the level differs. */
    public void m_8999_(ServerLevel level, double x, double y, double z, float yaw, float pitch) {
        if (level != m_9236_()) {
            m_9236_().entities().remove(this);
            setLevel(level);
            level.m_7967_(this);
        }
        m_7678_(x, y, z, yaw, pitch);
    }

    /** Host: back at 0 64 0 in the overworld with full health, after a death. */
    public void respawn() {
        dead = false;
        m_21219_();
        m_21153_(m_21233_());
        m_20301_(m_6062_());
        m_183634_();
        m_20256_(net.minecraft.world.phys.Vec3.f_82478_);
        m_36321_();
        f_19802_ = 0;
        m_8999_(f_8924_.m_129783_(), 0, 64, 0, m_146908_(), m_146909_());
    }

    /** Host: whether it died and waits to come back. */
    public boolean isDead() { return dead; }

    @Override
    protected void afterDeath() {
        // A player comes back at once (the host runs respawn() as soon as the current step is over).
    }
}
