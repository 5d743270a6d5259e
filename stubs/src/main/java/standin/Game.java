// Stand-in game host (not a real Minecraft class): boots the mods, runs the integrated server and its ticks.
package standin;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;

public final class Game {
    /** Where the console prints. */
    public static PrintStream out = System.out;

    private static boolean booted;
    private static Path saveDir;
    @Nullable private static MinecraftServer server;
    @Nullable private static ServerPlayer clientPlayer;
    /** A player's items are kept while they are away, as their player file would. */
    private static final Map<UUID, List<ItemStack>> awayItems = new HashMap<>();

    private Game() {}

    /** Once per JVM: loads the mods, then starts the server on saveDir. */
    public static void boot(Path saveDir, boolean withCorpse) {
        if (booted) throw new IllegalStateException("already booted");
        booted = true;
        Game.saveDir = saveDir;
        ModLoader.load(withCorpse);
        start();
    }

    /** A new server on the save: RegisterCommandsEvent, then ServerStartedEvent. */
    public static void start() {
        if (server != null) throw new IllegalStateException("the server is running");
        server = new MinecraftServer(saveDir);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_(), null, null));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    /** ServerStoppingEvent, every player leaves, dirty SavedData are written. */
    public static void stop() {
        if (server == null) return;
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) leave(p.m_36316_().getName());
        for (ServerLevel level : server.m_129785_()) level.m_8895_().m_78151_();
        server = null;
    }

    /** stop(), start(); the same players rejoin (the client's own first); blocks and time carry over. */
    public static void restart() {
        if (server == null) throw new IllegalStateException("the server is not running");
        MinecraftServer old = server;
        List<ServerPlayer> was = new ArrayList<>(old.m_6846_().m_11314_());
        if (clientPlayer != null && was.remove(clientPlayer)) was.add(0, clientPlayer);
        stop();
        start();
        for (ServerLevel level : old.m_129785_()) {
            ServerLevel now = server.m_129880_(level.m_46472_());
            now.copyBlocksFrom(level);
            now.gameTime = level.gameTime;
        }
        for (ServerPlayer p : was) join(p.m_36316_().getName(), p.opLevel >= 4);
    }

    @Nullable
    public static MinecraftServer server() { return server; }

    public static Path saveDir() { return saveDir; }

    /** The client's own ServerPlayer while online, else null. */
    @Nullable
    public static ServerPlayer clientPlayer() { return clientPlayer; }

    /** A player joins at 0 64 0 in the overworld; the first while no client player is online becomes the client's own. */
    public static ServerPlayer join(String name, boolean op) {
        if (server == null) throw new IllegalStateException("the server is not running");
        if (server.m_6846_().m_11255_(name) != null) throw new IllegalArgumentException(name + " is already online");
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerLevel overworld = server.m_129783_();
        ServerPlayer p = new ServerPlayer(server, overworld, new GameProfile(id, name));
        p.opLevel = op ? 4 : 0;
        List<ItemStack> items = awayItems.remove(id);
        if (items != null) for (int i = 0; i < items.size(); i++) p.m_150109_().f_35974_.set(i, items.get(i));
        overworld.m_7967_(p);
        server.m_6846_().m_11314_().add(p);
        if (clientPlayer == null) {
            clientPlayer = p;
            ClientGame.joined(p);
        }
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    /** PlayerLoggedOutEvent, then the player is removed; ClientGame.left() if it was the client's own. */
    public static void leave(String name) {
        if (server == null) throw new IllegalStateException("the server is not running");
        ServerPlayer p = server.m_6846_().m_11255_(name);
        if (p == null) throw new IllegalArgumentException(name + " is not online");
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        server.m_6846_().m_11314_().remove(p);
        p.m_9236_().entities().remove(p);
        p.m_146870_();
        awayItems.put(p.m_20148_(), new ArrayList<>(p.m_150109_().f_35974_));
        if (p == clientPlayer) {
            clientPlayer = null;
            ClientGame.left();
        }
    }

    /** One server tick, then the client's. */
    public static void tick() {
        if (server == null) throw new IllegalStateException("the server is not running");
        MinecraftServer s = server;
        settle();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
        settle();
        for (ServerPlayer p : new ArrayList<>(s.m_6846_().m_11314_())) {
            if (!s.m_6846_().m_11314_().contains(p)) continue;
            p.beginTick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
            p.m_8119_();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            settle();
        }
        for (ServerLevel level : s.m_129785_()) {
            for (Entity e : new ArrayList<>(level.entities())) {
                if (e instanceof Player || e.m_213877_() || e.m_9236_() != level) continue;
                e.beginTick();
                e.m_8119_();
                settle();
            }
            level.entities().removeIf(Entity::m_213877_);
        }
        for (ServerLevel level : s.m_129785_()) level.gameTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
        settle();
        ClientGame.tick();
    }

    /** A dead player comes back at once: at 0 64 0 in the overworld with full health. */
    public static void settle() {
        if (server == null) return;
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) {
            if (p.isDead()) p.respawn();
        }
    }
}
