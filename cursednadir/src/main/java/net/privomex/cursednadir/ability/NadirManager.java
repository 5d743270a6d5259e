/*
 * Runs the server side of a six-ability technique for players whose cursedfate variables name it,
 * along with wings, gliding and the states those abilities leave on victims. On each player tick
 * the requested ability id is read, and each new press becomes one cast through fire; the chain is
 * the exception and keeps running while its slot stays selected. After that, flight, Underneath,
 * Eclipse and the domain advance. The server tick advances the holds that outlive a single player
 * tick: drownings, cages, pending lances and rising domains, plus veil expiry and slack decay. All
 * state lives in static maps and sets keyed by player or entity UUID, so every way out goes
 * through cleanState and the clears in onServerStopping: a player ceasing to be a user, logging
 * out, or the server stopping. Forge event handlers on the same class add the damage, healing,
 * fall, attack and effect rules those states imply, and a few public methods let the ledger code
 * spend energy, surface a player or open wings.
 */
package net.privomex.cursednadir.ability;

import cursedfate.network.CursedfateModVariables;
import cursedfate.procedures.AbilityCooldownSetProcedure;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.privomex.cursednadir.CursedNadir;
import net.privomex.cursednadir.entity.AfterimageEntity;
import net.privomex.cursednadir.entity.NadirChainEntity;
import net.privomex.cursednadir.entity.ShadowLanceEntity;
import net.privomex.cursednadir.entity.SigilEntity;
import net.privomex.cursednadir.net.NadirNet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.DoubleTag;
import net.minecraft.nbt.FloatTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingFallEvent;
import net.minecraftforge.event.entity.living.LivingHealEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.MobEffectEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.joml.Vector3f;

/**
 * Server-side logic for the Nadir technique: its six abilities, the wings, and the
 * states they leave on casters and victims.
 */
@Mod.EventBusSubscriber(modid = "cursednadir")
public final class NadirManager {
    private NadirManager() {}

    /**
     * Compared with the Technique variable wherever the code decides whether a player is a user.
     * onPlayerTick, toggleWings, setSoaring and endEclipse all use this same equality test.
     */
    public static final String TECHNIQUE = "Nadir";

    /**
     * AbilityToCast values from ID_BASE to ID_BASE + 5 (113 to 118) map to slots 0 to 5, in the
     * order of ABILITY_NAMES. Any other value means no Nadir key is down.
     */
    private static final int ID_BASE = 113;
    private static final String[] ABILITY_NAMES = {
        "The Chain", "Drowning", "The Cage", "Underneath", "Eclipse", "Shadow Lance" };
    /**
     * Passed per slot to the SetAbility command in registerAbilities, next to the name. Indexes
     * line up with ABILITY_NAMES and ECLIPSE_NAMES.
     */
    private static final int[] ABILITY_CHANTFLOW = { 4, 4, 4, 0, 0, 4 };

    // Ability names shown while Eclipse is active.
    private static final String[] ECLIPSE_NAMES = {
        "The Harpoon", "The Deep", "The Shredding", "Underneath", "Eclipse", "Domain: Sunless Choir" };

    // ── Cost ──────────────────────────────────────────────────────────────────
    private static final double CE_CHAIN = 150.0;
    /**
     * Charged on world ticks that are multiples of 20 while the chain is holding. The first charge
     * can therefore come less than a full second after holding begins.
     */
    private static final double CE_CHAIN_HOLD_PER_SEC = 40.0;
    private static final double CE_DROWN = 400.0;
    private static final double CE_CAGE = 350.0;
    private static final double CE_UNDER = 250.0;
    /**
     * Charged on the same whole-second ticks as the chain hold. Running short surfaces the player
     * in tickUnder.
     */
    private static final double CE_UNDER_PER_SEC = 20.0;
    private static final double CE_ECLIPSE = 250.0;
    private static final double CE_LANCE = 220.0;
    /**
     * fire asks for this instead of CE_LANCE on slot 5 while Eclipse is on. It asks for nothing
     * when the press would only close an open domain or repeat one that is still rising.
     */
    private static final double CE_DOMAIN = 600.0;

    // ── Scaling ───────────────────────────────────────────────────────────────
    // Damage multiplier: level bonus, +50% at night or during the domain, +40% on an Ambush.
    private static final float DAMAGE_SCALE = 1.0f;

    /**
     * Starts from 1 plus the level bonus, adds 0.5 at night or while this caster's domain is open,
     * and adds 0.4 while the caster is flagged for an Ambush, then scales the sum by DAMAGE_SCALE.
     * Example: level 60 at night with no Ambush gives 1 + 0.75 + 0.5 = 2.25, so a 14-damage throw
     * lands for 31.5.
     */
    private static float power(ServerLevel level, ServerPlayer p) {
        float mult = 1.0f + levelBonus(p);
        if (level.m_46462_() || DOMAIN_END.containsKey(p.m_20148_())) mult += 0.5f;
        if (AMBUSH.contains(p.m_20148_())) mult += 0.4f;
        return DAMAGE_SCALE * mult;
    }

    /** +1.25% per level up to 100, then +0.2% per level beyond, capped at a further +25%. */
    private static float levelBonus(ServerPlayer p) {
        // A player without the variables capability counts as level 0, and so does level 1; both
        // return no bonus.
        double lvl = vars(p).map(v -> v.Level).orElse(0.0);
        if (lvl <= 1) return 0f;
        // Example: level 150 gives 100 × 0.0125 = 1.25 plus min(50 × 0.002, 0.25) = 0.1, for 1.35.
        // From level 225 upward the extra part sits at its 0.25 cap, for 1.5 in total.
        double b = Math.min(lvl, 100.0) * 0.0125;
        if (lvl > 100) b += Math.min((lvl - 100) * 0.002, 0.25);
        return (float) b;
    }
    /**
     * Used when a drowning's caster is not online: there is no level bonus, no domain and no
     * Ambush, only the night boost, checked the same way as in the player overload.
     */
    private static float power(ServerLevel level) { return DAMAGE_SCALE * (level.m_46462_() ? 1.5f : 1f); }

    // ── Grip state ────────────────────────────────────────────────────────────
    private static final double REACH = 48.0;

    /**
     * One caster's held chain. It records who is on it, the grab tick (holding begins 30 ticks
     * later) and the hits taken by the caster (three cut it). It also keeps each victim's hang
     * distance, locked when holding begins, and the chain entity spawned for each victim so it can
     * be removed later.
     */
    private static final class Grab {
        final List<UUID> targets = new ArrayList<>();
        long startTick;
        int cutHits;
        long litSinceTick;
        boolean holding;
        final Map<UUID, Double> holdDist = new HashMap<>();
        final Map<UUID, Entity> chains = new HashMap<>();
    }

    // The Drowning hold on one victim.
    private static final class Drown {
        UUID caster;
        long startTick, endTick;
        boolean eclipse;
        // Set by the Buried combo: held at ground level, double damage.
        boolean buried;
        // Cast on an Ambush: the hits keep its +40% after cooldown() has taken the flag.
        boolean ambush;
        int lastSecond = -1;
        // Where the victim is held in place.
        Vec3 anchor;
        /**
         * Set only for player victims, who were sent a veil packet. The server tick reads it when
         * the drowning ends to decide whether to try lifting that veil.
         */
        boolean veiled;
    }

    // The Cage prison.
    private static final class Cage {
        /**
         * Stored under the caster's id in CAGES. The server tick reads it every tick to pin, cut
         * and fire at the victims listed here.
         */
        UUID caster;
        final List<UUID> targets = new ArrayList<>();
        // Where each caged victim is held in place.
        final Map<UUID, Vec3> anchors = new HashMap<>();
        final List<Entity> chains = new ArrayList<>();
        long startTick, endTick;
        /**
         * cutsTotal cuts of cutDamage each are spread evenly from startTick to endTick. cutsDone
         * counts the cuts already dealt, so each server tick deals only the difference.
         */
        int cutsDone;
        int cutsTotal;
        float cutDamage;
        // Eclipse adds a ring of sigils that fire lances.
        boolean eclipse;
        /**
         * The Eclipse sigils used as lance muzzles, and the world tick at which the next ring
         * lance may fire.
         */
        final List<Entity> rings = new ArrayList<>();
        long nextLance;
    }

    // A chain anchored to a block, pulling the caster toward it.
    private static final class Anchor {
        /**
         * Holds the anchor chain entity, the hooked point on the block face, and the tick after
         * which the pull gives up.
         */
        Entity chain;
        Vec3 at;
        long endTick;
    }

    // The domain while its pillars are still rising.
    private static final class Rise {
        /**
         * Holds the pillars spawned so far and the ring sigil. When the rise completes, the ring
         * and pillars move to DOMAIN_SIGIL and DOMAIN_PROPS; when it aborts, they are removed.
         */
        UUID caster;
        Vec3 center;
        long startTick;
        int pillarsDone;
        Entity ring;
        final List<Entity> pillars = new ArrayList<>();
    }

    /**
     * GRABS and CAGES are keyed by the caster's id. DROWNING is keyed by the victim's id, so a
     * second Drowning on the same victim replaces the first record and restarts its timing.
     */
    private static final Map<UUID, Grab> GRABS = new HashMap<>();
    private static final Map<UUID, Drown> DROWNING = new HashMap<>();
    private static final Map<UUID, Cage> CAGES = new HashMap<>();

    // A lance waiting for its muzzle sigil to finish opening.
    private record Shot(UUID caster, SigilEntity ring, long fireAt, float damage,
                        @Nullable UUID homing) {}
    /**
     * Shots waiting out MUZZLE_WINDUP. Each server tick either moves a shot's sigil to the muzzle
     * or fires the lance and removes the sigil.
     */
    private static final List<Shot> PENDING = new ArrayList<>();
    /**
     * At most one anchored chain per caster. While one exists, holding the chain key pulls the
     * caster instead of grabbing.
     */
    private static final Map<UUID, Anchor> ANCHORS = new HashMap<>();

    // Set once a chain is cast while the key is held; cleared on release.
    private static final Set<UUID> CHAIN_LATCH = new HashSet<>();

    /**
     * RISING holds domains still coming up. DOMAIN_CHAINS and DOMAIN_ANCHORS map caster to victim
     * to that victim's chain entities and hold point; they fill as victims are first seen inside
     * and are pruned when victims leave.
     */
    private static final Map<UUID, Rise> RISING = new HashMap<>();
    private static final Map<UUID, Map<UUID, List<Entity>>> DOMAIN_CHAINS = new HashMap<>();
    private static final Map<UUID, Map<UUID, Vec3>> DOMAIN_ANCHORS = new HashMap<>();

    // Ticks for the domain's pillars to rise.
    private static final int RISE_TICKS = 44;

    // Players with their wings open.
    private static final Set<UUID> WINGS = ConcurrentHashMap.newKeySet();
    // Winged players gliding.
    private static final Set<UUID> SOARING = ConcurrentHashMap.newKeySet();
    /**
     * World tick of each player's last furl, read by onFall for its 60-tick grace.
     */
    private static final Map<UUID, Long> WINGS_OFF_AT = new HashMap<>();

    // Players underneath.
    private static final Set<UUID> UNDER = ConcurrentHashMap.newKeySet();
    /** Players holding the ledger key, as their client last reported. */
    private static final Set<UUID> LEDGER_HELD = ConcurrentHashMap.newKeySet();
    /**
     * Eclipse users. Their slot names switch to ECLIPSE_NAMES, and slots 0, 1, 2 and 5 take their
     * Eclipse forms.
     */
    private static final Set<UUID> ECLIPSE = ConcurrentHashMap.newKeySet();

    /**
     * Cursed energy captured right after Eclipse is paid for. tickEclipse and spend treat it as a
     * ceiling that can only move down.
     */
    private static final Map<UUID, Double> CE_FROZEN = new HashMap<>();
    /**
     * World tick at which each caster's open domain ends. Having an entry here also gives power
     * its +0.5.
     */
    private static final Map<UUID, Long> DOMAIN_END = new HashMap<>();
    /**
     * Tick until which onHeal cancels this victim's healing. severRct only ever moves it later.
     */
    private static final Map<UUID, Long> RCT_SEVERED = new HashMap<>();
    /** Cumulative Slack: 2nd = -15%, 3rd = -30%, 4th = -45%, 5th = -60% and locked out 6s. */
    private static final Map<UUID, Integer> SLACK = new HashMap<>();
    /**
     * Tick of the last raise or decay step for each slack entry; the decay sweep drops a tier 80
     * ticks after it.
     */
    private static final Map<UUID, Long> SLACK_DECAY = new HashMap<>();
    /**
     * Tick until which a victim that reached slack 5 is skipped by tryGrab.
     */
    private static final Map<UUID, Long> SLACK_LOCKOUT = new HashMap<>();
    /** Players veiled by an Eclipse or domain, and when the veil lapses. */
    private static final Map<UUID, Long> DOMAIN_VEILED = new HashMap<>();
    /** Users synced to clients — a joiner needs the current roster, not the next toggle. */
    private static final Set<UUID> USERS_SYNCED = ConcurrentHashMap.newKeySet();
    /** The pillars standing in each domain, removed when it ends. */
    private static final Map<UUID, List<Entity>> DOMAIN_PROPS = new HashMap<>();
    /** Lances: 3 charges within a 3s window, then a 5s reload. */
    private static final Map<UUID, Integer> LANCE_LEFT = new HashMap<>();
    /**
     * LANCE_WINDOW_END is when the current three-charge window lapses and refills. LANCE_READY is
     * when the reload after the last charge ends.
     */
    private static final Map<UUID, Long> LANCE_WINDOW_END = new HashMap<>();
    private static final Map<UUID, Long> LANCE_READY = new HashMap<>();
    /** Casters whose current cast is an Ambush. */
    private static final Set<UUID> AMBUSH = ConcurrentHashMap.newKeySet();
    /** The domain's sigil, removed when the domain ends. */
    private static final Map<UUID, Entity> DOMAIN_SIGIL = new HashMap<>();
    /**
     * Fixed modifier ids let the max-health cut and the Underneath speed boost be found, replaced
     * and removed by id rather than stacked.
     */
    private static final UUID UNRAVEL_ID = UUID.fromString("5f1f3e5e-1f9a-49a1-9b52-9c67d0f3a611");
    private static final UUID UNDER_SPEED_ID = UUID.fromString("83b21c7e-40cf-41d3-92cf-b6e12b3f8f22");

    // Ticks between opening the muzzle sigil and firing the lance.
    private static final int MUZZLE_WINDUP = 7;

    // ── Events ────────────────────────────────────────────────────────────────

