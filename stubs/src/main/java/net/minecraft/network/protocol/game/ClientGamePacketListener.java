// Stand-in for Minecraft 1.20.1 (not the real class): the client side's game packet listener (plain marker here).
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
