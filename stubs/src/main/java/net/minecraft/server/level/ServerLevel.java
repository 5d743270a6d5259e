// Stand-in for Minecraft 1.20.1 (not the real class): a level on the server, with its saved data.
package net.minecraft.server.level;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    /** Host constructor: its SavedData live in dataDir. */
    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataDir) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dataDir);
    }

    /** getServer() */
    public MinecraftServer m_7654_() { return server; }

    /** getDataStorage() */
    public DimensionDataStorage m_8895_() { return dataStorage; }

    /** getEntity(id) */
    @Nullable
    public Entity m_8791_(UUID id) {
        for (Entity e : entities()) if (!e.m_213877_() && e.m_20148_().equals(id)) return e;
        return null;
    }

    /** getAllEntities() */
    public Iterable<Entity> m_8583_() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities()) if (!e.m_213877_()) out.add(e);
        return out;
    }

    /** players() */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : entities()) if (e instanceof ServerPlayer p && !p.m_213877_()) out.add(p);
        return out;
    }

    /** sendParticles(options, x, y, z, count, dx, dy, dz, speed): nothing is shown here. */
    public <T extends ParticleOptions> int m_8767_(T options, double x, double y, double z, int count,
                                                   double dx, double dy, double dz, double speed) {
        return count;
    }
}