    /** Keep soaring players gliding before the rest of the tick runs. */
    @SubscribeEvent
    public static void onPlayerTickStart(TickEvent.PlayerTickEvent event) {
        // Only the START phase matters here, so the glide is restored before the player moves this
        // tick. tickFlight repeats similar work at END.
        if (event.phase != TickEvent.Phase.START) return;
        if (!(event.player instanceof ServerPlayer p)) return;
        UUID id = p.m_20148_();
        // Acts only for players who are soaring, winged and off the ground; everyone else is left
        // to tickFlight.
        if (!SOARING.contains(id) || !WINGS.contains(id) || p.m_20096_()) return;

        // Flying and gliding are kept exclusive: the flying flag is cleared before the glide is
        // started.
        if (p.m_150110_().f_35935_) {
            p.m_150110_().f_35935_ = false;
            p.m_6885_();
        }
        if (!p.m_21255_()) p.m_36320_();
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        // All per-player Nadir logic runs at END. Players without the variables capability are
        // skipped entirely.
        if (event.phase != TickEvent.Phase.END) return;
        if (!(event.player instanceof ServerPlayer p)) return;

        Optional<CursedfateModVariables.PlayerVariables> opt = vars(p);
        if (opt.isEmpty()) return;
        CursedfateModVariables.PlayerVariables v = opt.get();
        boolean isUser = TECHNIQUE.equals(v.Technique);
        // Non-users are torn down on every tick; once their state is gone, most steps of
        // cleanState find nothing to do. The victim-side ledger work still runs for them.
        if (!isUser) {
            cleanState(p);
            tickVictimSide(p);
            return;
        }
        // Announce this user to everyone once.
        if (USERS_SYNCED.add(p.m_20148_())) NadirNet.toAll(new NadirNet.S2CUser(p.m_20148_(), true));
        if (v.InnateMenuOpened) {
            // Register the abilities whenever the innate menu is opened.
            registerAbilities(p);
            command(p, "cursedfate Addon InnateMenuControl @s");
        }

        // Example: AbilityToCast 115 is slot 2, the Cage. Values such as 112 or 119 give slot -1
        // and count as no key.
        int cast = (int) v.AbilityToCast;
        boolean inRange = cast >= ID_BASE && cast <= ID_BASE + 5;
        int slot = inRange ? cast - ID_BASE : -1;

        // Slot 0 is a hold: it runs on every tick it stays selected rather than once per press,
        // and it also sets nadir_casting.
        if (slot == 0) {
            // The chain runs for as long as its key is held.
            p.getPersistentData().m_128379_("nadir_casting", true);
            tickChainHeld(p, v);
        } else {
            // Any tick without slot 0 ends a grab or anchor and clears the latch, so letting go of
            // the chain key is what throws or slams the victims.
            if (GRABS.containsKey(p.m_20148_()) || CHAIN_LATCH.contains(p.m_20148_())) releaseChain(p, v);
            if (inRange) {
                // One cast per press.
                if (!p.getPersistentData().m_128471_("nadir_casting")) {
                    p.getPersistentData().m_128379_("nadir_casting", true);
                    fire(p, v, slot);
                }
            } else {
                p.getPersistentData().m_128379_("nadir_casting", false);
            }
        }

        // Ongoing states advance after the cast, so a toggle made this tick is already visible to
        // its tick method.
        tickFlight(p, v);
        tickUnder(p, v);
        tickEclipse(p, v);
        tickDomain(p, v);
        // The ledger item channel runs only while the ledger key is reported held and the player
        // is not underneath.
        NadirLedger.tickItemChannel(p, LEDGER_HELD.contains(p.m_20148_()) && !UNDER.contains(p.m_20148_()));
        tickVictimSide(p);
    }

    // ── Cast dispatch ─────────────────────────────────────────────────────────

    private static void fire(ServerPlayer p, CursedfateModVariables.PlayerVariables v, int slot) {
        // Read once, before any toggle runs, so slot 5 chooses domain or lance by the Eclipse
        // state at the moment of the press.
        boolean eclipse = ECLIPSE.contains(p.m_20148_());

        // Underneath, only Underneath itself can be used.
        if (UNDER.contains(p.m_20148_()) && slot != 3) {
            bar(p, "\u00A78You are underneath. Rise first.");
            return;
        }

        // Toggling a running ability off is free.
        double need = 0;
        // need is only a pre-check for the message; each cast method pays through spend on its
        // own. Slot 0 never reaches this switch. Turning Underneath or Eclipse off needs 0, and so
        // does a slot-5 press during a domain or its rise.
        switch (slot) {
            case 1: need = CE_DROWN; break;
            case 2: need = CE_CAGE; break;
            case 3: need = UNDER.contains(p.m_20148_()) ? 0 : CE_UNDER; break;
            case 4: need = ECLIPSE.contains(p.m_20148_()) ? 0 : CE_ECLIPSE; break;
            case 5:
                need = eclipse
                    ? (DOMAIN_END.containsKey(p.m_20148_()) || RISING.containsKey(p.m_20148_()))
                        ? 0 : CE_DOMAIN
                    : CE_LANCE;
                break;
        }

        // A need of 0 skips the check, so switching a state off always works, even with no energy
        // left.
        if (need > 0 && v.CursedEnegry < need) {
            bar(p, "\u00A77Not enough cursed energy. (" + (int) need + ")");
            return;
        }

        // Ambush: the first cast after surfacing hits harder and costs no cooldown.
        boolean ambush = slot != 3
            && NadirCombos.take(p, NadirCombos.Mark.SURFACED, "Ambush");
        // Underneath never consumes the SURFACED mark, so a surfaced player keeps the Ambush for
        // the next other cast. AMBUSH is rebuilt on every press, so a flag that an earlier cast
        // left unconsumed does not carry over.
        AMBUSH.remove(p.m_20148_());
        if (ambush) AMBUSH.add(p.m_20148_());

        // The two toggles get neither the hand flourish nor the chance of the message below.
        if (slot != 3 && slot != 4) castFlourish(p);
        // A random roll out of 4 shows the line only some of the time, and only while power is
        // above 1. Any level above 1, night, an open domain or an Ambush raises it above 1.
        if (slot != 3 && slot != 4 && power(p.m_284548_(), p) > 1f && p.m_284548_().f_46441_.m_188503_(4) == 0) {
            bar(p, "\u00A78The dark is with you.");
        }

        switch (slot) {
            case 1: castDrowning(p, v, eclipse); break;
            case 2: castCage(p, v, eclipse); break;
            case 3: toggleUnder(p, v); break;
            case 4: toggleEclipse(p, v); break;
            case 5: if (eclipse) castDomain(p, v); else castLance(p, v); break;
        }
    }

    // ── Ability registration ──────────────────────────────────────────────────

    private static void registerAbilities(ServerPlayer p) {
        // Names follow the current Eclipse state, which is why toggleEclipse and endEclipse call
        // this again to swap the set. Slot i is sent as SetAbility(i + 1).
        boolean eclipse = ECLIPSE.contains(p.m_20148_());
        for (int i = 0; i < 6; i++) {
            command(p,
                "cursedfate Addon SetAbility" + (i + 1) + " @s " +
                ABILITY_CHANTFLOW[i] + " " + (eclipse ? ECLIPSE_NAMES[i] : ABILITY_NAMES[i]));
        }
    }

    // ── The Chain ──────────────────────────────────────────────────────────────

