/*
 * Defines one Forge SimpleChannel and every message the mod sends over it. Each message is a class
 * with static encode, decode and handle methods, which register() binds under a running numeric
 * id. Client-to-server handlers queue their work onto the main thread and pass the sending
 * ServerPlayer to NadirManager or NadirLedger. Server-to-client handlers pass their payload
 * through DistExecutor to client-only code: NadirLayer, NadirVeil and the two ledger screens. Both
 * sides must call register() with the same order of calls before the send helpers are used.
 */
package net.privomex.cursednadir.net;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.privomex.cursednadir.ability.NadirCorpse;
import net.privomex.cursednadir.ability.NadirLedger;
import net.privomex.cursednadir.ability.NadirManager;
import net.privomex.cursednadir.client.NadirGravesScreen;
import net.privomex.cursednadir.client.NadirLayer;
import net.privomex.cursednadir.client.NadirLedgerScreen;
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

/** Every packet the mod sends, both directions, on one channel. */
public final class NadirNet {

    private NadirNet() {}

    /**
     * Both acceptance checks compare the remote side's version string with this one. A peer
     * reporting anything else is refused on this channel, so a change to any wire layout needs a
     * new value here.
     */
    private static final String PROTOCOL = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("cursednadir", "main"),
            () -> PROTOCOL, PROTOCOL::equals, PROTOCOL::equals);

    public static void register() {
        // Ids are handed out in call order from 0, so the order of these calls is part of the wire
        // format: C2SWings is 0 and C2SPage is 13. Inserting, removing or reordering a line shifts
        // every later id. Appending at the end leaves existing ids alone.
        int id = 0;
        // C2S
        CHANNEL.registerMessage(id++, C2SWings.class, C2SWings::encode, C2SWings::decode, C2SWings::handle);
        CHANNEL.registerMessage(id++, C2SSoar.class, C2SSoar::encode, C2SSoar::decode, C2SSoar::handle);
        // S2C
        CHANNEL.registerMessage(id++, S2CVeil.class, S2CVeil::encode, S2CVeil::decode, S2CVeil::handle);
        CHANNEL.registerMessage(id++, S2CUser.class, S2CUser::encode, S2CUser::decode, S2CUser::handle);
        CHANNEL.registerMessage(id++, S2CUnder.class, S2CUnder::encode, S2CUnder::decode, S2CUnder::handle);
        CHANNEL.registerMessage(id++, S2CStain.class, S2CStain::encode, S2CStain::decode, S2CStain::handle);
        CHANNEL.registerMessage(id++, S2CLedger.class, S2CLedger::encode, S2CLedger::decode, S2CLedger::handle);
        CHANNEL.registerMessage(id++, S2CGraves.class, S2CGraves::encode, S2CGraves::decode, S2CGraves::handle);
        // C2S
        CHANNEL.registerMessage(id++, C2SLedgerKey.class, C2SLedgerKey::encode, C2SLedgerKey::decode, C2SLedgerKey::handle);
        CHANNEL.registerMessage(id++, C2SDismiss.class, C2SDismiss::encode, C2SDismiss::decode, C2SDismiss::handle);
        CHANNEL.registerMessage(id++, C2SDescend.class, C2SDescend::encode, C2SDescend::decode, C2SDescend::handle);
        CHANNEL.registerMessage(id++, C2SDeaths.class, C2SDeaths::encode, C2SDeaths::decode, C2SDeaths::handle);
        CHANNEL.registerMessage(id++, C2SReach.class, C2SReach::encode, C2SReach::decode, C2SReach::handle);
        CHANNEL.registerMessage(id++, C2SPage.class, C2SPage::encode, C2SPage::decode, C2SPage::handle);
    }

    /**
     * Sends to every connected client; the other two helpers target the server or one player.
     */
    public static void toAll(Object msg) {
        CHANNEL.send(PacketDistributor.ALL.noArg(), msg);
    }

    public static void toServer(Object msg) {
        CHANNEL.sendToServer(msg);
    }

    public static void toClient(ServerPlayer player, Object msg) {
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), msg);
    }

    // ---- C2S --------------------------------------------------------------------

    /** Holder toggled Nadir Wings. Server decides whether it can be honored. */
    public static class C2SWings {
        public C2SWings() {}
        public static void encode(C2SWings msg, FriendlyByteBuf buf) {}
        public static C2SWings decode(FriendlyByteBuf buf) { return new C2SWings(); }
        /**
         * The sender is looked up inside the queued task, on the main thread. A message with no
         * sending player is dropped without effect. The packet is marked handled at once, even
         * though the work runs later.
         */
        public static void handle(C2SWings msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                if (sender != null) NadirManager.toggleWings(sender);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Whether the holder is holding soar-flight. */
    public static class C2SSoar {
        private final boolean held;
        public C2SSoar(boolean held) { this.held = held; }
        /**
         * The payload is one boolean; the server learns of both press and release through it.
         */
        public static void encode(C2SSoar msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.held); }
        public static C2SSoar decode(FriendlyByteBuf buf) { return new C2SSoar(buf.readBoolean()); }
        public static void handle(C2SSoar msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                if (sender != null) NadirManager.setSoaring(sender, msg.held);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // ---- S2C --------------------------------------------------------------------

    /** Server tells clients a player is (or stopped being) a User. */
    public static class S2CUser {
        private final UUID player;
        private final boolean user;
        public S2CUser(UUID player, boolean user) { this.player = player; this.user = user; }
        /**
         * Writes the UUID before the flag, and decode reads them in the same order. This pairing
         * repeats in S2CUnder and S2CStain.
         */
        public static void encode(S2CUser msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.player); buf.writeBoolean(msg.user);
        }
        public static S2CUser decode(FriendlyByteBuf buf) { return new S2CUser(buf.m_130259_(), buf.readBoolean()); }
        public static void handle(S2CUser msg, Supplier<NetworkEvent.Context> ctx) {
            // DistExecutor takes a supplier of a Runnable, hence the two lambdas. The inner one,
            // which names NadirLayer, runs only on the client, so a dedicated server never touches
            // client classes.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> NadirLayer.set(msg.player, msg.user)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Server tells clients whether a player is under right now. */
    public static class S2CUnder {
        private final UUID player;
        private final boolean under;
        public S2CUnder(UUID player, boolean under) { this.player = player; this.under = under; }
        public static void encode(S2CUnder msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.player); buf.writeBoolean(msg.under);
        }
        public static S2CUnder decode(FriendlyByteBuf buf) { return new S2CUnder(buf.m_130259_(), buf.readBoolean()); }
        /**
         * Same path as S2CUser, but it reports the current under state to NadirLayer.setUnder
         * instead of user status.
         */
        public static void handle(S2CUnder msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> NadirLayer.setUnder(msg.player, msg.under)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Server tells the client how strong its Veil is. */
    public static class S2CVeil {
        private final float intensity;
        public S2CVeil(float intensity) { this.intensity = intensity; }
        /**
         * The float travels as-is; nothing here limits its range before it reaches
         * NadirVeil.setIntensity.
         */
        public static void encode(S2CVeil msg, FriendlyByteBuf buf) { buf.writeFloat(msg.intensity); }
        public static S2CVeil decode(FriendlyByteBuf buf) { return new S2CVeil(buf.readFloat()); }
        public static void handle(S2CVeil msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> NadirVeil.setIntensity(msg.intensity)));
            ctx.get().setPacketHandled(true);
        }
    }

    // ---- The Ledger ---------------------------------------------------------------

    /** A name on the ledger, wire-sized. */
    public record LedgerName(UUID id, String name, double x, double y, double z,
                             String dimension, boolean online, int deaths) {}

    /** An item on the ledger, wire-sized. */
    public record LedgerItem(UUID id, String what, double x, double y, double z, String dimension) {}

    /** What a player sees when they open the Ledger: the names kept, and the items kept. */
    public static class S2CLedger {
        public final List<LedgerName> names;
        public final List<LedgerItem> items;

        /**
         * Keeps the given lists without copying, so they must not change between construction and
         * sending.
         */
        public S2CLedger(List<LedgerName> names, List<LedgerItem> items) {
            this.names = names;
            this.items = items;
        }

        /**
         * Layout: a count written with m_130130_, then each name's fields in record order, then a
         * second count and the items. The length caps passed with each string (64 for a player
         * name, 128 for the other texts) are repeated in decode and must stay in step with it.
         */
        public static void encode(S2CLedger msg, FriendlyByteBuf buf) {
            buf.m_130130_(msg.names.size());
            for (LedgerName n : msg.names) {
                buf.m_130077_(n.id());
                buf.m_130072_(n.name(), 64);
                buf.writeDouble(n.x());
                buf.writeDouble(n.y());
                buf.writeDouble(n.z());
                buf.m_130072_(n.dimension(), 128);
                buf.writeBoolean(n.online());
                buf.m_130130_(n.deaths());
            }
            buf.m_130130_(msg.items.size());
            for (LedgerItem i : msg.items) {
                buf.m_130077_(i.id());
                buf.m_130072_(i.what(), 128);
                buf.writeDouble(i.x());
                buf.writeDouble(i.y());
                buf.writeDouble(i.z());
                buf.m_130072_(i.dimension(), 128);
            }
        }

        public static S2CLedger decode(FriendlyByteBuf buf) {
            List<LedgerName> names = new ArrayList<>();
            // Java evaluates constructor arguments left to right, so each read lands in the record
            // component at its position. Reordering LedgerName's components without changing
            // encode would mix up the fields silently.
            int n = buf.m_130242_();
            for (int j = 0; j < n; j++) names.add(new LedgerName(buf.m_130259_(),
                    buf.m_130136_(64), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.m_130136_(128), buf.readBoolean(), buf.m_130242_()));
            List<LedgerItem> items = new ArrayList<>();
            int m = buf.m_130242_();
            for (int j = 0; j < m; j++) items.add(new LedgerItem(buf.m_130259_(),
                    buf.m_130136_(128), buf.readDouble(), buf.readDouble(), buf.readDouble(),
                    buf.m_130136_(128)));
            return new S2CLedger(names, items);
        }

        public static void handle(S2CLedger msg, Supplier<NetworkEvent.Context> ctx) {
            // The screen is opened only on the client, from the main thread, with the decoded
            // message itself.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> NadirLedgerScreen.open(msg)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** The graves of one target player, opened in the graves screen. */
    public static class S2CGraves {
        public final UUID target;
        public final List<NadirCorpse.Grave> graves;

        public S2CGraves(UUID target, List<NadirCorpse.Grave> graves) {
            this.target = target;
            this.graves = graves;
        }

        /**
         * Writes the target first, then the count and each grave. A null playerName or dimension
         * is written as an empty string, so after decode these two fields are never null.
         */
        public static void encode(S2CGraves msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.target);
            buf.m_130130_(msg.graves.size());
            for (var g : msg.graves) {
                buf.m_130077_(g.deathId());
                buf.m_130072_(g.playerName() == null ? "" : g.playerName(), 64);
                buf.writeLong(g.timestamp());
                buf.writeDouble(g.x());
                buf.writeDouble(g.y());
                buf.writeDouble(g.z());
                buf.m_130072_(g.dimension() == null ? "" : g.dimension(), 128);
                buf.m_130130_(g.experience());
                buf.m_130130_(g.itemCount());
                buf.writeBoolean(g.corpseStanding());
            }
        }

        public static S2CGraves decode(FriendlyByteBuf buf) {
            UUID target = buf.m_130259_();
            List<NadirCorpse.Grave> out = new ArrayList<>();
            int n = buf.m_130242_();
            // Reads in exactly the order encode writes: id, name, timestamp, x, y, z, dimension,
            // experience, item count and the standing flag. Left-to-right argument evaluation
            // lines each read up with the Grave constructor's position.
            for (int j = 0; j < n; j++) out.add(new NadirCorpse.Grave(
                    buf.m_130259_(), buf.m_130136_(64), buf.readLong(), buf.readDouble(),
                    buf.readDouble(), buf.readDouble(), buf.m_130136_(128),
                    buf.m_130242_(), buf.m_130242_(), buf.readBoolean()));
            return new S2CGraves(target, out);
        }

        public static void handle(S2CGraves msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> NadirGravesScreen.open(msg)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Server tells clients a player is/is not Dimly Stained. */
    public static class S2CStain {
        private final UUID player;
        private final boolean stained;
        public S2CStain(UUID player, boolean stained) { this.player = player; this.stained = stained; }
        public static void encode(S2CStain msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.player); buf.writeBoolean(msg.stained);
        }
        public static S2CStain decode(FriendlyByteBuf buf) { return new S2CStain(buf.m_130259_(), buf.readBoolean()); }
        /**
         * Like S2CUser, but it sets the stained mark through NadirLayer.setStained.
         */
        public static void handle(S2CStain msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> NadirLayer.setStained(msg.player, msg.stained)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client tells the server the ledger key went down or up. */
    public static class C2SLedgerKey {
        private final boolean down;
        public C2SLedgerKey(boolean down) { this.down = down; }
        public static void encode(C2SLedgerKey msg, FriendlyByteBuf buf) { buf.writeBoolean(msg.down); }
        public static C2SLedgerKey decode(FriendlyByteBuf buf) { return new C2SLedgerKey(buf.readBoolean()); }
        /**
         * Both the press and the release are sent, so NadirManager.ledgerKey sees each edge and
         * can react to how long the key is held.
         */
        public static void handle(C2SLedgerKey msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                if (sender != null) NadirManager.ledgerKey(sender, msg.down);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client asks to dismiss a name, or an item, from the ledger. */
    public static class C2SDismiss {
        private final UUID id;
        private final boolean item;
        /**
         * The flag tells NadirLedger.dismiss whether the id belongs to an item (true) or to a name
         * (false).
         */
        public C2SDismiss(UUID id, boolean item) { this.id = id; this.item = item; }
        public static void encode(C2SDismiss msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.id); buf.writeBoolean(msg.item);
        }
        public static C2SDismiss decode(FriendlyByteBuf buf) { return new C2SDismiss(buf.m_130259_(), buf.readBoolean()); }
        public static void handle(C2SDismiss msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                if (sender != null) NadirLedger.dismiss(sender, msg.id, msg.item);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client asks to begin a descent toward a target. */
    public static class C2SDescend {
        private final UUID target;
        public C2SDescend(UUID target) { this.target = target; }
        public static void encode(C2SDescend msg, FriendlyByteBuf buf) { buf.m_130077_(msg.target); }
        public static C2SDescend decode(FriendlyByteBuf buf) { return new C2SDescend(buf.m_130259_()); }
        /**
         * Like the other client requests, the target UUID is passed straight to NadirLedger with
         * the sender; this handler checks nothing else.
         */
        public static void handle(C2SDescend msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                if (sender != null) NadirLedger.beginDescent(sender, msg.target);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client asks to see a target's deaths. */
    public static class C2SDeaths {
        private final UUID target;
        public C2SDeaths(UUID target) { this.target = target; }
        public static void encode(C2SDeaths msg, FriendlyByteBuf buf) { buf.m_130077_(msg.target); }
        public static C2SDeaths decode(FriendlyByteBuf buf) { return new C2SDeaths(buf.m_130259_()); }
        /**
         * The answer, if any, comes from NadirLedger.openDeaths; S2CGraves is the message that
         * carries graves to the client.
         */
        public static void handle(C2SDeaths msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                if (sender != null) NadirLedger.openDeaths(sender, msg.target);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client asks to reach into one of a target's deaths. */
    public static class C2SReach {
        private final UUID target;
        private final UUID death;
        public C2SReach(UUID target, UUID death) { this.target = target; this.death = death; }
        public static void encode(C2SReach msg, FriendlyByteBuf buf) {
            buf.m_130077_(msg.target); buf.m_130077_(msg.death);
        }
        public static C2SReach decode(FriendlyByteBuf buf) {
            // Both fields are UUIDs, so if the read order and the write order ever differed,
            // target and death would swap with no error. They are read as target, then death, just
            // as encode writes them.
            return new C2SReach(buf.m_130259_(), buf.m_130259_());
        }
        public static void handle(C2SReach msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                if (sender != null) NadirLedger.reachInto(sender, msg.target, msg.death);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client asks the server to open the Ledger. */
    public static class C2SPage {
        public C2SPage() {}
        public static void encode(C2SPage msg, FriendlyByteBuf buf) {}
        /**
         * The payload is empty; the message's arrival alone asks the server to open the Ledger for
         * the sender.
         */
        public static C2SPage decode(FriendlyByteBuf buf) { return new C2SPage(); }
        public static void handle(C2SPage msg, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer sender = ctx.get().getSender();
                if (sender != null) NadirLedger.openLedger(sender);
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
