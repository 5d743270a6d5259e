/*
 * Keeps at most one short-lived combo trace per player UUID in a static map. mark overwrites it
 * with a move's mark, the current game time and an optional victim. current and victim read it
 * back and treat a trace older than WINDOW ticks as absent. take consumes a matching trace, then
 * shows the name to the player and plays a sound. Expired entries are not removed on read; they
 * stay until overwritten, taken or cleared.
 */
package net.privomex.cursednadir.ability;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;

/** Transient cross-skill trace lasting 60 game ticks. Each move stamps its mark;
 *  a following move can check for it and consume it as a follow-up. */
public final class NadirCombos {

    private NadirCombos() {}

    public enum Mark { NONE, THREW, SLAMMED, SURFACED, CAGED }

    /**
     * The age test is strictly greater-than, so a trace stamped at tick 100 still counts at tick
     * 160 and lapses at 161.
     */
    private static final int WINDOW = 60;

    private record Trace(Mark mark, long at, @Nullable UUID victim) {}

    private static final Map<UUID, Trace> TRACES = new HashMap<>();

    public static void mark(ServerPlayer p, Mark mark, @Nullable UUID victim) {
        // A new move replaces the player's previous mark and victim outright.
        TRACES.put(p.m_20148_(), new Trace(mark, p.m_284548_().m_46467_(), victim));
    }

    public static Mark current(ServerPlayer p) {
        Trace t = TRACES.get(p.m_20148_());
        if (t == null) return Mark.NONE;
        // An expired trace reports NONE but stays in the map.
        if (p.m_284548_().m_46467_() - t.at() > WINDOW) return Mark.NONE;
        return t.mark();
    }

    @Nullable
    public static UUID victim(ServerPlayer p) {
        Trace t = TRACES.get(p.m_20148_());
        if (t == null || p.m_284548_().m_46467_() - t.at() > WINDOW) return null;
        return t.victim();
    }

    /** Checks for the expected follow-up and consumes the trace on a hit. */
    public static boolean take(ServerPlayer p, Mark expected, String name) {
        // current gives NONE for a missing or expired trace, so expecting NONE succeeds for a
        // player with no live trace.
        if (current(p) != expected) return false;
        TRACES.remove(p.m_20148_());
        p.m_5661_(Component.m_237113_("\u00a78\u00a7l" + name), true);
        p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_11739_,
                SoundSource.PLAYERS, 0.9f, 0.5f);
        return true;
    }

    public static void clear(ServerPlayer p) { TRACES.remove(p.m_20148_()); }

    public static void clearAll() { TRACES.clear(); }
}
