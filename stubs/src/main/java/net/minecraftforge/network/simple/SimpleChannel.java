// Stand-in for Forge 47 (not the real class): a message channel. Every message is encoded with its encoder into a
// fresh FriendlyByteBuf and decoded with its decoder before its handler runs.
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import io.netty.buffer.Unpooled;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import standin.Game;

public class SimpleChannel {

    private record Message<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                              Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Map<Class<?>, Message<?>> messages = new LinkedHashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer) {
        registerMessage(index, messageType, encoder, decoder, messageConsumer, Optional.empty());
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                    Optional<NetworkDirection> direction) {
        for (Message<?> m : messages.values()) {
            if (m.index() == index) throw new IllegalArgumentException("Duplicate message index " + index + " on " + name);
        }
        if (messages.containsKey(messageType)) throw new IllegalArgumentException("Duplicate message " + messageType);
        messages.put(messageType, new Message<>(index, messageType, encoder, decoder, messageConsumer));
    }

    /** Host-side: the registered message classes, in registration order. */
    public List<Class<?>> messageTypes() { return new ArrayList<>(messages.keySet()); }

    /** To the server, from the client's own player (nothing happens while no client player is online). */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = Game.clientPlayer();
        if (sender == null) return;
        deliver(message, new NetworkEvent.Context(sender));
    }

    /** To clients: reaches the client's handlers when the target includes the client's own player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        if (!target.reachesClient()) return;
        deliver(message, new NetworkEvent.Context(null));
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkEvent.Context context) {
        Message<M> m = (Message<M>) messages.get(message.getClass());
        if (m == null) throw new IllegalArgumentException("Unregistered message " + message.getClass() + " on " + name);
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        m.encoder().accept(message, buf);
        M decoded = m.decoder().apply(buf);
        m.handler().accept(decoded, () -> context);
    }
}
