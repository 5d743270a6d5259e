// Stand-in for Minecraft 1.20.1 (not the real class): the integrated server with three levels.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.commands.Commands;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;

public class MinecraftServer {
    private final Map<String, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final Commands commands = new Commands();

    /** Host constructor: the overworld keeps its data in saveDir/data, the others in DIM-1/data and DIM1/data. */
    public MinecraftServer(Path saveDir) {
        add(Level.f_46428_, saveDir.resolve("data"));
        add(Level.f_46429_, saveDir.resolve("DIM-1").resolve("data"));
        add(Level.f_46430_, saveDir.resolve("DIM1").resolve("data"));
    }

    private void add(ResourceKey<Level> key, Path dataDir) {
        levels.put(key.m_135782_().toString(), new ServerLevel(this, key, dataDir));
    }

    /** overworld() */
    public ServerLevel m_129783_() { return levels.get("minecraft:overworld"); }
    /** getAllLevels() */
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    /** getLevel(key) */
    @Nullable public ServerLevel m_129880_(ResourceKey<Level> key) { return levels.get(key.m_135782_().toString()); }
    /** Host: a level by id ("minecraft:the_nether", "the_nether"). */
    @Nullable public ServerLevel level(String id) { return levels.get(id.contains(":") ? id : "minecraft:" + id); }
    /** getPlayerList() */
    public PlayerList m_6846_() { return playerList; }
    /** getCommands() */
    public Commands m_129892_() { return commands; }
}
