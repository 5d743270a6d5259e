package net.privomex.cursednadir.ability;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.annotation.Nullable;

import net.privomex.cursednadir.entity.SigilEntity;
import net.privomex.cursednadir.net.NadirNet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Ledger mechanics: marking a player and keeping them on the page, the held item-marking
 * channel, the marked player's stain and prying it free, the Descent, and the ledger page.
 * <p>
 * <b>Descent.</b> Only from beneath: spends its cost once, opens one circle under the caster
 * and another above the target, and after the windup surfaces the caster with
 * {@code forceSurface} and moves them to the chosen spot above the target.
 */
public final class NadirLedger {

    /** Item-mark channel length (ticks). */
    private static final int ITEM_CHANNEL_TICKS = 60;
    /**
     * Charged once every 20 ticks of the channel.
     */
    private static final double CE_ITEM_MARK_PER_SEC = 60.0;
    /** Descent cost / windup / rest. */
    private static final double CE_DESCENT = 550.0;
    /**
     * 80 ticks, 4 s between opening the gate and arrival.
     */
    private static final int DESCENT_WINDUP = 80;
    /** Blocks above the victim a descent opens. */
    private static final int DESCENT_HEIGHT = 35;
    /**
     * 2400 ticks, 120 s at 20 ticks per second.
     */
    private static final int DESCENT_COOLDOWN = 20 * 120;

    /**
     * Channel progress in ticks, per player. Any break in holding removes the entry and restarts
     * from zero.
     */
    private static final Map<UUID, Integer> ITEM_CHANNEL = new HashMap<>();
    /**
     * Game time at which each caster may start another descent.
     */
    private static final Map<UUID, Long> DESCENT_READY = new HashMap<>();
    /** Players whose stain has been sent to clients. */
    private static final Set<UUID> STAINED_SYNCED = new HashSet<>();

    /**
     * Pending descents, at most one per caster only in practice: isDescending returns on the first
     * match.
     */
    private static final List<Descent> DESCENDING = new ArrayList<>();

    /**
     * here and there may be null. closeCircles skips the missing one. dim is stored as an id and
     * resolved again at arrival.
     */
    private record Descent(UUID caster, UUID target, long fireAt,
                           @Nullable Entity here, @Nullable Entity there,
                           ResourceLocation dim, double x, double y, double z) {}

    private NadirLedger() {}

    // ---- player marking ----

    /** Put the name on the page; false, and nothing written, when the page is full. */
    public static boolean markByTouch(ServerPlayer marker, ServerPlayer target) {
        NadirMarks marks = NadirMarks.get(marker.m_284548_());
        // A false result means the page has no room. Nothing is marked or synced.
        if (!marks.markPlayer(marker, target)) {
            marker.m_5661_(Component.m_237113_(
                    "§8The page is full. Dismiss a name first."), true);
            return false;
        }
        marker.m_5661_(Component.m_237113_(
                "§8" + target.m_36316_().getName() + " is written down."), true);
        marker.m_6330_(SoundEvents.f_11713_, SoundSource.PLAYERS, 0.7F, 0.5F);
        // Every client is told, so the new stain shows at once without waiting for tickTarget.
        syncStain(marker.f_8924_, target.m_20148_(), true);
        return true;
    }

    // ---- item marking channel ----

