package net.privomex.cursednadir.net;

import java.util.UUID;
import java.util.function.Supplier;

import net.privomex.cursednadir.ability.NadirManager;
import net.privomex.cursednadir.client.NadirLayer;
import net.privomex.cursednadir.client.NadirVeil;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Packets. */
public final class NadirNet {

    private static final String PROTOCOL = "1";

    /**
     * Both peers must report exactly this version string or the connection is refused, so change
     * it whenever packet order or layout changes.
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("cursednadir", "main"),
            () -> PROTOCOL,
            version -> PROTOCOL.equals(version),
            version -> PROTOCOL.equals(version)
    );

    private NadirNet() {}

    public static void register() {
        // Ids follow registration order, so new messages go at the end and both sides must
        // register in the same order.
        int id = 0;
        CHANNEL.registerMessage(id++, C2SWings.class, C2SWings::encode, C2SWings::decode, C2SWings::handle);
        CHANNEL.registerMessage(id++, C2SSoar.class, C2SSoar::encode, C2SSoar::decode, C2SSoar::handle);
        CHANNEL.registerMessage(id++, S2CVeil.class, S2CVeil::encode, S2CVeil::decode, S2CVeil::handle);
        CHANNEL.registerMessage(id++, S2CUser.class, S2CUser::encode, S2CUser::decode, S2CUser::handle);
        CHANNEL.registerMessage(id++, S2CUnder.class, S2CUnder::encode, S2CUnder::decode, S2CUnder::handle);
    }

    public static void toAll(Object msg) {
        // This goes to every connected player, not only those near the subject.
        CHANNEL.send(PacketDistributor.ALL.noArg(), msg);
    }

    public static void toServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    public static void toClient(ServerPlayer player, Object msg) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    /** C2S - Toggle the sender's wings */
    public static class C2SWings {
        /**
         * The payload is empty; the packet type alone is the request.
         */
        public static void encode(C2SWings msg, FriendlyByteBuf buf) {}
        public static C2SWings decode(FriendlyByteBuf buf) {return new C2SWings();}
        public static void handle(C2SWings msg, Supplier<NetworkEvent.Context> ctx) {
            // The handler runs off the main thread, so game state is touched only inside the
            // queued task.
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                // The sender is null unless the packet came from a player connection, and then it
                // is dropped.
                if (sender != null) NadirManager.toggleWings(sender);
            });
            // The packet is marked handled at once, before the queued task runs.
            ctx.get().setPacketHandled(true);
        }
    }

    /** C2S - Soar key held state */
    public static class C2SSoar {
        private final boolean held;

        public C2SSoar(boolean held) {
            this.held = held;
        }

        public static void encode(C2SSoar msg, FriendlyByteBuf buf) {
            buf.writeBoolean(msg.held);
        }

        public static C2SSoar decode(FriendlyByteBuf buf) {
            return new C2SSoar(buf.readBoolean());
        }

        public static void handle(C2SSoar msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                if (sender != null) NadirManager.setSoaring(sender, msg.held);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** S2C - Player veil intensity */
    public static class S2CVeil {
        private final float intensity;

        public S2CVeil(float intensity) {
            this.intensity = intensity;
        }

        public static void encode(S2CVeil msg, FriendlyByteBuf buf) {
            buf.writeFloat(msg.intensity);
        }

        public static S2CVeil decode(FriendlyByteBuf buf) {
            return new S2CVeil(buf.readFloat());
        }

        public static void handle(S2CVeil msg, Supplier<NetworkEvent.Context> ctx) {
            // The nested supplier keeps client-only classes from loading on a dedicated server.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> NadirVeil.setIntensity(msg.intensity)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** S2C - Whether a player is a user */
    public static class S2CUser {
        private final UUID player;
        private final boolean user;

        public S2CUser(UUID player, boolean user) {
            this.player = player;
            this.user = user;
        }

        public static void encode(S2CUser msg, FriendlyByteBuf buf) {
            // Decode must read the same fields in this same order, player first and flag second.
            buf.m_130077_(msg.player);
            buf.writeBoolean(msg.user);
        }

        public static S2CUser decode(FriendlyByteBuf buf) {
            // Argument order matters here: the player is read before the flag.
            return new S2CUser(buf.m_130259_(), buf.readBoolean());
        }

        public static void handle(S2CUser msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> NadirLayer.set(msg.player, msg.user)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** S2C - Player's under state */
    public static class S2CUnder {
        private final UUID player;
        private final boolean under;

        public S2CUnder(UUID player, boolean under) {
            this.player = player;
            this.under = under;
        }

        public static void encode(S2CUnder msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.player);
            buf.writeBoolean(msg.under);
        }

        public static S2CUnder decode(FriendlyByteBuf buf) {
            return new S2CUnder(buf.m_130259_(), buf.readBoolean());
        }

        public static void handle(S2CUnder msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> NadirLayer.setUnder(msg.player, msg.under)));
            ctx.get().setPacketHandled(true);
        }
    }
}
