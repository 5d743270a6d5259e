package net.privomex.cursednadir.ability;

import de.maxhenkel.corpse.corelib.death.Death;
import de.maxhenkel.corpse.corelib.death.DeathManager;
import de.maxhenkel.corpse.entities.CorpseEntity;
import de.maxhenkel.corpse.gui.Guis;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.annotation.Nullable;

import net.privomex.cursednadir.CursedNadir;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.fml.ModList;

/**
 * Optional integration with the Corpse mod's death records. With Corpse absent,
 * {@link #present} is false and every lookup returns an empty result. Every call
 * into Corpse survives {@code Throwable}, so a changed API yields empty results
 * instead of a crash.
 */
public final class NadirCorpse {

    /**
     * Null means not yet checked; the first call to present() caches the answer for the rest of
     * the run.
     */
    private static Boolean loaded;

    private NadirCorpse() {}

    /** Whether the optional soft dependency <b>corpse</b> is present. */
    public static boolean present() {
        if (loaded == null) {
            loaded = ModList.get().isLoaded("corpse");
        }
        return loaded;
    }

    /** A read-out of one of the player's deaths, newest-first-sortable. */
    public record Grave(UUID deathId, String playerName, long timestamp,
                        double x, double y, double z, String dimension,
                        int experience, int itemCount, boolean corpseStanding) {}

    /** Zero when Corpse is absent or the player's record cannot be read. */
    public static int graveCount(ServerLevel level, UUID player) {
        // Checking presence first keeps Corpse classes from being touched when the mod is absent.
        if (!present()) return 0;
        try {
            return DeathManager.getDeaths(level, player).size();
        } catch (Throwable t) {
            CursedNadir.LOGGER.warn("Nadir: could not count {}'s deaths", player, t);
            return 0;
        }
    }

    /** The player's deaths, most recent first. Empty when Corpse is absent. */
    public static List<Grave> graves(ServerLevel level, UUID player) {
        if (!present()) return List.of();
        // Records that fail to convert are skipped, so the list can be shorter than graveCount.
        List<Grave> out = new ArrayList<>();
        List<Death> deaths;
        try {
            deaths = DeathManager.getDeaths(level, player);
        } catch (Throwable t) {
            CursedNadir.LOGGER.warn("Nadir: could not read Corpse's death log", t);
            return List.of();
        }
        for (Death death : deaths) {
            // Per-record try: one unreadable death drops only itself, not the whole list.
            try {
                out.add(new Grave(death.getId(), death.getPlayerName(), death.getTimestamp(),
                        death.getPosX(), death.getPosY(), death.getPosZ(), death.getDimension(),
                        death.getExperience(), death.getAllItems().size(),
                        findCorpse(level, death) != null));
            } catch (Throwable t) {
                CursedNadir.LOGGER.warn("Nadir: skipping an unreadable death record", t);
            }
        }
        // Newest first: timestamps 200 and 100 come out as 200, 100.
        out.sort((a, b) -> Long.compare(b.timestamp(), a.timestamp()));
        return out;
    }

    /**
     * Opens the corpse's inventory if the corpse is still standing, otherwise Corpse's
     * screen for the death record.
     *
     * @return true only when a standing corpse was opened; false when Corpse is absent,
     *         the death is unknown, the record screen was shown, or the call failed.
     */
    public static boolean reachInto(ServerPlayer reacher, ServerLevel level, UUID player, UUID deathId) {
        if (!present()) return false;
        try {
            Death death = DeathManager.getDeath(level, player, deathId);
            // Unknown death id: no screen is opened at all.
            if (death == null) return false;
            Object corpse = findCorpse(level, death);
            if (corpse instanceof CorpseEntity live) {
                Guis.openCorpseGUI(reacher, live, true, false);
                return true;
            }
            // No standing corpse, so the record screen opens; false still tells the caller no live
            // corpse was reached.
            Guis.openCorpseGUI(reacher, player, deathId);
            return false;
        } catch (Throwable t) {
            CursedNadir.LOGGER.warn("Nadir: could not reach into a death", t);
            return false;
        }
    }

    /** The corpse entity still standing at this death, or null. */
    @Nullable
    private static Object findCorpse(ServerLevel anyLevel, Death death) {
        try {
            // The death may lie in another dimension than the caller's level, so the level is
            // looked up by name.
            ServerLevel level = levelOf(anyLevel, death.getDimension());
            // Dimension not loaded: treated as no standing corpse.
            if (level == null) return null;
            BlockPos at = death.getBlockPos();
            ChunkPos chunk = new ChunkPos(at);
            level.m_6325_(chunk.f_45578_, chunk.f_45579_); // load the chunk so the corpse can be found
            for (Entity e : level.m_142425_(EntityTypeTest.m_156916_(Entity.class),
                    new AABB(at).m_82400_(6.0), candidate -> candidate instanceof CorpseEntity)) {
                // A corpse only matches when its UUID equals the death id; one without a UUID
                // never matches.
                if (e instanceof CorpseEntity c && c.getCorpseUUID()
                        .map(id -> id.equals(death.getId())).orElse(false)) {
                    return c;
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    @Nullable
    private static ServerLevel levelOf(ServerLevel any, String dimension) {
        try {
            // A malformed dimension string throws here and ends up as null.
            ResourceLocation id = new ResourceLocation(dimension);
            // Linear scan over every loaded level; the first id match wins.
            for (ServerLevel level : any.m_7654_().m_129785_()) {
                if (level.m_46472_().m_135782_().equals(id)) return level;
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }
}
