// Stand-in for Minecraft 1.20.1 (not the real class): a player's connection; teleport moves the player at once.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    /** player */
    public final ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.f_9743_ = player; }

    /** teleport(x, y, z, yaw, pitch) */
    public void m_9774_(double x, double y, double z, float yaw, float pitch) {
        f_9743_.m_7678_(x, y, z, yaw, pitch);
    }
}