    /** Marks the held item after a held channel. Call each casting tick. */
    public static void tickItemChannel(ServerPlayer p, boolean holding) {
        UUID id = p.m_20148_();
        if (!holding) {
            ITEM_CHANNEL.remove(id);
            return;
        }
        ItemStack stack = p.m_21205_();
        if (stack.m_41619_()) {       // nothing in hand to mark
            ITEM_CHANNEL.remove(id);
            return;
        }
        // A new entry starts at 1, so the count runs 1..ITEM_CHANNEL_TICKS and the channel
        // completes on tick 60.
        int at = ITEM_CHANNEL.merge(id, 1, Integer::sum);
        ServerLevel level = p.m_284548_();
        // The cost is charged at ticks 20, 40 and 60, three charges of 60 for one mark. The
        // tick-60 charge is taken before the mark is made. A failed charge resets the channel to
        // zero.
        if (at % 20 == 0 && !NadirManager.spendExternal(p, CE_ITEM_MARK_PER_SEC)) {
            ITEM_CHANNEL.remove(id);
            return;
        }
        level.m_8767_(ParticleTypes.f_123790_,
                p.m_20185_(), p.m_20188_() - 0.2, p.m_20189_(), 2, 0.2, 0.15, 0.2, 0.01);
        if (at % 10 == 0) {
            level.m_5594_(null, p.m_20183_(), SoundEvents.f_215734_,
                    SoundSource.PLAYERS, 0.5F, 0.4F + (float) at / ITEM_CHANNEL_TICKS);
        }
        if (at < ITEM_CHANNEL_TICKS) return;
        // Cleared before marking, so a refused mark still restarts the channel from zero.
        ITEM_CHANNEL.remove(id);

        UUID mark = NadirMarks.get(level).markItem(p, stack);
        if (mark == null) {
            p.m_5661_(Component.m_237113_("§8It will not take the ash."), true);
            return;
        }
        p.m_5661_(Component.m_237113_("§8The ash settles into it."), true);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11700_,
                SoundSource.PLAYERS, 0.9F, 0.4F);
    }

    public static void cancelItemChannel(ServerPlayer p) {
        ITEM_CHANNEL.remove(p.m_20148_());
    }

    // ---- the victim feels it ----

    /** Keeps the marked player's stain in sync and their sighting up to date. */
    public static void tickTarget(ServerPlayer p) {
        NadirMarks marks = NadirMarks.get(p.m_284548_());
        boolean marked = marks.isMarkedByAnyone(p.m_20148_());
        // A stain update is sent only when the actual marked state differs from what clients were
        // last told.
        if (STAINED_SYNCED.contains(p.m_20148_()) != marked) {
            syncStain(p.f_8924_, p.m_20148_(), marked);
        }
        if (!marked) return;
        // Refresh the stored sighting once a second.
        if (p.m_284548_().m_46467_() % 20 == 0) marks.touch(p);
    }

    /** Holding the Spear scrubs the holder's own stain. False if nothing was done. */
    public static boolean tryPry(ServerPlayer p) {
        var key = ForgeRegistries.ITEMS.getKey(p.m_21205_().m_41720_());
        // Only the registry path is compared, so an item with that path under any namespace
        // counts.
        if (key == null || !key.m_135815_().equals("inverted_spearof_heaven")) return false;
        NadirMarks marks = NadirMarks.get(p.m_284548_());
        if (!marks.isMarkedByAnyone(p.m_20148_())) return false;
        marks.scrub(p.m_20148_());
        syncStain(p.f_8924_, p.m_20148_(), false);
        ServerLevel level = p.m_284548_();
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11794_,
                SoundSource.PLAYERS, 1.6F, 0.5F);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11668_,
                SoundSource.PLAYERS, 0.5F, 1.6F);
        level.m_8767_(ParticleTypes.f_123765_, p.m_20185_(), p.m_20186_() + 1, p.m_20189_(),
                30, 0.35, 0.4, 0.35, 0.05);
        level.m_8767_(ParticleTypes.f_123790_, p.m_20185_(), p.m_20186_() + 1, p.m_20189_(),
                16, 0.3, 0.4, 0.3, 0.04);
        return true;
    }

    /** Logout: the mark freezes with the owner. */
    public static void onLogout(ServerPlayer p) {
        NadirMarks marks = NadirMarks.get(p.m_284548_());
        // Only a marked player's mark is frozen. The channel, stain flag and this player's pending
        // descents are cleared regardless.
        if (marks.isMarkedByAnyone(p.m_20148_())) {
            marks.freeze(p);
        }
        ITEM_CHANNEL.remove(p.m_20148_());
        // Dropping the synced flag means tickTarget resends the stain the next time this player
        // ticks while still marked.
        STAINED_SYNCED.remove(p.m_20148_());
        DESCENDING.removeIf(d -> {
            if (!d.caster().equals(p.m_20148_())) return false;
            closeCircles(d);
            return true;
        });
    }

    // ---- dropped items ----

    /** Sweeps every level for loose marked items and records where they lie. */
    public static void sweepLooseItems(MinecraftServer server) {
        // The marks are looked up lazily, only once a marked drop is found, so a sweep with no
        // marked items does no lookup.
        NadirMarks marks = null;
        for (ServerLevel level : server.m_129785_()) {
            for (Entity e : level.m_8583_()) {
                if (!(e instanceof ItemEntity drop)) continue;
                UUID mark = NadirMarks.markIdOf(drop.m_32055_());
                if (mark == null) continue;
                if (marks == null) marks = NadirMarks.get(level);
                if (!marks.isTrackedItem(mark)) continue;
                marks.noteItem(mark, drop.m_32055_().m_41786_().getString(),
                        drop.m_20185_(), drop.m_20186_(), drop.m_20189_(),
                        level.m_46472_().m_135782_().toString(), true, level.m_46467_());
            }
        }
    }

    /** A marked item seen in a hand is not lost — it is carried, and the page says by whom. */
    public static void sweepCarriedItems(ServerPlayer holder) {
        // The marks are looked up lazily, only when the inventory holds a marked stack.
        NadirMarks marks = null;
        for (ItemStack stack : holder.m_150109_().f_35974_) {
            UUID mark = NadirMarks.markIdOf(stack);
            if (mark == null) continue;
            if (marks == null) marks = NadirMarks.get(holder.m_284548_());
            if (!marks.isTrackedItem(mark)) continue;
            marks.noteItem(mark, stack.m_41786_().getString()
                            + " — carried by " + holder.m_36316_().getName(),
                    holder.m_20185_(), holder.m_20186_(), holder.m_20189_(),
                    holder.m_9236_().m_46472_().m_135782_().toString(), true,
                    holder.m_9236_().m_46467_());
        }
    }

    // ---- the Descent ----

    public static void beginDescent(ServerPlayer caster, UUID target) {
        if (!NadirManager.isUnderneath(caster)) {
            caster.m_5661_(Component.m_237113_("§8Only from beneath."), true);
            return;
        }
        long now = caster.m_284548_().m_46467_();
        Long ready = DESCENT_READY.get(caster.m_20148_());
        if (ready != null && now < ready) {
            caster.m_5661_(Component.m_237113_(
                    "§8The gate has not closed yet. (" + ((ready - now) / 20 + 1) + "s)"), true);
            return;
        }
        NadirMarks marks = NadirMarks.get(caster.m_284548_());
        // A target not on the caster's own page is refused without a message.
        if (!marks.names(caster.m_20148_()).contains(target)) return;
        NadirMarks.Seen seen = marks.seen(target);
        if (seen == null) {
            caster.m_5661_(Component.m_237113_("§8That name has nowhere to be."), true);
            return;
        }
        ServerLevel dest = levelOf(caster.f_8924_, seen.dimension());
        if (dest == null) {
            caster.m_5661_(Component.m_237113_("§8That place is beyond reach."), true);
            return;
        }
        // Find open room in the target's column, ideally well above their last known spot.
        Integer found = safeArrival(dest, seen.x(), seen.z(), seen.y());
        if (found == null) {
            caster.m_5661_(Component.m_237113_("§8There is no room above them."), true);
            return;
        }
        double arriveY = found + 0.05;

        // The cost is spent only after every check has passed and a spot was found. A failed spend
        // returns without laying circles or starting the cooldown.
        if (!NadirManager.spendExternal(caster, CE_DESCENT)) return;

        Entity there = SigilEntity.lay(dest, seen.x(), arriveY, seen.z(),
                6.0F, 0.25F);
        Entity here = SigilEntity.lay(caster.m_284548_(),
                caster.m_20185_(), caster.m_20186_() + 0.1, caster.m_20189_(),
                3.0F, 0.5F);
        dest.m_5594_(null, BlockPos.m_274561_(seen.x(), arriveY, seen.z()),
                SoundEvents.f_11700_, SoundSource.PLAYERS, 4.0F, 0.35F);
        dest.m_5594_(null, BlockPos.m_274561_(seen.x(), arriveY, seen.z()),
                SoundEvents.f_215772_, SoundSource.PLAYERS, 3.0F, 0.4F);

        DESCENDING.add(new Descent(caster.m_20148_(), target, now + DESCENT_WINDUP,
                here, there, dest.m_46472_().m_135782_(), seen.x(), arriveY, seen.z()));
        // The cooldown counts from arrival, not from casting. 80 + 2400 ticks puts the next cast
        // 124 s after this one.
        DESCENT_READY.put(caster.m_20148_(), now + DESCENT_WINDUP + DESCENT_COOLDOWN);
        caster.m_5661_(Component.m_237113_("§8The gate opens above them."), true);
    }

    /**
     * Picks a two-block-high empty spot in the column: first {@code DESCENT_HEIGHT} above the
     * victim (clamped to build height), then downward no lower than just above the victim,
     * then upward to the build limit. Null if nothing fits.
     */
    @Nullable
    private static Integer safeArrival(ServerLevel level, double x, double z, double victimY) {
        int min = level.m_141937_() + 1;
        int max = level.m_151558_() - 3;
        // The (int) cast truncates toward zero, so a victim at y -10.5 counts as -10. Example:
        // victim at 64 gives desired 99 and floor 66. The down search covers 98 to 66, the up
        // search 100 to max.
        int desired = Math.max(min, Math.min(max, (int) victimY + DESCENT_HEIGHT));
        int floor = Math.max(min, (int) victimY + 2);   // never tuck them under their own ground
        if (fits(level, x, desired, z)) return desired;
        // When max is below floor, this loop never runs and only the upward search is left.
        for (int y = desired - 1; y >= floor; y--) {    // down — but never below the floor
            if (fits(level, x, y, z)) return y;
        }
        for (int y = desired + 1; y <= max; y++) {
            if (fits(level, x, y, z)) return y;
        }
        return null;
    }

    private static boolean fits(ServerLevel level, double x, int y, double z) {
        BlockPos at = BlockPos.m_274561_(x, y, z);
        return level.m_46859_(at) && level.m_46859_(at.m_7494_());
    }

    public static boolean isDescending(UUID caster) {
        for (Descent d : DESCENDING) if (d.caster().equals(caster)) return true;
        return false;
    }

    /** Cancels a caster's pending descent and closes its circles. */
    public static void breakDescent(UUID caster) {
        DESCENDING.removeIf(d -> {
            if (!d.caster().equals(caster)) return false;
            closeCircles(d);
            return true;
        });
    }

    public static void tickDescents(MinecraftServer server) {
        if (DESCENDING.isEmpty()) return;
        long now = server.m_129783_().m_46467_();
        // closeCircles runs inside the predicate, so every removed Descent has its circles closed
        // in the same pass.
        DESCENDING.removeIf(d -> {
            ServerPlayer caster = server.m_6846_().m_11259_(d.caster());
            // This check comes before the fireAt test, so a pending descent is dropped on the
            // first tick its caster is missing or dead, not only when it would fire.
            if (caster == null || !caster.m_6084_()) {
                // Caster gone or dead: the circles close, nobody arrives.
                closeCircles(d);
                return true;
            }
            if (now < d.fireAt()) return false;
            ServerLevel dest = levelOf(server, d.dim().toString());
            // If the dimension no longer resolves, nobody moves and no message is sent. The
            // circles still close below.
            if (dest != null) {
                // Recheck at the instant of arrival — the column may have changed since
                // the gate opened.
                Integer still = fits(dest, d.x(), (int) d.y(), d.z()) ? Integer.valueOf((int) d.y())
                        : safeArrival(dest, d.x(), d.z(), d.y() - DESCENT_HEIGHT);
                if (still == null) {
                    caster.m_5661_(Component.m_237113_("§8The way closed."), true);
                    closeCircles(d);
                    return true;
                }
                NadirManager.forceSurface(caster);          // surface first, then move
                caster.m_8999_(dest, d.x(), still + 0.05, d.z(),
                        caster.m_146908_(), caster.m_146909_());
                NadirManager.deployWings(caster);
                dest.m_5594_(null, BlockPos.m_274561_(d.x(), d.y(), d.z()),
                        SoundEvents.f_215771_, SoundSource.PLAYERS, 3.0F, 0.4F);
                dest.m_8767_(ParticleTypes.f_123765_,
                        d.x(), d.y(), d.z(), 60, 0.6, 0.6, 0.6, 0.1);
            }
            closeCircles(d);
            return true;
        });
    }

    private static void closeCircles(Descent d) {
        if (d.here() != null) d.here().m_146870_();
        if (d.there() != null) d.there().m_146870_();
    }

    // ---- the page ----

    /** Sends the ledger page, but only from beneath. */
    public static void openLedger(ServerPlayer p) {
        if (!NadirManager.isUnderneath(p)) {
            p.m_5661_(Component.m_237113_("§8The page only opens from beneath."), true);
            return;
        }
        NadirNet.toClient(p, buildPage(p));
    }

    public static NadirNet.S2CLedger buildPage(ServerPlayer p) {
        NadirMarks marks = NadirMarks.get(p.m_284548_());
        List<NadirNet.LedgerName> names = new ArrayList<>();
        for (UUID id : marks.names(p.m_20148_())) {
            NadirMarks.Seen seen = marks.seen(id);
            ServerPlayer online = p.f_8924_.m_6846_().m_11259_(id);
            // An online player's live position and dimension take precedence over the stored
            // sighting. An offline name with no sighting is left off the page.
            if (online != null) {
                names.add(new NadirNet.LedgerName(id, online.m_36316_().getName(),
                        online.m_20185_(), online.m_20186_(), online.m_20189_(),
                        online.m_9236_().m_46472_().m_135782_().toString(), true,
                        NadirCorpse.graveCount(p.m_284548_(), id)));
            } else if (seen != null) {
                names.add(new NadirNet.LedgerName(id, seen.name(), seen.x(), seen.y(), seen.z(),
                        seen.dimension(), false, NadirCorpse.graveCount(p.m_284548_(), id)));
            }
        }
        List<NadirNet.LedgerItem> items = new ArrayList<>();
        for (UUID id : marks.items(p.m_20148_())) {
            NadirMarks.Seen seen = marks.seenItem(id);
            // Items with no recorded sighting are left off the page.
            if (seen != null) {
                items.add(new NadirNet.LedgerItem(id, seen.name(), seen.x(), seen.y(), seen.z(),
                        seen.dimension()));
            }
        }
        return new NadirNet.S2CLedger(names, items);
    }

    public static void dismiss(ServerPlayer p, UUID id, boolean isItem) {
        NadirMarks marks = NadirMarks.get(p.m_284548_());
        if (isItem) {
            marks.dismissItem(p.m_20148_(), id);
        } else {
            marks.dismissPlayer(p.m_20148_(), id);
            // The stain stays while any other page still holds the name.
            if (!marks.isMarkedByAnyone(id)) syncStain(p.f_8924_, id, false);
        }
        p.m_6330_(SoundEvents.f_12331_, SoundSource.PLAYERS, 0.8F, 0.5F);
        // The page is rebuilt and resent so the client sees the dismissal at once.
        NadirNet.toClient(p, buildPage(p));
    }

    // ---- graves ----

    /**
     * Sends a marked name's graves to the page owner. Needs the corpse support to be present
     * and at least one grave.
     */
    public static void openDeaths(ServerPlayer p, UUID target) {
        NadirMarks marks = NadirMarks.get(p.m_284548_());
        // The caller must hold the name on their own page. Otherwise nothing is sent and no
        // message is given.
        if (!marks.names(p.m_20148_()).contains(target)) return;            // not his to open
        if (!NadirCorpse.present()) {
            p.m_5661_(Component.m_237113_("§8Nothing keeps the dead here."), true);
            return;
        }
        List<NadirCorpse.Grave> graves = NadirCorpse.graves(p.m_284548_(), target);
        if (graves.isEmpty()) {
            p.m_5661_(Component.m_237113_("§8Nothing of theirs is written down."), true);
            return;
        }
        NadirNet.toClient(p, new NadirNet.S2CGraves(target, graves));
    }

    /** Reaches into one of a marked name's graves. */
    public static void reachInto(ServerPlayer p, UUID target, UUID deathId) {
        NadirMarks marks = NadirMarks.get(p.m_284548_());
        // The same page check as openDeaths. Without it, the graves of any name could be reached.
        if (!marks.names(p.m_20148_()).contains(target)) return;
        boolean live = NadirCorpse.reachInto(p, p.m_284548_(), target, deathId);
        if (!live) {
            p.m_5661_(Component.m_237113_("§8Cold. Whatever was there is gone."), true);
        }
    }

    // ---- the stain display ----

    private static void syncStain(MinecraftServer server, UUID target, boolean on) {
        // The set is updated before the broadcast, so it always matches what sendAllStains replays
        // to a joining client. It holds only stains that are on.
        if (on) STAINED_SYNCED.add(target); else STAINED_SYNCED.remove(target);
        NadirNet.toAll(new NadirNet.S2CStain(target, on));
    }

    /** A joining client learns the stains. */
    public static void sendAllStains(ServerPlayer joiner) {
        for (UUID id : STAINED_SYNCED) {
            NadirNet.toClient(joiner, new NadirNet.S2CStain(id, true));
        }
    }

    /** Rebuild the stain set after a reload (marks persist, the display does not). */
    public static void reload(MinecraftServer server) {
        // This only rebuilds the set and sends nothing. It counts online players only, using the
        // marks from server.m_129783_().
        STAINED_SYNCED.clear();
        NadirMarks marks = NadirMarks.get(server.m_129783_());
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (marks.isMarkedByAnyone(p.m_20148_())) STAINED_SYNCED.add(p.m_20148_());
        }
    }

    public static void clearAll() {
        ITEM_CHANNEL.clear();
        DESCENT_READY.clear();
        STAINED_SYNCED.clear();
        // Circles must be closed before the list is cleared, or their entities would be left
        // standing with no descent to remove them.
        DESCENDING.forEach(NadirLedger::closeCircles);
        DESCENDING.clear();
    }

    // ---- util ----

    @Nullable
    private static ServerLevel levelOf(MinecraftServer server, String dim) {
        // A malformed id or an unknown dimension both give null. Callers treat null as
        // unreachable.
        try {
            ResourceLocation id = new ResourceLocation(dim);
            for (ServerLevel level : server.m_129785_()) {
                if (level.m_46472_().m_135782_().equals(id)) return level;
            }
        } catch (Throwable ignored) {
        }
        return null;
    }

    public static String prettyDimension(String dim) {
        if (dim == null) return "?";
        return switch (dim) {
            case "minecraft:overworld" -> "the Overworld";
            case "minecraft:the_nether" -> "the Nether";
            case "minecraft:the_end" -> "the End";
            // An unknown id keeps the part after the first colon with underscores spaced:
            // "mymod:deep_dark" gives "deep dark". An id with no colon is returned unchanged.
            default -> dim.contains(":") ? dim.substring(dim.indexOf(':') + 1).replace('_', ' ') : dim;
        };
    }
}
