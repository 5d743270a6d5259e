// Stand-in for Forge 47 (not the real class): where a message to clients goes. The one client here is the
// client's own player (standin.Game.clientPlayer()): a target reaches it or not.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import standin.Game;

public class PacketDistributor<T> {
    /** One player: reaches the client when it is the client's own player. */
    public static final PacketDistributor<ServerPlayer> PLAYER =
            new PacketDistributor<>(s -> { ServerPlayer p = s.get(); return p != null && p == Game.clientPlayer(); });
    /** Every player: reaches the client once when the client's own player is online. */
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>(s -> Game.clientPlayer() != null);

    private final Predicate<Supplier<T>> reachesClient;

    private PacketDistributor(Predicate<Supplier<T>> reachesClient) { this.reachesClient = reachesClient; }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> reachesClient.test(input));
    }

    public PacketTarget noArg() { return with(() -> null); }

    public static final class PacketTarget {
        private final Supplier<Boolean> reachesClient;

        private PacketTarget(Supplier<Boolean> reachesClient) { this.reachesClient = reachesClient; }

        /** Host-side: whether a message to this target is delivered to the client. */
        public boolean reachesClient() { return reachesClient.get(); }
    }
}
