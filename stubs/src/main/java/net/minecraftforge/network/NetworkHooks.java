// Stand-in for Forge 47 (not the real class): network helpers. In one JVM no packet travels, so the spawn packet
// only names its entity.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public class NetworkHooks {
    private NetworkHooks() {}

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        return new SpawnEntity(entity);
    }

    /** The packet that would tell a client to spawn this entity. */
    public record SpawnEntity(Entity entity) implements Packet<ClientGamePacketListener> {}
}