    private static void tickChainHeld(ServerPlayer p, CursedfateModVariables.PlayerVariables v) {
        // World time drives every timer here: the hold start, the per-second costs and the
        // particle cadence all compare against it.
        long now = p.m_284548_().m_46467_();
        // An anchor and a grab never come from the same press. tryAnchor runs only when tryGrab
        // finds no victim, and the latch it sets blocks a grab until release.
        Anchor anchor = ANCHORS.get(p.m_20148_());
        // An anchored chain pulls the caster instead of holding a victim.
        if (anchor != null) { tickAnchor(p, v, anchor, now); return; }
        Grab grab = GRABS.get(p.m_20148_());

        if (grab == null) {
            // CHAIN_LATCH stops a new grab while the key is still held after the last victim was
            // lost or the chain was cut. Only releaseChain clears it.
            // Underneath, only Underneath itself can be used, the held chain included.
            if (UNDER.contains(p.m_20148_())) { barOnce(p, now, "\u00A78You are underneath. Rise first."); return; }
            // tryGrab may grab, anchor, or only show a throttled message; in every case this tick
            // ends here.
            if (!CHAIN_LATCH.contains(p.m_20148_())) tryGrab(p, v, now);
            return;
        }

        ServerLevel level = p.m_284548_();

        // Three hits on the caster (or one with the inverted spear) cut the chain.
        if (grab.cutHits >= 3) { snapChain(p, "\u00A77The chain is cut."); return; }

        boolean anyLeft = false;
        for (UUID id : new ArrayList<>(grab.targets)) {
            LivingEntity victim = living(level, id);
            // Dead or missing victims leave the list. living searches only the caster's level, so
            // a victim in another dimension is dropped too.
            if (victim == null || !victim.m_6084_()) { grab.targets.remove(id); continue; }
            // Victims beyond REACH + 8, which is 56 blocks, slip off the chain.
            if (victim.m_20270_(p) > REACH + 8) { grab.targets.remove(id); continue; }
            anyLeft = true;

            // Holding starts 30 ticks after the grab; before that the victims are chained but not
            // moved.
            if (!grab.holding && now - grab.startTick >= 30) {
                grab.holding = true;
                // Lock the hang distance per victim: close ones stay close, no teleport jerk.
                for (UUID t : grab.targets) {
                    LivingEntity le = living(level, t);
                    if (le != null) {
                        grab.holdDist.put(t, Math.max(2.5,
                            Math.min(8.0, le.m_20270_(p))));
                    }
                }
                level.m_5594_(null, p.m_20183_(), SoundEvents.f_11745_, SoundSource.PLAYERS, 1.6f, 0.5f);
                level.m_5594_(null, p.m_20183_(), SoundEvents.f_215762_, SoundSource.PLAYERS, 1.2f, 0.6f);
            }

            if (grab.holding) {
                // Hang victims in front at their locked distance, stopping short of walls.
                double dist = grab.holdDist.computeIfAbsent(id, k ->
                    Math.max(2.5, Math.min(8.0, victim.m_20270_(p)))
                );
                // Spreads several victims sideways along the horizontal perpendicular to the look.
                // With three targets, idx 0, 1 and 2 give offsets of -1.6, 0 and +1.6; a single
                // target gets 0.
                int idx = grab.targets.indexOf(id);
                Vec3 look = p.m_20154_();
                Vec3 side = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_()
                    .m_82490_((idx - (grab.targets.size() - 1) * 0.5) * 1.6);
                Vec3 want = p.m_146892_().m_82549_(look.m_82490_(dist)).m_82549_(side);
                // The ray from the eyes stops at solid blocks. On a hit, the hang point is pulled
                // 0.8 back toward the caster so the victim is not pressed into the wall.
                BlockHitResult clip = level.m_45547_(new ClipContext(
                    p.m_146892_(), want, ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
                Vec3 hangPoint = clip.m_6662_() == HitResult.Type.MISS
                    ? want
                    : clip.m_82450_().m_82546_(look.m_82490_(0.8));
                // Lowered by half the victim's height, so the middle of the body sits on the hang
                // point.
                pin(victim, hangPoint.m_82492_(0, victim.m_20206_() * 0.5, 0));

                if (now % 15 == 0) {
                    level.m_8767_(ParticleTypes.f_123790_,
                        victim.m_20185_(), victim.m_20186_() + 1.0, victim.m_20189_(),
                        4, 0.3, 0.4, 0.3, 0.01);
                }
            }
        }

        // When every victim is gone, the chain entities are removed but CHAIN_LATCH stays set, so
        // no new grab starts until the key is released.
        if (!anyLeft) { dropChains(GRABS.remove(p.m_20148_())); return; }

        if (grab.holding) {
            // snapChain removes the grab and applies the five-second cooldown, so a starved chain
            // throws nobody on release.
            if (now % 20 == 0 && !spend(p, v, CE_CHAIN_HOLD_PER_SEC)) {
                snapChain(p, "\u00A77The chain starves.");
            }
        }
    }

    private static void tryGrab(ServerPlayer p, CursedfateModVariables.PlayerVariables v, long now) {
        boolean eclipse = ECLIPSE.contains(p.m_20148_());
        // Eclipse can catch up to three entities along the look line; the plain chain catches one.
        List<LivingEntity> victims = pick(p, REACH, eclipse ? 3 : 1);
        // Skip slack-locked and untouchable targets.
        victims.removeIf(e -> lockedOut(e.m_20148_(), now) || untouchable(e));
        // Filtering happens after pick has already cut the list to the nearest entities, so
        // removed entries are not replaced by farther ones. With no victim at all, a sneaking
        // caster hooks a block instead.
        if (victims.isEmpty()) {
            if (p.m_6144_()) tryAnchor(p, v, now);
            else barOnce(p, now, "\u00A77Nothing to chain.");
            return;
        }
        // Energy is spent only once at least one valid victim exists. A failed spend shows its own
        // message and sets no latch, so the next tick tries again.
        if (!spend(p, v, CE_CHAIN)) return;

        // Reel: the caged victim is yanked toward the caster.
        l: if (NadirCombos.current(p) == NadirCombos.Mark.CAGED) {
            // The Reel applies only when the caged victim is among the new victims. break l leaves
            // the block whether or not the mark could be taken.
            UUID caged = NadirCombos.victim(p);
            for (LivingEntity candidate : victims) {
                if (!candidate.m_20148_().equals(caged)) continue;
                if (!NadirCombos.take(p, NadirCombos.Mark.CAGED, "Reel")) break l;
                Vec3 toMe = p.m_20182_().m_82520_(0, 1, 0).m_82546_(candidate.m_20182_()).m_82541_();
                candidate.m_20256_(toMe.m_82490_(2.2).m_82520_(0, 0.35, 0));
                candidate.f_19864_ = true;
                p.m_284548_().m_5594_(null, p.m_20183_(),
                    SoundEvents.f_11794_, SoundSource.PLAYERS, 1.8f, 0.35f);
                break l;
            }
        }

        // The latch is set when the grab begins; only releaseChain clears it.
        CHAIN_LATCH.add(p.m_20148_());
        Grab grab = new Grab();
        grab.startTick = now;
        ServerLevel level = p.m_284548_();
        for (LivingEntity victim : victims) {
            grab.targets.add(victim.m_20148_());
            Entity chainEnt = spawnChain(level, p.m_20148_(), victim.m_20148_(), NadirChainEntity.MODE_HAND, p.m_20182_());
            if (chainEnt != null) grab.chains.put(victim.m_20148_(), chainEnt);
            shake(victim, 12);
            if (eclipse) {
                // Eclipse harpoon: 26 × power on contact, a 120-tick effect, and healing blocked
                // for 200 ticks. Unlike severRct, this put replaces any sever already set, even a
                // longer one.
                victim.m_6469_(hurt(p), 26.0f * power(level, p));
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 120, 2, false, true));
                // Severed reverse cursed technique: no healing.
                RCT_SEVERED.put(victim.m_20148_(), now + 200);
                if (victim instanceof ServerPlayer sp) sp.m_5661_(
                    Component.m_237113_("\u00A78The harpoon severs your reversed technique."), true);
            }
            level.m_8767_(ParticleTypes.f_123797_,
                victim.m_20185_(), victim.m_20186_() + 1.0, victim.m_20189_(), 10, 0.3, 0.4, 0.3, 0.05);
        }
        GRABS.put(p.m_20148_(), grab);

        // No cooldown on the grab itself.
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11794_, SoundSource.PLAYERS, 1.5f, 0.5f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_12520_, SoundSource.PLAYERS, 1.4f, 0.5f);
    }

    // ── The Chain, anchored to a block ────────────────────────────────────────
    // Sneaking with nothing to chain hooks the block in view and pulls the caster to it.
    private static void tryAnchor(ServerPlayer p, CursedfateModVariables.PlayerVariables v, long now) {
        // Needs an actual block hit within REACH. A miss spends nothing and sets no latch, so the
        // hook is retried every tick while the caster sneaks with the key held.
        ServerLevel level = p.m_284548_();
        Vec3 eye = p.m_146892_();
        BlockHitResult clip = level.m_45547_(new ClipContext(
            eye, eye.m_82549_(p.m_20154_().m_82490_(REACH)),
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        if (clip.m_6662_() != HitResult.Type.BLOCK) return;
        // A flat 50 energy to hook, then 20 on each whole-second tick in tickAnchor.
        if (!spend(p, v, 50.0)) return;
        CHAIN_LATCH.add(p.m_20148_());
        Anchor a = new Anchor();
        a.at = clip.m_82450_();
        a.endTick = now + 120;   // 6s
        // The chain is bound in anchor mode with the caster as both holder and held, and spawned
        // at the hooked point.
        a.chain = spawnChain(level, p.m_20148_(), p.m_20148_(), NadirChainEntity.MODE_ANCHOR, a.at);
        ANCHORS.put(p.m_20148_(), a);
        level.m_5594_(null, BlockPos.m_274446_(a.at), SoundEvents.f_11745_, SoundSource.PLAYERS, 1.4f, 0.45f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_12517_, SoundSource.PLAYERS, 1.0f, 0.6f);
        level.m_8767_(ParticleTypes.f_123765_, a.at.f_82479_, a.at.f_82480_, a.at.f_82481_, 18, 0.2, 0.2, 0.2, 0.03);
    }

    private static void tickAnchor(ServerPlayer p, CursedfateModVariables.PlayerVariables v, Anchor a, long now) {
        // The pull gives up 120 ticks after the hook even if the caster never arrives.
        if (now >= a.endTick) { dropAnchor(p, "\u00A77The chain slips."); return; }
        // Distance is measured from the middle of the body, not the feet.
        Vec3 mid = p.m_20182_().m_82520_(0, p.m_20206_() * 0.5, 0);
        Vec3 d = a.at.m_82546_(mid);
        double dist = d.m_82553_();
        // Within 2.4 blocks the pull ends: velocity drops to 35% and gains 0.3 upward, so the
        // caster arrives softly instead of hitting the block.
        if (dist < 2.4) {
            // Arrived: soften the stop and let go.
            p.m_20256_(p.m_20184_().m_82490_(0.35).m_82520_(0, 0.3, 0));
            p.f_19864_ = true;
            p.m_183634_();
            dropAnchor(p, null);
            return;
        }
        // The per-second cost is checked before pulling, so a starved chain drops without a final
        // pull.
        if (now % 20 == 0 && !spend(p, v, 20.0)) { dropAnchor(p, "\u00A77The chain starves."); return; }
        // Pull toward the anchor, faster with distance, capped.
        Vec3 pull = d.m_82541_().m_82490_(Math.min(2.8, 1.0 + dist * 0.07));
        // Pull speed is min(2.8, 1.0 + dist × 0.07) plus 0.08 upward. Example: at 10 blocks it is
        // 1.7 per tick; from about 25.7 blocks out it stays at the 2.8 cap.
        p.m_20334_(pull.f_82479_, pull.f_82480_ + 0.08, pull.f_82481_);
        p.f_19864_ = true;
        p.m_183634_();
        if (now % 3 == 0) {
            ServerLevel level = p.m_284548_();
            level.m_8767_(ParticleTypes.f_123765_,
                p.m_20185_(), p.m_20186_() + 1.0, p.m_20189_(), 3, 0.2, 0.3, 0.2, 0.01);
            level.m_5594_(null, p.m_20183_(),
                SoundEvents.f_11746_, SoundSource.PLAYERS, 0.7f, 0.5f);
        }
    }

    /**
     * Returns at once when there is no anchor, so callers need not check first.
     */
    private static void dropAnchor(ServerPlayer p, @Nullable String msg) {
        Anchor a = ANCHORS.remove(p.m_20148_());
        if (a == null) return;
        if (a.chain != null) a.chain.m_146870_();
        // Clear the fall built up while being pulled.
        p.m_183634_();
        if (msg != null) bar(p, msg);
    }

    // ── Release ───────────────────────────────────────────────────────────────

    private static void releaseChain(ServerPlayer p, CursedfateModVariables.PlayerVariables v) {
        // The latch is cleared first, even when there is nothing to release, so the next press can
        // grab again.
        CHAIN_LATCH.remove(p.m_20148_());
        // Releasing an anchor ends the pull with no damage and no cooldown.
        if (ANCHORS.containsKey(p.m_20148_())) { dropAnchor(p, null); return; }
        Grab grab = GRABS.remove(p.m_20148_());
        if (grab == null) return;
        dropChains(grab);

        ServerLevel level = p.m_284548_();
        long now = level.m_46467_();

        // Looking down more than 40 degrees slams the victims in front of the caster;
        // otherwise they are thrown along the look direction.
        boolean slam = p.m_146909_() > 40;
        for (UUID id : grab.targets) {
            LivingEntity victim = living(level, id);
            if (victim == null || !victim.m_6084_()) continue;
            // Each release raises every victim's slack by one. slackMult is 1.0 at slack 1, 0.85
            // at 2, 0.55 at 4 and 0.4 at 5. It shortens effect durations only, never damage.
            int slack = addSlack(victim.m_20148_(), now);
            float slackMult = 1.0f - 0.15f * Math.min(4, slack - 1);
            // Records this victim for combos: a later Drowning can take SLAMMED for Buried, and a
            // lance can take THREW for Skeet.
            NadirCombos.mark(p, slam ? NadirCombos.Mark.SLAMMED : NadirCombos.Mark.THREW, victim.m_20148_());
            if (slam) {
                // The look vector's height is zeroed and the rest scaled by 1.6, so the victim
                // lands up to 1.6 blocks ahead at the caster's height. The steeper the downward
                // look, the closer to the caster's feet they land.
                Vec3 at = p.m_20182_().m_82549_(p.m_20154_().m_82542_(1.6, 0, 1.6));
                if (victim instanceof ServerPlayer sp) {
                    // Player victims are moved through their connection, with the height kept at
                    // least 1 above the floor value the level supplies. Other entities are moved
                    // directly.
                    sp.f_8906_.m_9774_(at.f_82479_, Math.max(at.f_82480_, level.m_141937_() + 1), at.f_82481_,
                        sp.m_146908_(), sp.m_146909_());
                } else {
                    victim.m_6021_(at.f_82479_, at.f_82480_, at.f_82481_);
                }
                // Slam: 18 × power, 120 ticks without healing, and a slowing effect lasting 30 ×
                // slackMult ticks, which is 30 at slack 1 and 12 at slack 5.
                victim.m_6469_(hurt(p), 18f * power(level, p));
                severRct(victim, level.m_46467_(), 120);
                victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, (int) (30 * slackMult), 4, false, true));
                level.m_5594_(null, victim.m_20183_(),
                    SoundEvents.f_11913_, SoundSource.PLAYERS, 1.2f, 0.45f);
                level.m_5594_(null, victim.m_20183_(),
                    SoundEvents.f_11668_, SoundSource.PLAYERS, 0.8f, 0.4f);
                level.m_8767_(ParticleTypes.f_123813_,
                    victim.m_20185_(), victim.m_20186_() + 0.3, victim.m_20189_(), 2, 0.2, 0.1, 0.2, 0.0);
                level.m_8767_(ParticleTypes.f_123759_,
                    victim.m_20185_(), victim.m_20186_() + 0.2, victim.m_20189_(), 40, 1.2, 0.2, 1.2, 0.08);
                level.m_8767_(ParticleTypes.f_123790_,
                    victim.m_20185_(), victim.m_20186_() + 0.6, victim.m_20189_(), 30, 1.0, 0.6, 1.0, 0.06);
                shake(victim, 14);
                // Splash damage around the slammed victim.
                for (LivingEntity near : level.m_6443_(LivingEntity.class,
                        victim.m_20191_().m_82400_(3.0),
                        e -> e != victim && e != p && e.m_6084_())) {
                    // Splash: every other living entity within 3 blocks of the victim's box, the
                    // caster excepted, takes 3 × power and loses healing for 80 ticks.
                    near.m_6469_(hurt(p), 3f * power(level, p));
                    severRct(near, level.m_46467_(), 80);
                    near.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 20, 2, false, false));
                }
                continue;
            }
            Vec3 dir = p.m_20154_();
            // Throw: velocity is the look direction times 1.9, with at least 0.35 upward, so even
            // a look slightly downward still lifts the victim.
            victim.m_20334_(dir.f_82479_ * 1.9, Math.max(0.35, dir.f_82480_ * 1.9), dir.f_82481_ * 1.9);
            victim.f_19864_ = true;
            // 14 × power and 120 ticks without healing; the slack multiplier plays no part in a
            // throw.
            victim.m_6469_(hurt(p), 14f * power(level, p));
            severRct(victim, level.m_46467_(), 120);
            shake(victim, 8);
            level.m_5594_(null, p.m_20183_(),
                SoundEvents.f_11743_, SoundSource.PLAYERS, 1.2f, 0.6f);
            level.m_5594_(null, p.m_20183_(),
                SoundEvents.f_215772_, SoundSource.PLAYERS, 0.7f, 1.4f);
            level.m_8767_(ParticleTypes.f_123765_,
                victim.m_20185_(), victim.m_20186_() + 1.0, victim.m_20189_(), 16, 0.3, 0.3, 0.3, 0.08);
        }

        // One cooldown per release, however many victims were thrown. On an Ambush this is free,
        // and the flag is consumed here.
        cooldown(p, 5);
    }

    /**
     * Used for cuts and starvation. Victims drop with no damage, and CHAIN_LATCH is left set until
     * the key is released.
     */
    private static void snapChain(ServerPlayer p, String msg) {
        dropChains(GRABS.remove(p.m_20148_()));
        bar(p, msg);
        p.m_284548_().m_5594_(null, p.m_20183_(),
            SoundEvents.f_11794_, SoundSource.PLAYERS, 1.2f, 1.4f);
        cooldown(p, 5);
    }

    // ── Drowning ──────────────────────────────────────────────────────────────

    private static void castDrowning(ServerPlayer p, CursedfateModVariables.PlayerVariables v, boolean eclipse) {
        ServerLevel level = p.m_284548_();
        long now = level.m_46467_();

        List<LivingEntity> targets;
        if (eclipse) {
            // The Deep: everyone around the aimed point.
            Vec3 at = aimPoint(p, REACH);
            // The Deep takes a block position at the aimed point and grows it by 4.5, roughly a
            // ten-block cube. Every touchable living entity in it except the caster is caught.
            targets = level.m_6443_(LivingEntity.class,
                new AABB(BlockPos.m_274446_(at)).m_82400_(4.5),
                e -> e != p && e.m_6084_() && !untouchable(e));
        } else {
            targets = pick(p, REACH, 1);
            targets.removeIf(NadirManager::untouchable);
        }
        if (targets.isEmpty()) { bar(p, "\u00A77Nothing to drown."); return; }
        // Spent once for the whole group, whatever its size.
        if (!spend(p, v, CE_DROWN)) return;

        for (LivingEntity victim : targets) {
            Drown d = new Drown();
            d.caster = p.m_20148_();
            d.startTick = now;
            // A drowning lasts 100 ticks, or 160 in Eclipse.
            d.endTick = now + (eclipse ? 160 : 100);
            d.eclipse = eclipse;
            // The Ambush flag is copied now because cooldown(p, 14) at the end of this cast
            // removes it. The server tick later adds the +40% back to each hit.
            d.ambush = AMBUSH.contains(p.m_20148_());
            // Buried needs this victim to be the one in the caster's current combo record. Because
            // of the &&, the SLAMMED mark is taken only for that victim.
            boolean buried = victim.m_20148_().equals(NadirCombos.victim(p))
                && NadirCombos.take(p, NadirCombos.Mark.SLAMMED, "Buried");
            d.buried = buried;
            d.anchor = buried
                ? victim.m_20182_().m_82520_(0, 0.1, 0)     // held at the ground the slam put them on
                : victim.m_20182_().m_82520_(0, 2.4, 0);    // held up in the air
            // Once stored, the server tick picks the record up and pins the victim at its anchor.
            DROWNING.put(victim.m_20148_(), d);
            // The Unravel: max health cut while drowning.
            applyUnravel(victim, eclipse ? -0.40 : -0.25);
            level.m_8767_(ParticleTypes.f_123765_,
                victim.m_20185_(), victim.m_20186_() + 0.2, victim.m_20189_(), 60, 0.6, 0.15, 0.6, 0.02);
            level.m_8767_(ParticleTypes.f_235898_,
                victim.m_20185_(), victim.m_20186_() + 0.4, victim.m_20189_(), 20, 0.4, 0.3, 0.4, 0.04);
            level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11777_, SoundSource.PLAYERS, 1.8f, 0.35f);
            level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11700_, SoundSource.PLAYERS, 1.4f, 0.3f);
            shake(victim, 16);
            // Only players get the veil packet and the message. Setting veiled tells the end of
            // the drowning to consider lifting the veil again.
            if (victim instanceof ServerPlayer sp) {
                d.veiled = true;
                NadirNet.toClient(sp, new NadirNet.S2CVeil(1.0f));
                sp.m_5661_(Component.m_237113_("\u00A78There is no air here."), true);
            }
        }
        // A 14-second cooldown, skipped on an Ambush, which consumes the flag.
        cooldown(p, 14);
    }

    /**
     * MULTIPLY_TOTAL with -0.25 scales max health to 75%, so 20 becomes 15; -0.40 gives 12. Any
     * earlier Unravel is removed first so the cut never stacks, and current health is lowered to
     * the new maximum.
     */
    private static void applyUnravel(LivingEntity victim, double amount) {
        AttributeInstance max = victim.m_21051_(Attributes.f_22276_);
        if (max == null) return;
        if (max.m_22111_(UNRAVEL_ID) != null) max.m_22120_(UNRAVEL_ID);
        max.m_22118_(new AttributeModifier(
            UNRAVEL_ID, "nadir_unravel", amount, AttributeModifier.Operation.MULTIPLY_TOTAL));
        if (victim.m_21223_() > victim.m_21233_()) victim.m_21153_(victim.m_21233_());
    }

    /**
     * Called when the drowning ends. An entity without the modifier is left unchanged.
     */
    private static void clearUnravel(LivingEntity victim) {
        AttributeInstance max = victim.m_21051_(Attributes.f_22276_);
        if (max != null && max.m_22111_(UNRAVEL_ID) != null) max.m_22120_(UNRAVEL_ID);
    }

    // ── The Cage ──────────────────────────────────────────────────────────────

    private static void castCage(ServerPlayer p, CursedfateModVariables.PlayerVariables v, boolean eclipse) {
        ServerLevel level = p.m_284548_();
        long now = level.m_46467_();

        // The cage centres on the single nearest entity along the line of sight, provided it is
        // touchable.
        List<LivingEntity> primary = pick(p, REACH, 1);
        primary.removeIf(NadirManager::untouchable);
        if (primary.isEmpty()) { bar(p, "\u00A77No one to cage."); return; }
        if (!spend(p, v, CE_CAGE)) return;

        LivingEntity center = primary.get(0);
        Cage cage = new Cage();
        cage.caster = p.m_20148_();
        cage.startTick = now;

        int slack = addSlack(center.m_20148_(), now);
        addSlack(center.m_20148_(), now);
        // Example: slack 3 gives 1 − 0.15 × 2 = 0.7, so a plain cage lasts 35 ticks and an Eclipse
        // cage 56. The multiplier bottoms out at 0.4, giving 20 and 32 ticks.
        float slackMult = 1.0f - 0.15f * Math.min(4, slack - 1);
        cage.endTick = now + (long) ((eclipse ? 80 : 50) * slackMult);   // 2.5s, 4s in Eclipse; shortened by slack
        // The cut count does not shrink with the duration, so a shorter cage deals the same number
        // of cuts faster.
        cage.cutsTotal = eclipse ? 20 : 18;
        // Damage per cut is fixed at cast time from the current power.
        cage.cutDamage = (eclipse ? 3.5f : 3.0f) * power(level, p);

        // The Eclipse sweep takes everyone standing close to the first.
        List<LivingEntity> caught = new ArrayList<>(List.of(center));
        // Eclipse adds every touchable entity within 5 blocks of the centre's box, excluding the
        // caster and the centre itself.
        if (eclipse) caught.addAll(level.m_6443_(LivingEntity.class,
            center.m_20191_().m_82400_(5.0),
            e -> e != center && e != p && e.m_6084_() && !untouchable(e)));

        for (LivingEntity victim : caught) {
            cage.targets.add(victim.m_20148_());
            // Each victim is held 2.8 blocks above where it stood at the cast.
            cage.anchors.put(victim.m_20148_(), victim.m_20182_().m_82520_(0, 2.8, 0));
            // No abilities and no healing while caged.
            abilityDisable(victim, (int) (cage.endTick - now));
            // The disabling effects last exactly as long as the cage; healing stays severed for
            // 100 ticks more.
            severRct(victim, now, (int) (cage.endTick - now) + 100);
            // 4 chains + 3 spinning whips around each victim.
            for (int i = 0; i < 4; i++) {
                Entity chainEnt = spawnChain(level, p.m_20148_(), victim.m_20148_(), NadirChainEntity.MODE_HAND, p.m_20182_());
                if (chainEnt != null) cage.chains.add(chainEnt);
            }
            int whips = 3;
            for (int i = 0; i < whips; i++) {
                // Whip phases are spaced 120 degrees apart, with up to 0.5 radians of random
                // jitter each.
                Entity whip = spawnChain(level, p.m_20148_(), victim.m_20148_(), NadirChainEntity.MODE_WHIP, p.m_20182_(),
                    (float) (i * Math.PI * 2.0 / whips) + level.f_46441_.m_188501_() * 0.5f);
                if (whip != null) cage.chains.add(whip);
            }
            level.m_8767_(ParticleTypes.f_123765_,
                victim.m_20185_(), victim.m_20186_() + 0.2, victim.m_20189_(), 50, 0.8, 0.2, 0.8, 0.04);
            shake(victim, 14);
            fxOn(p, victim, "cleaverush", 1.0, 1.0);
        }

        cage.eclipse = eclipse;
        if (eclipse) {
            // Six sigils around the cage that fire lances at the caged.
            Vec3 at = center.m_20182_().m_82520_(0, 2.8, 0);
            for (int i = 0; i < 6; i++) {
                // Sigils sit at 60-degree steps plus up to 0.4 radians of jitter, 5 to 7.5 blocks
                // out. Their height ranges from 1.2 below to 3.8 above the hold point, and each is
                // turned toward that point.
                double a = i * Math.PI / 3 + level.f_46441_.m_188500_() * 0.4;
                double dist = 5.0 + level.f_46441_.m_188500_() * 2.5;
                double hy = -1.2 + level.f_46441_.m_188500_() * 5.0;
                Vec3 spot = at.m_82520_(Math.cos(a) * dist, hy, Math.sin(a) * dist);
                SigilEntity ring = SigilEntity.lay(level, spot.f_82479_, spot.f_82480_, spot.f_82481_, 1.9f, 1.4f);
                if (ring != null) { ring.aimAt(at); cage.rings.add(ring); }
            }
            // The first ring lance fires 10 ticks after the cast, then one every 5 ticks.
            cage.nextLance = now + 10;
            level.m_5594_(null, center.m_20183_(),
                SoundEvents.f_11700_, SoundSource.PLAYERS, 2.2f, 0.5f);
        }
        // From here the server tick deals the cuts, fires the sigil lances and removes the
        // entities once the cage ends.
        CAGES.put(p.m_20148_(), cage);
        // Only the centre victim is marked, and that is the id tryGrab's Reel checks.
        NadirCombos.mark(p, NadirCombos.Mark.CAGED, center.m_20148_());

        level.m_5594_(null, center.m_20183_(), SoundEvents.f_11745_, SoundSource.PLAYERS, 2.0f, 0.4f);
        level.m_5594_(null, center.m_20183_(), SoundEvents.f_11794_, SoundSource.PLAYERS, 1.6f, 0.4f);
        cooldown(p, 16);
    }

    // ── Underneath ─────────────────────────────────────────────────────────────

    private static void toggleUnder(ServerPlayer p, CursedfateModVariables.PlayerVariables v) {
        ServerLevel level = p.m_284548_();
        UUID id = p.m_20148_();

        // A second press surfaces the player and breaks any ledger descent. Surfacing costs
        // nothing.
        if (UNDER.contains(id)) {
            exitUnder(p, true);
            NadirLedger.breakDescent(id);
            return;
        }
        if (!spend(p, v, CE_UNDER)) return;
        // The state is set and broadcast before any effect. From this point the attack, damage,
        // fall and effect handlers treat the player as underneath.
        UNDER.add(id);
        NadirNet.toAll(new NadirNet.S2CUnder(id, true));
        // Leave an afterimage where he stood.
        AfterimageEntity.leave(level, p);
        // A 100-tick effect to start; tickUnder then renews it at 60 ticks on every tick while the
        // player stays underneath.
        p.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 100, 0, false, false, false));
        AttributeInstance speed = p.m_21051_(Attributes.f_22279_);
        // The +60% speed modifier is added only when it is absent, so it never stacks.
        if (speed != null && speed.m_22111_(UNDER_SPEED_ID) == null) {
            speed.m_22118_(new AttributeModifier(
                UNDER_SPEED_ID, "nadir_under_speed", 0.6, AttributeModifier.Operation.MULTIPLY_TOTAL));
        }
        // The player's own client receives the full veil.
        NadirNet.toClient(p, new NadirNet.S2CVeil(1.0f));

        level.m_5594_(null, p.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.2f, 0.4f);
        level.m_8767_(ParticleTypes.f_123765_,
            p.m_20185_(), p.m_20186_() + 0.2, p.m_20189_(), 30, 0.4, 0.1, 0.4, 0.02);
    }

    /**
     * Does nothing unless the player was underneath, so callers may call it freely. announce
     * controls only the action-bar line.
     */
    private static void exitUnder(ServerPlayer p, boolean announce) {
        UUID id = p.m_20148_();
        if (!UNDER.remove(id)) return;
        NadirNet.toAll(new NadirNet.S2CUnder(id, false));
        // Surfacing leaves the SURFACED mark, which fire turns into an Ambush on the next cast
        // other than Underneath.
        NadirCombos.mark(p, NadirCombos.Mark.SURFACED, null);
        AfterimageEntity.leave(p.m_284548_(), p);
        p.m_21195_(MobEffects.f_19609_);
        AttributeInstance speed = p.m_21051_(Attributes.f_22279_);
        if (speed != null && speed.m_22111_(UNDER_SPEED_ID) != null) {
            speed.m_22120_(UNDER_SPEED_ID);
        }
        // The veil is lifted even inside a domain; tickDomain and tickEclipse resend their own
        // veil on their next refresh.
        NadirNet.toClient(p, new NadirNet.S2CVeil(0.0f));

        ServerLevel level = p.m_284548_();
        level.m_8767_(ParticleTypes.f_123790_,
            p.m_20185_(), p.m_20186_() + 0.4, p.m_20189_(), 60, 1.2, 0.2, 1.2, 0.02);
        level.m_8767_(ParticleTypes.f_123765_,
            p.m_20185_(), p.m_20186_() + 0.6, p.m_20189_(), 20, 0.4, 0.6, 0.4, 0.03);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_12404_, SoundSource.PLAYERS, 1.2f, 0.7f);
        if (announce) bar(p, "\u00A78You rise.");
    }

    private static void tickUnder(ServerPlayer p, CursedfateModVariables.PlayerVariables v) {
        if (!UNDER.contains(p.m_20148_())) return;
        long now = p.m_284548_().m_46467_();
        p.m_7292_(new MobEffectInstance(MobEffects.f_19609_, 60, 0, false, false, false));
        // Falling short of 20 energy on a whole-second tick surfaces the player with the message.
        if (now % 20 == 0 && !spend(p, v, CE_UNDER_PER_SEC)) {
            exitUnder(p, true);
        }
        if (now % 8 == 0) {
            p.m_284548_().m_8767_(dust(0.05f, 0.05f, 0.06f, 0.8f),
                p.m_20185_(), p.m_20186_() + 0.05, p.m_20189_(), 1, 0.05, 0.0, 0.05, 0.0);
        }
    }

    // ── Eclipse ────────────────────────────────────────────────────────────────

    private static void toggleEclipse(ServerPlayer p, CursedfateModVariables.PlayerVariables v) {
        UUID id = p.m_20148_();
        // Ending Eclipse is free. Starting it spends first and then records the reduced energy as
        // the frozen ceiling.
        if (ECLIPSE.contains(id)) { endEclipse(p); return; }
        if (!spend(p, v, CE_ECLIPSE)) return;
        ECLIPSE.add(id);
        CE_FROZEN.put(id, v.CursedEnegry);
        // The addon is told to turn maximum output on here; endEclipse turns it back off.
        command(p, "cursedfate Addon SetMaximumOutput true @s");
        registerAbilities(p);
        ServerLevel level = p.m_284548_();

        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11700_, SoundSource.PLAYERS, 2.5f, 0.4f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 1.4f, 0.4f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_12090_, SoundSource.PLAYERS, 1.2f, 0.5f);

        // Four particle rings of 10, 20, 30 and 40 points, at radii of 2.5, 5, 7.5 and 10 blocks.
        for (int ring = 1; ring <= 4; ring++) {
            for (int i = 0; i < ring * 10; i++) {
                double a = i * Math.PI * 2.0 / (ring * 10);
                double r = ring * 2.5;
                level.m_8767_(ParticleTypes.f_123765_,
                    p.m_20185_() + Math.cos(a) * r, p.m_20186_() + 0.4, p.m_20189_() + Math.sin(a) * r,
                    2, 0.1, 0.3, 0.1, 0.02);
            }
        }
        level.m_8767_(ParticleTypes.f_235898_, p.m_20185_(), p.m_20186_() + 1.2, p.m_20189_(), 40, 1.0, 1.2, 1.0, 0.06);
        // Every living entity within a box reaching 40 blocks out on each side shakes for 12
        // ticks.
        for (LivingEntity near : level.m_6443_(LivingEntity.class,
                p.m_20191_().m_82400_(40), e -> e != p && e.m_6084_())) {
            shake(near, 12);
        }
        bar(p, "\u00A78The sun goes out. Your energy will not return until it does.");
    }

    private static void endEclipse(ServerPlayer p) {
        UUID id = p.m_20148_();
        // Guarded by the ECLIPSE set, so only the first of repeated calls does anything.
        if (!ECLIPSE.remove(id)) return;
        CE_FROZEN.remove(id);
        command(p, "cursedfate Addon SetMaximumOutput false @s");
        // Only a user gets the Nadir names back; one who switched technique keeps the new set.
        if (vars(p).filter(v -> TECHNIQUE.equals(v.Technique)).isPresent()) registerAbilities(p);
        // Always closes an open domain. A domain still rising is aborted by tickRise on its next
        // tick, because the caster is no longer in ECLIPSE.
        endDomain(p);
        bar(p, "\u00A77The light returns.");
    }

    private static void tickEclipse(ServerPlayer p, CursedfateModVariables.PlayerVariables v) {
        UUID id = p.m_20148_();
        if (!ECLIPSE.contains(id)) return;

        // Energy cannot rise above the frozen value; any drop lowers the frozen value.
        Double frozen = CE_FROZEN.get(id);
        if (frozen != null) {
            // Example: with the ceiling at 800, regeneration to 810 is cut back to 800 and synced,
            // while a cast down to 650 moves the ceiling to 650 for good.
            if (v.CursedEnegry > frozen) {
                v.CursedEnegry = frozen;
                v.syncPlayerVariables(p);
            } else if (v.CursedEnegry < frozen) {
                CE_FROZEN.put(id, v.CursedEnegry);
            }
        }

        // Every 10 ticks: effect on the caster and a veil on nearby players.
        long now = p.m_284548_().m_46467_();
        // Every 10 ticks, other players within 40 blocks are veiled until 20 ticks later. A player
        // who leaves the area keeps the veil only until the veil sweep in onServerTick reaches
        // that tick.
        if (now % 10 == 0) {
            p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 300, 0, false, false, false));
            for (ServerPlayer other : p.m_284548_().m_6443_(ServerPlayer.class,
                    p.m_20191_().m_82400_(40), o -> o != p && o.m_6084_())) {
                DOMAIN_VEILED.put(other.m_20148_(), now + 20);
                NadirNet.toClient(other, new NadirNet.S2CVeil(2.0f));
            }
        }
    }

    // ── Shadow Lance ─────────────────────────────────────────────────────────────

    private static void castLance(ServerPlayer p, CursedfateModVariables.PlayerVariables v) {
        UUID id = p.m_20148_();
        ServerLevel level = p.m_284548_();
        long now = level.m_46467_();

        // While reloading, a throttled message shows the seconds rounded up: 45 ticks left shows
        // 45 / 20 + 1 = 3s.
        Long ready = LANCE_READY.get(id);
        if (ready != null && now < ready) {
            barOnce(p, now, "\u00A78The shadow has not gathered again. ("
                + ((ready - now) / 20 + 1) + "s)");
            return;
        }
        Long windowEnd = LANCE_WINDOW_END.get(id);
        // The first press after the last window lapsed starts a fresh window of 3 charges and 60
        // ticks. Charges left unused in the old window are lost.
        if (windowEnd == null || now > windowEnd) {
            LANCE_LEFT.put(id, LANCE_CHARGES);
            LANCE_WINDOW_END.put(id, now + LANCE_WINDOW);
        }
        int left = LANCE_LEFT.getOrDefault(id, LANCE_CHARGES);
        if (left <= 0) return;

        // Energy is spent only after the reload and charge checks pass.
        if (!spend(p, v, CE_LANCE)) return;

        // Skeet: the lance homes on a thrown victim.
        UUID airborne = NadirCombos.victim(p);
        // Skeet takes the THREW mark only when the combo record names a victim; the lance is then
        // told to home on that id.
        boolean skeet = airborne != null
            && NadirCombos.take(p, NadirCombos.Mark.THREW, "Skeet");
        // Damage is fixed from power at the moment of the press, before the windup.
        openMuzzle(p, (ECLIPSE.contains(id) ? 48f : LANCE_DAMAGE) * power(level, p),
            skeet ? airborne : null);
        left -= 1;
        LANCE_LEFT.put(id, left);

        // Out of charges: reload and cooldown.
        if (left <= 0) {
            // The third charge starts the 100-tick reload and a five-second cooldown, which is
            // free on an Ambush. The window is dropped, so the first press after the reload opens
            // a new one.
            LANCE_READY.put(id, now + LANCE_RESET);
            LANCE_WINDOW_END.remove(id);
            cooldown(p, 5);
        }
    }

    /** Where lances start: beside and just in front of the caster's eyes. */
    private static Vec3 muzzlePoint(ServerPlayer p) {
        // The point is 0.42 blocks to one side along the horizontal perpendicular of the look, 0.9
        // ahead and 0.12 below the eyes. It is recomputed on every tick of the windup, so the
        // sigil follows the caster.
        Vec3 look = p.m_20154_();
        Vec3 side = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_().m_82490_(0.42);
        return p.m_146892_().m_82549_(side).m_82549_(look.m_82490_(0.9)).m_82492_(0, 0.12, 0);
    }

    /** Open a sigil at the muzzle; the lance fires MUZZLE_WINDUP ticks later. */
    private static void openMuzzle(ServerPlayer p, float damage, @Nullable UUID homing) {
        ServerLevel level = p.m_284548_();
        Vec3 muzzle = muzzlePoint(p);
        SigilEntity ring = SigilEntity.lay(level, muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_, 0.85f, 2.6f);
        if (ring == null) { fireLance(p, damage, homing); return; }   // no sigil: fire at once
        ring.aimAt(muzzle.m_82549_(p.m_20154_()));
        p.m_21011_(InteractionHand.MAIN_HAND, true);
        // The shot keeps the damage and homing target from the press, so the lance fired later
        // uses those values.
        PENDING.add(new Shot(p.m_20148_(), ring, level.m_46467_() + MUZZLE_WINDUP, damage, homing));
        level.m_5594_(null, p.m_20183_(),
            SoundEvents.f_11700_, SoundSource.PLAYERS, 1.1f, 2.0f);
        level.m_5594_(null, p.m_20183_(),
            SoundEvents.f_215772_, SoundSource.PLAYERS, 1.2f, 1.7f);
    }

    /** Spawn the lance at the muzzle, flying along the look direction. */
    private static void fireLance(ServerPlayer p, float damage, @Nullable UUID homing) {
        ServerLevel level = p.m_284548_();
        Vec3 look = p.m_20154_();
        Vec3 muzzle = muzzlePoint(p);
        ShadowLanceEntity lance = new ShadowLanceEntity(level, p, damage);
        lance.m_6034_(muzzle.f_82479_, muzzle.f_82480_, muzzle.f_82481_);
        // Launch velocity is 7.5 blocks per tick along the look. Yaw and pitch come from that
        // vector's components, converted from radians to degrees, so the lance faces its flight.
        Vec3 aim = look.m_82490_(7.5);
        lance.m_20256_(aim);
        lance.m_146922_((float) (Mth.m_14136_(aim.f_82479_, aim.f_82481_) * (180.0 / Math.PI)));
        lance.m_146926_((float) (Mth.m_14136_(aim.f_82480_, aim.m_165924_()) * (180.0 / Math.PI)));
        if (homing != null) lance.home(homing);
        level.m_7967_(lance);
        p.m_21011_(InteractionHand.MAIN_HAND, true);
        level.m_5594_(null, p.m_20183_(),
            SoundEvents.f_215771_, SoundSource.PLAYERS, 1.4f, 1.5f);
        level.m_5594_(null, p.m_20183_(),
            SoundEvents.f_11913_, SoundSource.PLAYERS, 0.8f, 1.9f);
        level.m_5594_(null, p.m_20183_(),
            SoundEvents.f_12519_, SoundSource.PLAYERS, 1.5f, 0.45f);
    }

    // ── Domain: Sunless Choir ─────────────────────────────────────────────────

    private static void castDomain(ServerPlayer p, CursedfateModVariables.PlayerVariables v) {
        // A press while a domain is open closes it; a press during the rise is refused at no cost.
        if (DOMAIN_END.containsKey(p.m_20148_())) { endDomain(p); return; }
        if (RISING.containsKey(p.m_20148_())) { bar(p, "\u00A78It is already coming up."); return; }
        if (!spend(p, v, CE_DOMAIN)) return;

        ServerLevel level = p.m_284548_();
        long now = level.m_46467_();
        Rise rise = new Rise();
        rise.caster = p.m_20148_();
        // The centre is fixed at the caster's position at cast time. Only the pillars use it; the
        // open domain's area and particles follow the caster.
        rise.center = p.m_20182_();
        rise.startTick = now;
        // A ring sigil 38 blocks above the caster with radius DOMAIN_R; it becomes the domain's
        // sigil once the rise completes.
        rise.ring = SigilEntity.lay(level, p.m_20185_(), p.m_20186_() + 38, p.m_20189_(), (float) DOMAIN_R, 0.06f);
        RISING.put(p.m_20148_(), rise);

        level.m_5594_(null, p.m_20183_(), SoundEvents.f_215772_, SoundSource.PLAYERS, 2.4f, 0.35f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11700_, SoundSource.PLAYERS, 2.0f, 0.3f);
        for (ServerPlayer everyone : level.m_6907_()) {
            // Every player in the level within 115 blocks gets the message.
            if (everyone.m_20270_(p) < 115) everyone.m_5661_(
                Component.m_237113_("\u00A78The ground begins to answer."), true);
        }
    }

    private static void tickRise(MinecraftServer server, Rise rise, long now) {
        ServerPlayer p = server.m_6846_().m_11259_(rise.caster);
        // The rise survives only while its caster is online, alive and still in Eclipse.
        if (p == null || !p.m_6084_() || !ECLIPSE.contains(rise.caster)) { abortRise(rise); return; }
        ServerLevel level = p.m_284548_();
        final int TOTAL = 24;
        // Pillars come due at an even rate of 24 over 44 ticks: 22 ticks in gives 22 × 24 / 44 =
        // 12. The while loop catches up on any pillars a skipped tick left behind.
        int due = (int) Math.min(TOTAL, (now - rise.startTick) * TOTAL / RISE_TICKS);
        // Pillars rise one by one around the edge.
        while (rise.pillarsDone < due) {
            // Steps of π/12 put 24 pillars 15 degrees apart on a circle 73 blocks from the centre,
            // just inside DOMAIN_R. The −0.6 shift centres each 1.2-wide display on its point.
            double a = rise.pillarsDone * Math.PI / 12.0;
            Vec3 at = rise.center.m_82520_(Math.cos(a) * 73.0, 0, Math.sin(a) * 73.0);
            Entity pillar = spawnDisplay(level, at.m_82520_(-0.6, 0, -0.6), 1.2f, 26f, 1.2f);
            if (pillar != null) rise.pillars.add(pillar);
            level.m_5594_(null, BlockPos.m_274446_(at),
                SoundEvents.f_12200_, SoundSource.PLAYERS, 3.0f, 0.35f);
            level.m_8767_(ParticleTypes.f_123765_,
                at.f_82479_, at.f_82480_ + 0.2, at.f_82481_, 40, 0.5, 0.3, 0.5, 0.08);
            rise.pillarsDone++;
        }
        if (now % 2 == 0) {
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            double r = level.f_46441_.m_188500_() * DOMAIN_R;
            level.m_8767_(dust(0.05f, 0.05f, 0.07f, 2.6f),
                rise.center.f_82479_ + Math.cos(a) * r, rise.center.f_82480_ + 0.2, rise.center.f_82481_ + Math.sin(a) * r,
                3, 0.5, 0.1, 0.5, 0.0);
        }
        // Until 44 ticks have passed, the rise produces only pillars and particles.
        if (now - rise.startTick < RISE_TICKS) return;

        // Fully risen: the domain opens for 300 ticks.
        RISING.remove(rise.caster);
        // The domain lasts 300 ticks. The persistent-data keys pass that length and the on state
        // to the cursedfate addon, and tickDomain keeps the first key counting down.
        DOMAIN_END.put(rise.caster, now + 300);
        p.getPersistentData().m_128347_("CustomIncompleteDomain", 300.0);
        p.getPersistentData().m_128379_("CustomIncompleteDomainOff", false);
        // The ring and pillars now belong to the domain maps, and endDomain removes them.
        if (rise.ring != null) DOMAIN_SIGIL.put(rise.caster, rise.ring);
        DOMAIN_PROPS.put(rise.caster, new ArrayList<>(rise.pillars));
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_215771_, SoundSource.PLAYERS, 3.0f, 0.3f);
        level.m_5594_(null, p.m_20183_(), SoundEvents.f_11700_, SoundSource.PLAYERS, 3.0f, 0.4f);
        for (ServerPlayer everyone : level.m_6907_()) {
            if (everyone.m_20270_(p) < 115) everyone.m_5661_(
                Component.m_237113_("\u00A78Incomplete Domain Expansion - The Sunless Choir."), true);
        }
    }

    /**
     * Removes the rise and every entity it spawned. tickRise calls it when the caster is gone or
     * has lost Eclipse, and cleanState calls it too.
     */
    private static void abortRise(Rise rise) {
        RISING.remove(rise.caster);
        rise.pillars.forEach(Entity::m_146870_);
        if (rise.ring != null) rise.ring.m_146870_();
    }

    private static void tickDomain(ServerPlayer p, CursedfateModVariables.PlayerVariables v) {
        Long end = DOMAIN_END.get(p.m_20148_());
        if (end == null) return;
        ServerLevel level = p.m_284548_();
        long now = level.m_46467_();
        // Checked on every caster tick, so losing Eclipse closes the domain even before endEclipse
        // runs.
        if (now >= end || !ECLIPSE.contains(p.m_20148_())) { endDomain(p); return; }

        // The bar shows the real remaining time.
        p.getPersistentData().m_128347_("CustomIncompleteDomain", end - now);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 100, 0, false, false, false));
        if (now % 5 == 0) {
            double a = level.f_46441_.m_188500_() * Math.PI * 2;
            level.m_8767_(dust(0.05f, 0.05f, 0.07f, 2.2f),
                p.m_20185_() + Math.cos(a) * DOMAIN_R, p.m_20186_() + 0.2, p.m_20189_() + Math.sin(a) * DOMAIN_R,
                4, 0.4, 0.1, 0.4, 0.0);
        }
        // The caster's own veil is resent every tick.
        NadirNet.toClient(p, new NadirNet.S2CVeil(1.0f));

        // Per-caster maps are created on first use; endDomain removes them.
        Map<UUID, List<Entity>> chains = DOMAIN_CHAINS.computeIfAbsent(p.m_20148_(), k -> new HashMap<>());
        Map<UUID, Vec3> anchors = DOMAIN_ANCHORS.computeIfAbsent(p.m_20148_(), k -> new HashMap<>());
        Set<UUID> present = new HashSet<>();

        // The area is the caster's box grown by 75 on every side: a cube rather than a sphere,
        // moving with the caster.
        for (LivingEntity victim : level.m_6443_(LivingEntity.class,
                p.m_20191_().m_82400_(DOMAIN_R), e -> e != p && e.m_6084_())) {
            UUID vid = victim.m_20148_();
            if (victim instanceof ServerPlayer sp) {
                // Veil every player inside.
                DOMAIN_VEILED.put(vid, now + 40);
                NadirNet.toClient(sp, new NadirNet.S2CVeil(2.0f));
                sp.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, false, false, false));
            }
            // Untouchable entities are still veiled if they are players, but they are left out of
            // present, so their chains and anchors are removed below.
            if (untouchable(victim)) continue;   // untouchable targets are not held
            present.add(vid);
            Vec3 anchor = anchors.get(vid);
            if (anchor == null) {
                // A victim is held 1.6 blocks above where it was first found, at the same point
                // for as long as it stays inside.
                anchor = victim.m_20182_().m_82520_(0, 1.6, 0);
                anchors.put(vid, anchor);
                level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11745_, SoundSource.PLAYERS, 2.0f, 0.35f);
                level.m_8767_(ParticleTypes.f_123765_,
                    victim.m_20185_(), victim.m_20186_() + 0.2, victim.m_20189_(), 40, 0.6, 0.2, 0.6, 0.05);
                shake(victim, 14);
            }
            if (!chains.containsKey(vid)) {
                // Two chains and three whips per victim.
                List<Entity> made = new ArrayList<>();
                for (int i = 0; i < 2; i++) {
                    Entity c = spawnChain(level, p.m_20148_(), vid, NadirChainEntity.MODE_HAND, p.m_20182_());
                    if (c != null) made.add(c);
                }
                for (int i = 0; i < 3; i++) {
                    Entity c = spawnChain(level, p.m_20148_(), vid, NadirChainEntity.MODE_WHIP, p.m_20182_(),
                        (float) (i * Math.PI * 2.0 / 3.0) + level.f_46441_.m_188501_() * 0.6f);
                    if (c != null) made.add(c);
                }
                chains.put(vid, made);
            }
            // Hold, disable, sever healing and drain air.
            pin(victim, anchor);
            // The disable and the sever are renewed every tick for 40 and 80 ticks, so they
            // persist for 2 to 4 seconds after a victim gets out.
            abilityDisable(victim, 40);
            severRct(victim, now, 80);
            victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 25, 1, false, false));
            // Air falls by 12 per tick, floored at −19. Once it reaches 0 or less, the extra 6 ×
            // power hit on whole seconds applies.
            victim.m_20301_(Math.max(-19, victim.m_20146_() - 12));
            // A hit every 8 ticks, staggered per entity.
            if ((now + victim.m_19879_()) % 8 == 0) {
                // Each hit is 3 × power. The per-entity integer offsets the timing: with values 3
                // and 4, the first victim is struck when now mod 8 is 5 and the second when it is
                // 4, spreading a crowd's hits across ticks.
                victim.f_19802_ = 0;
                victim.m_6469_(hurt(p), 3.0f * power(level, p));
                severRct(victim, now, 60);
                level.m_8767_(ParticleTypes.f_123790_,
                    victim.m_20185_(), victim.m_20186_() + 1.3, victim.m_20189_(), 12, 0.5, 0.6, 0.5, 0.1);
                level.m_5594_(null, victim.m_20183_(),
                    SoundEvents.f_11744_, SoundSource.PLAYERS, 1.3f, 0.45f + level.f_46441_.m_188501_() * 0.35f);
            }
            if ((now + victim.m_19879_()) % 25 == 0) fxOn(p, victim, "cleaverush", 1.0, 1.0);
            // Out of air: extra damage every second.
            if (victim.m_20146_() <= 0 && now % 20 == 0) {
                // The extra hit on whole seconds while out of air is 6 × power.
                victim.f_19802_ = 0;
                victim.m_6469_(hurt(p), 6f * power(level, p));
            }
        }

        // Drop the chains of victims no longer inside.
        chains.entrySet().removeIf(e -> {
            // Chains of victims that left, died or became untouchable are removed, and their
            // anchors go with them, so a victim who re-enters gets a new anchor and new chains.
            if (present.contains(e.getKey())) return false;
            e.getValue().forEach(Entity::m_146870_);
            return true;
        });
        anchors.keySet().removeIf(k -> !present.contains(k));

        if (now % 20 == 0) {
            level.m_5594_(null, p.m_20183_(),
                SoundEvents.f_11768_, SoundSource.PLAYERS, 1.2f, 0.3f);
        }
    }

    private static void endDomain(ServerPlayer p) {
        // Only the first of repeated calls does anything, because later calls find no DOMAIN_END
        // entry.
        if (DOMAIN_END.remove(p.m_20148_()) == null) return;
        // A player still underneath keeps the veil that Underneath gave.
        if (!UNDER.contains(p.m_20148_())) NadirNet.toClient(p, new NadirNet.S2CVeil(0.0f));
        List<Entity> pillars = DOMAIN_PROPS.remove(p.m_20148_());
        if (pillars != null) pillars.forEach(Entity::m_146870_);
        Map<UUID, List<Entity>> held = DOMAIN_CHAINS.remove(p.m_20148_());
        if (held != null) held.values().forEach(l -> l.forEach(Entity::m_146870_));
        DOMAIN_ANCHORS.remove(p.m_20148_());
        Entity floor = DOMAIN_SIGIL.remove(p.m_20148_());
        if (floor != null) floor.m_146870_();
        // Tell cursedfate the domain is over and start its cooldown.
        p.getPersistentData().m_128379_("CustomIncompleteDomainOff", true);
        p.getPersistentData().m_128347_("CustomIncompleteDomain", -1.0);
        command(p, "cursedfate Addon SetCooldown 60");
        p.m_284548_().m_5594_(null, p.m_20183_(), SoundEvents.f_11983_, SoundSource.PLAYERS, 1.4f, 0.5f);
    }

    // ── Server tick: the live state ────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // The timers in this method compare against the time of the one level the server returns
        // here; the per-player methods read their own level's time.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;
        long now = server.m_129783_().m_46467_();
        NadirLedger.tickDescents(server);
        if (now % 20 == 0) NadirLedger.sweepLooseItems(server);

        // Drowning.
        Iterator<Map.Entry<UUID, Drown>> di = DROWNING.entrySet().iterator();
        // A drowning ends when its victim is found in no level, is dead, or is past its end tick.
        // A missing victim gets no cleanup beyond the veil check.
        while (di.hasNext()) {
            Map.Entry<UUID, Drown> e = di.next();
            LivingEntity victim = findLiving(server, e.getKey());
            Drown d = e.getValue();
            if (victim == null || !victim.m_6084_() || now >= d.endTick) {
                // Over: restore max health and lift the veil.
                if (victim != null) {
                    clearUnravel(victim);
                    ServerLevel lvl = (ServerLevel) victim.m_9236_();
                    lvl.m_8767_(ParticleTypes.f_123790_, victim.m_20185_(), victim.m_20186_() + 1.0, victim.m_20189_(),
                        40, 0.5, 0.8, 0.5, 0.06);
                    lvl.m_5594_(null, victim.m_20183_(), SoundEvents.f_12320_, SoundSource.PLAYERS, 1.6f, 0.7f);
                }
                if (d.veiled) clearVeilIfFree(server, e.getKey());
                di.remove();
                continue;
            }
            // Hold in place, spin, and drain air.
            pin(victim, d.anchor);
            // Turns the victim 4 degrees per tick.
            victim.m_146922_(victim.m_146908_() + 4f);
            // Air drains by 15 per tick, down to −19.
            victim.m_20301_(Math.max(-19, victim.m_20146_() - 15));
            ServerLevel level = (ServerLevel) victim.m_9236_();
            // A hit every 10 ticks, counted from the cast tick.
            if ((now - d.startTick) % 10 == 0) {
                ServerPlayer drowner = d.caster == null ? null : server.m_6846_().m_11259_(d.caster);
                // Example: a plain drowning by an online caster with power 1.5 deals 5 × 0.5 × 1.5
                // = 3.75 per hit. If the caster is offline, the night-only power is used instead.
                float dmg = (d.eclipse ? 7f : 5f) * 0.5f * (drowner != null ? power(level, drowner) : power(level));
                // The Ambush bonus is 5 × 0.5 × 0.4 = 1.0 extra for a plain drowning, or 1.4 in
                // Eclipse. It is added only while the caster's own flag is off, so power does not
                // count the +40% a second time.
                if (drowner != null && d.ambush && !AMBUSH.contains(d.caster)) {
                    dmg += (d.eclipse ? 7f : 5f) * 0.5f * 0.4f * DAMAGE_SCALE;
                }
                // Buried doubles the total, so 3.75 + 1.0 becomes 9.5.
                if (d.buried) dmg *= 2.0f;
                // Outside Eclipse, drowning leaves the victim at 1 health.
                if (!d.eclipse && victim.m_21223_() - dmg < 1f) dmg = Math.max(0f, victim.m_21223_() - 1f);
                // Example: at 3 health a 3.75 hit is cut to 2, leaving 1; at exactly 1 health the
                // damage becomes 0 and no hit is dealt.
                if (dmg > 0) drownTick(server, d, victim, dmg);
                level.m_5594_(null, victim.m_20183_(), SoundEvents.f_11775_, SoundSource.PLAYERS, 1.2f, 0.3f);
            }
            double spin = (now % 30) / 30.0 * Math.PI * 2;
            level.m_8767_(ParticleTypes.f_123765_,
                victim.m_20185_(), victim.m_20186_() + 0.8, victim.m_20189_(), 14, 0.35, 0.9, 0.35, 0.01);
            level.m_8767_(ParticleTypes.f_123790_,
                victim.m_20185_() + Math.cos(spin) * 0.7, victim.m_20186_() + 1.6, victim.m_20189_() + Math.sin(spin) * 0.7,
                3, 0.05, 0.4, 0.05, 0.05);
            level.m_8767_(ParticleTypes.f_235898_,
                victim.m_20185_(), victim.m_20186_() + 2.1, victim.m_20189_(), 1, 0.2, 0.2, 0.2, 0.02);
        }

        // Pending lances.
        PENDING.removeIf(shot -> {
            // A shot is dropped without firing, and its sigil removed, as soon as its caster is
            // offline or dead.
            ServerPlayer caster = server.m_6846_().m_11259_(shot.caster());
            if (caster == null || !caster.m_6084_()) { shot.ring().m_146870_(); return true; }
            if (now < shot.fireAt()) {
                // Keep the sigil at the muzzle while it opens.
                Vec3 at = muzzlePoint(caster);
                shot.ring().m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
                shot.ring().aimAt(at.m_82549_(caster.m_20154_()));
                return false;
            }
            fireLance(caster, shot.damage(), shot.homing());
            shot.ring().m_146870_();
            return true;
        });

        // Domain rise.
        for (Rise rise : new ArrayList<>(RISING.values())) tickRise(server, rise, now);

        // Cage prison.
        Iterator<Map.Entry<UUID, Cage>> ci = CAGES.entrySet().iterator();
        while (ci.hasNext()) {
            Cage cage = ci.next().getValue();
            ServerPlayer caster = server.m_6846_().m_11259_(cage.caster);
            // A cage ends on the first tick after endTick, or as soon as its caster is offline.
            // Its victims then simply stop being pinned.
            if (caster == null || now > cage.endTick) {
                cage.chains.forEach(Entity::m_146870_);
                cage.rings.forEach(Entity::m_146870_);
                ci.remove();
                continue;
            }
            ServerLevel level = caster.m_284548_();
            // Evenly spaced cuts across the window.
            long span = cage.endTick - cage.startTick;
            // Example: a 50-tick cage with 18 cuts has 25 × 18 / 50 = 9 due at its midpoint.
            // Math.max keeps the divisor at least 1.
            int due = (int) Math.min(cage.cutsTotal, (now - cage.startTick) * cage.cutsTotal / Math.max(1, span));

            // Eclipse: a lance every 5 ticks from a random ring at a random caged target.
            if (cage.eclipse && now >= cage.nextLance && !cage.targets.isEmpty()
                    && !cage.rings.isEmpty()) {
                // Each shot picks a random caged id and a random sigil. A dead or missing target,
                // or a removed sigil, uses up that 5-tick slot with no lance.
                cage.nextLance = now + 5;
                UUID pick = cage.targets.get(level.f_46441_.m_188503_(cage.targets.size()));
                LivingEntity mark = living(level, pick);
                Entity muzzle = cage.rings.get(level.f_46441_.m_188503_(cage.rings.size()));
                if (mark != null && mark.m_6084_() && muzzle.m_6084_()) {
                    Vec3 from = muzzle.m_20182_();
                    // Aimed at the target's middle at 4.2 blocks per tick, for 3 × the caster's
                    // current power.
                    Vec3 aim = mark.m_20182_().m_82520_(0, mark.m_20206_() * 0.5, 0)
                        .m_82546_(from).m_82541_().m_82490_(4.2);
                    ShadowLanceEntity lance = new ShadowLanceEntity(level, caster,
                        3.0f * power(level, caster));
                    lance.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
                    lance.m_20256_(aim);
                    lance.m_146922_((float) (Mth.m_14136_(aim.f_82479_, aim.f_82481_) * (180.0 / Math.PI)));
                    lance.m_146926_((float) (Mth.m_14136_(aim.f_82480_, aim.m_165924_()) * (180.0 / Math.PI)));
                    level.m_7967_(lance);
                    level.m_5594_(null, mark.m_20183_(),
                        SoundEvents.f_12520_, SoundSource.PLAYERS, 1.1f, 0.5f);
                }
            }

            // cutsDone advances once per cage, so every victim takes the same newCuts this tick. A
            // victim missing on this tick simply loses those cuts.
            int newCuts = due - cage.cutsDone;
            cage.cutsDone = due;
            for (UUID id : cage.targets) {
                LivingEntity victim = living(level, id);
                if (victim == null || !victim.m_6084_()) continue;
                // Hold in place and deal this tick's cuts.
                pin(victim, cage.anchors.get(id));
                for (int c = 0; c < newCuts; c++) {
                    victim.f_19802_ = 0;
                    victim.m_6469_(hurt(caster), cage.cutDamage);
                    severRct(victim, now, 100);
                    level.m_8767_(ParticleTypes.f_123790_,
                        victim.m_20185_(), victim.m_20186_() + 1.4, victim.m_20189_(), 14, 0.5, 0.7, 0.5, 0.12);
                    level.m_8767_(ParticleTypes.f_123765_,
                        victim.m_20185_(), victim.m_20186_() + 1.2, victim.m_20189_(), 8, 0.45, 0.6, 0.45, 0.08);
                }
                if (now % 7 == 0) fxOn(caster, victim, "cleaverush", 1.0, 1.0);
                if (now % 3 == 0) {
                    double a = level.f_46441_.m_188500_() * Math.PI * 2;
                    level.m_6263_(null, victim.m_20185_() + Math.cos(a) * 1.6, victim.m_20186_() + 1.2, victim.m_20189_() + Math.sin(a) * 1.6,
                        SoundEvents.f_11744_, SoundSource.PLAYERS, 1.4f, 0.5f + level.f_46441_.m_188501_() * 0.4f);
                }
                // Spin the victim.
                victim.m_146922_(victim.m_146908_() + 9f);
            }
        }

        // Lift expired veils.
        Iterator<Map.Entry<UUID, Long>> vi = DOMAIN_VEILED.entrySet().iterator();
        // Each entry that has reached its tick is removed. Players underneath keep their veil, and
        // players no longer online are just dropped.
        while (vi.hasNext()) {
            Map.Entry<UUID, Long> e = vi.next();
            if (now >= e.getValue()) {
                ServerPlayer sp = server.m_6846_().m_11259_(e.getKey());
                if (sp != null && !UNDER.contains(sp.m_20148_())) NadirNet.toClient(sp, new NadirNet.S2CVeil(0.0f));
                vi.remove();
            }
        }

        // Slack decays: one tier every 4s of not being taken.
        SLACK.entrySet().removeIf(e -> {
            // Example: slack 3 last touched at tick 1000 drops to 2 at 1080 and to 1 at 1160, and
            // the entry is removed at 1240. An entry with no decay time never decays.
            Long last = SLACK_DECAY.get(e.getKey());
            if (last == null || now - last < 80) return false;
            SLACK_DECAY.put(e.getKey(), now);
            int next = e.getValue() - 1;
            if (next <= 0) return true;
            e.setValue(next);
            return false;
        });
    }

    // ── Flight ──────────────────────────────────────────────────────────────────

    /** Toggle the wings: survival players may fly while they are open. */
    public static void toggleWings(ServerPlayer p) {
        // Only users can open wings; anyone else is ignored without a message.
        Optional<CursedfateModVariables.PlayerVariables> opt = vars(p);
        if (opt.isEmpty() || !TECHNIQUE.equals(opt.get().Technique)) return;
        UUID id = p.m_20148_();

        if (WINGS.contains(id)) {
            furlWings(p);
            return;
        }
        WINGS.add(id);
        // The flight flag and flying speed change only when both player checks pass; other players
        // keep their own abilities. Speed goes to 0.055 here and back to 0.05 on furling.
        if (!p.m_7500_() && !p.m_5833_()) {
            p.m_150110_().f_35936_ = true;
            p.m_150110_().m_35943_(0.055f);
            p.m_6885_();
        }
        p.m_284548_().m_5594_(null, p.m_20183_(),
            SoundEvents.f_12230_, SoundSource.PLAYERS, 1.4f, 0.5f);
        bar(p, "\u00A78The wings unfold.");
    }

    private static void furlWings(ServerPlayer p) {
        UUID id = p.m_20148_();
        if (!WINGS.remove(id)) return;
        SOARING.remove(id);
        // The furl time feeds onFall's 60-tick grace.
        WINGS_OFF_AT.put(id, p.m_284548_().m_46467_());
        if (!p.m_7500_() && !p.m_5833_()) {
            p.m_150110_().f_35936_ = false;
            p.m_150110_().f_35935_ = false;
            p.m_150110_().m_35943_(0.05f);
            p.m_6885_();
        }
        // Furling also ends any glide that is under way.
        if (p.m_21255_()) p.m_36321_();
        bar(p, "\u00A78The wings furl.");
    }

    /** Toggle soaring (gliding) while airborne, opening the wings first if needed. */
    public static void setSoaring(ServerPlayer p, boolean held) {
        UUID id = p.m_20148_();
        Optional<CursedfateModVariables.PlayerVariables> opt = vars(p);
        if (opt.isEmpty() || !TECHNIQUE.equals(opt.get().Technique)) return;

        // Works as a toggle: if the player is already soaring, this call only stops it.
        if (SOARING.contains(id)) { SOARING.remove(id); bar(p, "\u00A78The wings catch."); return; }
        // The ground check comes before opening wings here, so a grounded player gets neither
        // wings nor a glide. Wings opened this way skip toggleWings' sound and message.
        if (!WINGS.contains(id)) {
            if (p.m_20096_()) { bar(p, "\u00A78Take off first."); return; }
            // Airborne without wings: open them first.
            WINGS.add(id);
            if (!p.m_7500_() && !p.m_5833_()) {
                p.m_150110_().f_35936_ = true;
                p.m_150110_().m_35943_(0.055f);
                p.m_6885_();
            }
        }
        if (p.m_20096_()) { bar(p, "\u00A78Take off first."); return; }
        SOARING.add(id);
        bar(p, "\u00A78You fold, and drop.");
        // Nearly still in the air: push forward along the look direction.
        if (!p.m_20096_() && p.m_20184_().m_165924_() < 0.15) {
            // A glide started almost at rest gets a push of 0.55 of the look horizontally. The
            // vertical part is at most 0, so looking up adds no lift.
            Vec3 look = p.m_20154_();
            p.m_20256_(p.m_20184_()
                .m_82520_(look.f_82479_ * 0.55, Math.min(0, look.f_82480_ * 0.35), look.f_82481_ * 0.55));
            p.f_19864_ = true;
        }
    }

    private static void tickFlight(ServerPlayer p, CursedfateModVariables.PlayerVariables v) {
        UUID id = p.m_20148_();
        if (!WINGS.contains(id)) return;
        long now = p.m_284548_().m_46467_();

        // Touching the ground always ends soaring, but the wings stay open.
        if (p.m_20096_()) SOARING.remove(id);
        // Soaring: glide instead of flying.
        boolean soaring = SOARING.contains(id) && !p.m_20096_();
        if (soaring) {
            if (p.m_150110_().f_35935_) { p.m_150110_().f_35935_ = false; p.m_6885_(); }
            if (!p.m_21255_()) p.m_36320_();
        } else {
            // Leaving a glide while airborne switches the player back to flight, for players the
            // two checks allow.
            if (p.m_21255_()) {
                p.m_36321_();
                // Stopped gliding in mid-air: go back to flying.
                if (WINGS.contains(id) && !p.m_20096_() && !p.m_7500_() && !p.m_5833_()) {
                    p.m_150110_().f_35936_ = true;
                    p.m_150110_().f_35935_ = true;
                    p.m_6885_();
                }
            }
        }

        // Wing particles while flying.
        if (!soaring && p.m_150110_().f_35935_ && now % 10 == 0) {
            p.m_284548_().m_8767_(dust(0.07f, 0.07f, 0.09f, 1.6f),
                p.m_20185_(), p.m_20186_() + 1.4, p.m_20189_(), 6, 0.7, 0.2, 0.7, 0.0);
        }
    }

    // ── Victim side ─────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        // Victims held on a chain take 10% more damage from the holder.
        if (!(event.getSource().m_7639_() instanceof ServerPlayer attacker)) return;
        // The 10% applies to any damage whose source resolves to a player holding this victim on a
        // chain, not only to Nadir damage.
        LivingEntity victim = event.getEntity();
        Grab byAttacker = GRABS.get(attacker.m_20148_());
        if (byAttacker != null && byAttacker.targets.contains(victim.m_20148_())) {
            event.setAmount(event.getAmount() * 1.10f);
        }
        // Hits on a caster who is holding a chain count as cuts.
        if (event.getEntity() instanceof ServerPlayer caster) {
            Grab grab = GRABS.get(caster.m_20148_());
            if (grab == null) return;
            // Only the item's registry path is compared, not its namespace. That item counts as
            // three hits, enough to cut the chain on its own.
            ResourceLocation key = ForgeRegistries.ITEMS.getKey(attacker.m_21205_().m_41720_());
            boolean nullifying = key != null && key.m_135815_().equals("inverted_spearof_heaven");
            grab.cutHits += nullifying ? 3 : 1;
        }
    }

    /** No healing while reverse cursed technique is severed, or while drowning. */
    @SubscribeEvent
    public static void onHeal(LivingHealEvent event) {
        LivingEntity e = event.getEntity();
        long now = e.m_9236_().m_46467_();
        // An expired sever is removed on the next heal attempt rather than by a sweep.
        Long sever = RCT_SEVERED.get(e.m_20148_());
        if (sever != null) {
            if (now < sever) { event.setCanceled(true); return; }
            RCT_SEVERED.remove(e.m_20148_());
        }
        // Drowning victims never heal, whether or not they are severed.
        if (DROWNING.containsKey(e.m_20148_())) event.setCanceled(true);
    }

    /** No fall damage with wings open, underneath, or shortly after furling. */
    @SubscribeEvent
    public static void onFall(LivingFallEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        UUID id = p.m_20148_();
        // Open wings or Underneath cancel every fall.
        if (WINGS.contains(id) || UNDER.contains(id)) { event.setCanceled(true); return; }
        // Grace period after furling the wings.
        Long off = WINGS_OFF_AT.get(id);
        // A furl within the last 60 ticks (3 seconds) still cancels the fall.
        if (off != null && p.m_284548_().m_46467_() - off < 60) event.setCanceled(true);
    }

    // ── Underneath: no attacks in or out ────────────────────────────────────────

    @SubscribeEvent
    public static void onAttack(AttackEntityEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Attacks by an underneath player are always cancelled. Touching another player hands the
        // touch to the ledger instead of showing the message.
        if (!UNDER.contains(p.m_20148_())) return;
        event.setCanceled(true);
        if (event.getTarget() instanceof ServerPlayer touched) { NadirLedger.markByTouch(p, touched); return; }
        bar(p, "\u00A78Not from under here.");
    }

    /**
     * Runs for users and non-users alike; the carried-item sweep runs on whole seconds only.
     */
    private static void tickVictimSide(ServerPlayer p) {
        NadirLedger.tickTarget(p);
        NadirLedger.tryPry(p);
        if (p.m_284548_().m_46467_() % 20 == 0) NadirLedger.sweepCarriedItems(p);
    }

    // Tear down every state of a player who is no longer a Nadir user.
    private static void cleanState(ServerPlayer p) {
        // Must run before onServerStopping's clears. exitUnder, endEclipse and furlWings each
        // check their own set and would do nothing once it was empty. endEclipse already closes
        // the domain, so the later endDomain call matters only for a domain left open without
        // Eclipse.
        UUID id = p.m_20148_();
        CHAIN_LATCH.remove(id);
        dropChains(GRABS.remove(id));
        dropAnchor(p, null);
        Rise rise = RISING.get(id);
        if (rise != null) abortRise(rise);
        Cage cage = CAGES.remove(id);
        if (cage != null) { cage.chains.forEach(Entity::m_146870_); cage.rings.forEach(Entity::m_146870_); }
        if (USERS_SYNCED.remove(id)) NadirNet.toAll(new NadirNet.S2CUser(id, false));
        if (UNDER.contains(id)) exitUnder(p, false);
        if (ECLIPSE.contains(id)) endEclipse(p);
        if (DOMAIN_END.containsKey(id)) endDomain(p);
        if (WINGS.contains(id)) furlWings(p);
        NadirLedger.breakDescent(id);
        LANCE_LEFT.remove(id);
        LANCE_WINDOW_END.remove(id);
        LANCE_READY.remove(id);
        Entity ds = DOMAIN_SIGIL.remove(id);
        if (ds != null) ds.m_146870_();
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer p)) return;
        // Every state is ended as for a former user; then the ledger state and the held-key flag
        // are dropped.
        cleanState(p);
        NadirLedger.onLogout(p);
        LEDGER_HELD.remove(p.m_20148_());
    }

    /** Re-announce every synced user to a joiner: a roster, not a trigger. */
    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer joiner)) return;
        // Sends the whole current roster and every underneath player, so a joiner sees states that
        // began before it joined.
        for (UUID id : USERS_SYNCED) NadirNet.toClient(joiner, new NadirNet.S2CUser(id, true));
        for (UUID id : UNDER) NadirNet.toClient(joiner, new NadirNet.S2CUnder(id, true));
        NadirLedger.sendAllStains(joiner);
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        NadirLedger.reload(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // The maps are static, so they outlive the server unless cleared here. Pending sigils are
        // removed with them. Online players' states are first ended as leaving ends them.
        for (ServerPlayer p : event.getServer().m_6846_().m_11314_()) cleanState(p);
        GRABS.clear();
        DROWNING.clear();
        CAGES.clear();
        WINGS.clear();
        SOARING.clear();
        WINGS_OFF_AT.clear();
        UNDER.clear();
        ECLIPSE.clear();
        CE_FROZEN.clear();
        DOMAIN_END.clear();
        RCT_SEVERED.clear();
        SLACK.clear();
        SLACK_DECAY.clear();
        SLACK_LOCKOUT.clear();
        DOMAIN_VEILED.clear();
        USERS_SYNCED.clear();
        DOMAIN_PROPS.clear();
        AMBUSH.clear();
        NadirCombos.clearAll();
        LANCE_LEFT.clear();
        LANCE_WINDOW_END.clear();
        LANCE_READY.clear();
        DOMAIN_SIGIL.clear();
        ANCHORS.clear();
        RISING.clear();
        DOMAIN_CHAINS.clear();
        DOMAIN_ANCHORS.clear();
        CHAIN_LATCH.clear();
        PENDING.forEach(s -> s.ring().m_146870_());
        PENDING.clear();
        NadirLedger.clearAll();
        LEDGER_HELD.clear();
    }

    // ── Slack ─────────────────────────────────────────────────────────────────────

    /** Raise a victim's slack (max 5); at 5 the victim cannot be chained for 6s. */
    private static int addSlack(UUID victim, long now) {
        // Capped at 5. Example: a victim at 4 goes to 5 and is locked out until now + 120; further
        // raises keep it at 5 and restart the lockout.
        int next = Math.min(5, SLACK.getOrDefault(victim, 0) + 1);
        SLACK.put(victim, next);
        SLACK_DECAY.put(victim, now);
        if (next >= 5) SLACK_LOCKOUT.put(victim, now + 120);   // 6s
        return next;
    }

    /** Whether a victim is still locked out by slack. */
    private static boolean lockedOut(UUID victim, long now) {
        Long until = SLACK_LOCKOUT.get(victim);
        if (until == null) return false;
        // An expired lockout is removed when it is checked.
        if (now >= until) { SLACK_LOCKOUT.remove(victim); return false; }
        return true;
    }

    /**
     * DOMAIN_R is also the rise sigil's radius and the particle ring's radius; the pillar circle
     * uses 73.
     */
    private static final double DOMAIN_R = 75.0;
    private static final int LANCE_CHARGES = 3;
    /**
     * LANCE_WINDOW and LANCE_RESET are in ticks: 3 seconds and 5 seconds.
     */
    private static final int LANCE_WINDOW = 60;
    private static final int LANCE_RESET = 100;
    private static final float LANCE_DAMAGE = 32.0f;

    // ── Untouchable targets ──────────────────────────────────────────────────────

    private static boolean sealed(LivingEntity e) {
        return e.getPersistentData().m_128471_("cs_prison_sealed");
    }

    /** Sealed in a prison, or underneath. */
    private static boolean untouchable(LivingEntity e) { return sealed(e) || UNDER.contains(e.m_20148_()); }

    /** Underneath: immune to every attack that respects invulnerability. */
    @SubscribeEvent
    public static void onAttacked(LivingAttackEvent event) {
        if (!UNDER.contains(event.getEntity().m_20148_())) return;
        if (event.getSource().m_269533_(DamageTypeTags.f_268738_)) return;
        event.setCanceled(true);
    }

    /** Underneath: certain debuffs are refused. */
    @SubscribeEvent
    public static void onEffectApplied(MobEffectEvent.Applicable event) {
        if (!UNDER.contains(event.getEntity().m_20148_())) return;
        MobEffect effect = event.getEffectInstance().m_19544_();
        if (effect == MobEffects.f_19597_ || effect == MobEffects.f_216964_
            || effect == MobEffects.f_19610_ || effect == MobEffects.f_19613_) {
            event.setResult(Event.Result.DENY);
        }
    }

    // ── Helpers ───────────────────────────────────────────────────────────────────

    private static double groundY(ServerPlayer p) {
        BlockPos.MutableBlockPos m = p.m_20183_().m_122032_();
        for (int i = 0; i < 24; i++) {
            if (!p.m_284548_().m_8055_(m).m_60812_(p.m_284548_(), m).m_83281_()) {
                return m.m_123342_() + 1.0;
            }
            m.m_122184_(0, -1, 0);
        }
        return p.m_20186_();
    }

    private static int lightAt(ServerPlayer p) {
        return p.m_284548_().m_46803_(p.m_20183_());
    }

    /** Hold an entity at the anchor and zero its motion. */
    private static void pin(LivingEntity victim, @Nullable Vec3 anchor) {
        // With a null anchor, nothing happens.
        if (anchor == null) return;
        if (victim instanceof ServerPlayer sp) {
            // Moves the victim only when it is more than 0.2 blocks off (0.04 is that distance
            // squared), so a victim already in place is not moved again. The last three lines
            // reset motion and state on every call.
            if (sp.m_20182_().m_82557_(anchor) > 0.04) {
                sp.f_8906_.m_9774_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_,
                    sp.m_146908_(), sp.m_146909_());
            }
        } else if (victim.m_20182_().m_82557_(anchor) > 0.04) {
            victim.m_6021_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
        }
        victim.m_20256_(Vec3.f_82478_);
        victim.f_19864_ = true;
        victim.f_19789_ = 0f;
    }

    /** cursedfate's ability_disable effect, plus heavy vanilla debuffs. */
    private static void abilityDisable(LivingEntity victim, int ticks) {
        // The addon effect is looked up by name on each call. If it is missing or the lookup
        // throws, only the vanilla debuffs apply.
        try {
            MobEffect eff = ForgeRegistries.MOB_EFFECTS.getValue(
                new ResourceLocation("cursedfate", "ability_disable"));
            if (eff != null) victim.m_7292_(new MobEffectInstance(eff, ticks, 0, false, false));
        } catch (Throwable ignored) {}
        victim.m_7292_(new MobEffectInstance(MobEffects.f_19597_, ticks, 6, false, false));
        victim.m_7292_(new MobEffectInstance(MobEffects.f_19613_, ticks, 4, false, false));
    }

    private static List<LivingEntity> pick(ServerPlayer p, double range, int max) {
        Vec3 eye = p.m_146892_();
        Vec3 end = eye.m_82549_(p.m_20154_().m_82490_(range));
        // A wider line when picking several targets.
        double width = max > 1 ? 2.5 : 1.1;
        // Width is 2.5 when several targets may be taken and 1.1 for a single one.
        List<LivingEntity> hits = new ArrayList<>();
        for (LivingEntity e : p.m_9236_().m_6443_(LivingEntity.class,
                p.m_20191_().m_82369_(p.m_20154_().m_82490_(range)).m_82400_(1.0 + width),
                c -> c != p && c.m_6084_() && c.m_6087_())) {
            // The first box is a coarse filter along the whole ray. Each candidate is then clipped
            // against its own box, enlarged by 0.35 + width; a box that already holds the eye is hit.
            AABB box = e.m_20191_().m_82400_(0.35 + width);
            if (box.m_82390_(eye) || box.m_82371_(eye, end).isPresent()) hits.add(e);
        }
        // Sorted nearest to the eyes first, then cut to max. The returned list is always a fresh,
        // mutable list, so callers can filter it.
        hits.sort((a, b) -> Double.compare(a.m_20238_(eye), b.m_20238_(eye)));
        return hits.size() > max ? new ArrayList<>(hits.subList(0, max)) : hits;
    }

    private static Vec3 aimPoint(ServerPlayer p, double range) {
        BlockHitResult hit = p.m_9236_().m_45547_(new ClipContext(
            p.m_146892_(), p.m_146892_().m_82549_(p.m_20154_().m_82490_(range)),
            ClipContext.Block.COLLIDER, ClipContext.Fluid.NONE, p));
        return hit.m_82450_();
    }

    @Nullable
    private static LivingEntity living(ServerLevel level, UUID id) {
        // Looks only in the given level; an entity in another level yields null.
        return level.m_8791_(id) instanceof LivingEntity le ? le : null;
    }

    @Nullable
    private static LivingEntity findLiving(MinecraftServer server, UUID id) {
        // Searches every level, so a drowning follows its victim across dimensions.
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_8791_(id) instanceof LivingEntity le) return le;
        }
        return null;
    }

    private static void drawChain(ServerLevel level, Vec3 from, Vec3 to) {
        Vec3 d = to.m_82546_(from);
        int steps = (int) Math.max(2, d.m_82553_() * 2);
        Vec3 step = d.m_82490_(1.0 / steps);
        Vec3 at = from;
        for (int i = 0; i < steps; i++) {
            level.m_8767_(dust(0.06f, 0.06f, 0.08f, 0.9f), at.f_82479_, at.f_82480_, at.f_82481_, 1, 0, 0, 0, 0);
            at = at.m_82549_(step);
        }
    }

    private static DustParticleOptions dust(float r, float g, float b, float size) {
        return new DustParticleOptions(new Vector3f(r, g, b), size);
    }

    // ── Spawned entities: chains and block displays ──────────────────────────────

    @Nullable
    private static Entity spawnChain(ServerLevel level, @Nullable UUID holder, @Nullable UUID held, int mode, Vec3 at) {
        return spawnChain(level, holder, held, mode, at, 0f);
    }

    @Nullable
    private static Entity spawnChain(ServerLevel level, @Nullable UUID holder, @Nullable UUID held, int mode, Vec3 at, float phase) {
        // Returns null when the entity type cannot create an instance; callers then store nothing.
        NadirChainEntity chain = CursedNadir.CHAIN.get().m_20615_(level);
        if (chain == null) return null;
        chain.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        chain.bind(holder, held, mode);
        chain.setPhase(phase);
        level.m_7967_(chain);
        return chain;
    }

    /**
     * Accepts null so callers can pass the result of GRABS.remove straight in.
     */
    private static void dropChains(@Nullable Grab grab) {
        if (grab == null) return;
        grab.chains.values().forEach(Entity::m_146870_);
        grab.chains.clear();
    }

    // Nadir's own damage type, with the caster as the source.
    private static final ResourceKey<DamageType> NADIR_DAMAGE = ResourceKey.m_135785_(
        Registries.f_268580_, new ResourceLocation("cursednadir", "nadir"));

    /**
     * Falls back to generic damage when the nadir damage type cannot be resolved from the
     * registry.
     */
    private static DamageSource hurt(ServerPlayer caster) {
        try {
            return new DamageSource(
                caster.m_9236_().m_9598_().m_175515_(Registries.f_268580_).m_246971_(NADIR_DAMAGE),
                caster, caster);
        } catch (Throwable t) {
            return caster.m_269291_().m_269063_();   // damage type missing: generic damage
        }
    }

    /** A later sever can only extend the current one. */
    private static void severRct(LivingEntity victim, long now, int ticks) {
        Long current = RCT_SEVERED.get(victim.m_20148_());
        long until = now + ticks;
        // Example: with healing severed until 500, a 60-tick sever at tick 400 asks for 460 and is
        // ignored, while one asking for 520 replaces it.
        if (current == null || current < until) RCT_SEVERED.put(victim.m_20148_(), until);
    }

    /** Sever healing from outside this class. */
    public static void severRctExternal(LivingEntity victim, int ticks) {
        severRct(victim, victim.m_9236_().m_46467_(), ticks);
    }

    /** cursedfate's shake effect. */
    private static void shake(LivingEntity target, int ticks) {
        try {
            MobEffect eff = ForgeRegistries.MOB_EFFECTS.getValue(
                new ResourceLocation("cursedfate", "shake"));
            if (eff != null) target.m_7292_(new MobEffectInstance(eff, ticks, 0, false, false, false));
        } catch (Throwable ignored) {}
    }

    /** Photon: an effect attached to a live entity, through the command tree. */
    private static void fxOn(ServerPlayer caster, Entity target, String effect, double yOff, double scale) {
        // The effect name, yOff and scale are written into the command text. Nothing checks
        // whether the command succeeded.
        caster.f_8924_.m_129892_().m_230957_(
            caster.m_20203_().m_81324_().m_81325_(4),
            "photon fx photon:" + effect + " entity " + target.m_20149_()
                + " 0 " + yOff + " 0 0 0 0 " + scale + " " + scale + " " + scale
                + " 0 true true xrot");
    }

    private static void drownTick(MinecraftServer server, Drown d, LivingEntity victim, float dmg) {
        if (victim instanceof Player pl && pl.m_150110_().f_35934_) return;   // invulnerable players
        ServerPlayer caster = d.caster == null ? null : server.m_6846_().m_11259_(d.caster);
        float before = victim.m_21223_();
        victim.f_19802_ = 0;
        victim.f_20916_ = 0;
        // Without an online caster, the hit uses generic damage and sets no sever.
        DamageSource source = caster != null ? hurt(caster) : victim.m_269291_().m_269063_();
        if (caster != null) severRct(victim, caster.m_284548_().m_46467_(), 100);
        victim.m_6469_(source, dmg);
        // If the hit took no health, take it directly.
        if (victim.m_21223_() >= before - 0.01f) {
            victim.m_21153_(Math.max(0f, before - dmg));
            victim.f_20916_ = 10;
            if (victim.m_21223_() <= 0f) victim.m_6667_(source);
        }
    }

    /** Drowning ended: lift the veil unless still underneath or domain-veiled. */
    private static void clearVeilIfFree(MinecraftServer server, UUID victimId) {
        ServerPlayer sp = server.m_6846_().m_11259_(victimId);
        if (sp == null) return;
        // A player still underneath or domain-veiled keeps the veil.
        if (!UNDER.contains(victimId) && !DOMAIN_VEILED.containsKey(victimId)) {
            NadirNet.toClient(sp, new NadirNet.S2CVeil(0.0f));
        }
    }

    @Nullable
    private static Entity spawnSpear(ServerLevel level, Vec3 at) {
        return spawnDisplay(level, at.m_82520_(-0.12, 0, -0.12), 0.24f, 3.2f, 0.24f);
    }

    /** A scaled, unlit block display built from NBT. */
    @Nullable
    private static Entity spawnDisplay(ServerLevel level, Vec3 at, float sx, float sy, float sz) {
        // The position goes in the Pos tag and the scale grows from that corner, which is why
        // callers shift by half the width to centre a display. Returns null when the type cannot
        // create one.
        Display.BlockDisplay display = EntityType.f_268573_.m_20615_(level);
        if (display == null) return null;
        CompoundTag nbt = new CompoundTag();
        ListTag pos = new ListTag();
        pos.add(DoubleTag.m_128500_(at.f_82479_));
        pos.add(DoubleTag.m_128500_(at.f_82480_));
        pos.add(DoubleTag.m_128500_(at.f_82481_));
        nbt.m_128365_("Pos", pos);
        nbt.m_128379_("NoGravity", true);
        nbt.m_128365_("block_state", NbtUtils.m_129202_(Blocks.f_50505_.m_49966_()));
        CompoundTag transform = new CompoundTag();
        ListTag scale = new ListTag();
        scale.add(FloatTag.m_128566_(sx));
        scale.add(FloatTag.m_128566_(sy));
        scale.add(FloatTag.m_128566_(sz));
        transform.m_128365_("scale", scale);
        nbt.m_128365_("transformation", transform);
        // Render unlit.
        CompoundTag brightness = new CompoundTag();
        brightness.m_128405_("block", 0);
        brightness.m_128405_("sky", 0);
        nbt.m_128365_("brightness", brightness);
        display.m_20258_(nbt);
        level.m_7967_(display);
        return display;
    }

    private static final Map<UUID, Long> LAST_BAR = new HashMap<>();

    /**
     * One timestamp per player is shared by every throttled message, so within 30 ticks of the
     * last one, any other throttled message is dropped too.
     */
    private static void barOnce(ServerPlayer p, long now, String msg) {
        Long last = LAST_BAR.get(p.m_20148_());
        if (last != null && now - last < 30) return;
        LAST_BAR.put(p.m_20148_(), now);
        bar(p, msg);
    }

    /**
     * Refuses without spending when short and shows the cost. A success syncs the variables and
     * lowers the Eclipse ceiling to match, so the clamp in tickEclipse never gives spent energy
     * back.
     */
    private static boolean spend(ServerPlayer p, CursedfateModVariables.PlayerVariables v, double cost) {
        if (v.CursedEnegry < cost) {
            bar(p, "\u00A77Not enough cursed energy. (" + (int) cost + ")");
            return false;
        }
        v.CursedEnegry -= cost;
        v.syncPlayerVariables(p);
        // Eclipse: spending lowers the frozen value.
        Double frozen = CE_FROZEN.get(p.m_20148_());
        if (frozen != null && v.CursedEnegry < frozen) CE_FROZEN.put(p.m_20148_(), v.CursedEnegry);
        return true;
    }

    /** Arm swing plus a ring of particles at the hand. */
    private static void castFlourish(ServerPlayer p) {
        p.m_21011_(InteractionHand.MAIN_HAND, true);
        ServerLevel level = p.m_284548_();
        Vec3 look = p.m_20154_();
        Vec3 side = new Vec3(-look.f_82481_, 0, look.f_82479_).m_82541_().m_82490_(0.42);
        Vec3 hand = p.m_146892_().m_82549_(look.m_82490_(0.65)).m_82549_(side).m_82492_(0, 0.18, 0);
        for (int i = 0; i < 14; i++) {
            double a = i * Math.PI * 2.0 / 14.0;
            Vec3 rim = hand.m_82520_(Math.cos(a) * 0.34, Math.sin(a) * 0.34, 0);
            level.m_8767_(ParticleTypes.f_123765_, rim.f_82479_, rim.f_82480_, rim.f_82481_, 1, 0.02, 0.02, 0.02, 0.005);
        }
        level.m_8767_(ParticleTypes.f_123790_, hand.f_82479_, hand.f_82480_, hand.f_82481_, 8, 0.12, 0.12, 0.12, 0.02);
        level.m_5594_(null, p.m_20183_(),
            SoundEvents.f_215772_, SoundSource.PLAYERS, 0.7f, 1.7f);
    }

    private static void cooldown(ServerPlayer p, double seconds) {
        // Ambush: this cast costs no cooldown.
        if (AMBUSH.remove(p.m_20148_())) return;
        // Errors from the addon's cooldown procedure are swallowed; the cast still counts.
        try {
            AbilityCooldownSetProcedure.execute(p.m_284548_(), p, seconds);
        } catch (Throwable ignored) {}
    }

    private static void command(ServerPlayer p, String cmd) {
        p.f_8924_.m_129892_().m_230957_(
            p.m_20203_().m_81324_().m_81325_(4), cmd);
    }

    // ── Ledger hooks ──────────────────────────────────────────────────────────────

    /** Spends cursed energy as spend does: false, and nothing spent, when short or without variables. */
    public static boolean spendExternal(ServerPlayer p, double cost) {
        Optional<CursedfateModVariables.PlayerVariables> opt = vars(p);
        // Fails silently when the capability is missing; when the player is short, spend shows its
        // own message.
        return opt.isPresent() && spend(p, opt.get(), cost);
    }

    public static boolean isUnderneath(ServerPlayer p) {
        return UNDER.contains(p.m_20148_());
    }

    /** Brings the player up as surfacing does; pending descents are left to the caller. */
    public static void forceSurface(ServerPlayer p) {
        exitUnder(p, true);
    }

    /** Opens a user's wings as toggleWings does; open wings stay open. */
    public static void deployWings(ServerPlayer p) {
        // Goes through toggleWings, so a non-user stays wingless.
        if (!WINGS.contains(p.m_20148_())) toggleWings(p);
    }

    /** The ledger key's held state: a press underneath opens the page, a release ends the channel. */
    public static void ledgerKey(ServerPlayer p, boolean down) {
        // A release drops the held flag and cancels the item channel. A press marks the key held
        // and, only while underneath, opens the ledger page.
        if (!down) {
            LEDGER_HELD.remove(p.m_20148_());
            NadirLedger.cancelItemChannel(p);
            return;
        }
        LEDGER_HELD.add(p.m_20148_());
        if (UNDER.contains(p.m_20148_())) NadirLedger.openLedger(p);
    }

    private static Optional<CursedfateModVariables.PlayerVariables> vars(ServerPlayer p) {
        // Empty when the player has no variables capability; callers treat that as not a user and
        // as having no energy.
        return p.getCapability(CursedfateModVariables.PLAYER_VARIABLES_CAPABILITY, null).resolve();
    }

    private static void bar(ServerPlayer p, String msg) {
        p.m_5661_(Component.m_237113_(msg), true);
    }
}
