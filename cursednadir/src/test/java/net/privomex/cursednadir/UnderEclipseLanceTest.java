/*
 * Checks Underneath, Eclipse, Shadow Lance, the incomplete domain, Ambush and the refusals by
 * pressing ability keys with console lines and reading cursed energy, cooldowns, health, effects
 * and the entities near the caster. Each test places a user and a victim with pair at its own x,
 * 1000 blocks or more apart, so lances, pillars and chains from one test stay outside the 80-block
 * count of another. cast simulates one key press over two ticks, and near counts live entities of
 * a class around a player.
 */
package net.privomex.cursednadir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Display;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.privomex.cursednadir.client.NadirLayer;
import net.privomex.cursednadir.entity.AfterimageEntity;
import net.privomex.cursednadir.entity.NadirChainEntity;
import net.privomex.cursednadir.entity.ShadowLanceEntity;
import net.privomex.cursednadir.entity.SigilEntity;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Jobs 7, 8, 9, 10, 13: Underneath, Eclipse, Shadow Lance, the domain and the refusals. */
class UnderEclipseLanceTest extends GameTest {
    /** One press of an ability key: held for a tick, then let go for a tick. */
    static String cast(String n, int id) {
        // Releasing the key with id 0 for a tick lets the next press count as new; without it a
        // held key would not fire again.
        return run(n + " cast " + id, "tick", n + " cast 0", "tick");
    }

    static double ce(String n) { return vars(n).CursedEnegry; }

    static int near(String n, Class<? extends Entity> c) {
        ServerPlayer p = player(n);
        // The box is the player's bounding box grown by 80 in every direction, and only entities
        // passing Entity::m_6084_ are counted.
        return p.m_9236_().m_6443_(c, p.m_20191_().m_82400_(80), Entity::m_6084_).size();
    }

    /** Joins NAME as the client's own player (whoever was it leaves). */
    static void joinClient(String name) {
        ServerPlayer c = Game.clientPlayer();
        // The current client player leaves first, so the joiner becomes the client's own player.
        if (c != null) run("leave " + c.m_36316_().getName());
        run("join " + name + " op");
    }

    /** U (a user at x, looking +z) and V (5 ahead, with 100 health). */
    static void pair(String u, String v, int x) {
        // Players are joined only when absent, so a name already joined by joinClient is reused
        // and not joined twice.
        if (player(u) == null) run("join " + u + " op");
        if (player(v) == null) run("join " + v);
        run(u + " /nadir set", u + " at " + x + " 64 0 0 0", v + " at " + x + " 64 5");
        // The victim's base value from Attributes.f_22276_ is raised to 100 and then healed to it,
        // so health losses can be compared with 100.
        player(v).m_21051_(Attributes.f_22276_).m_22100_(100);
        run(v + " heal 100", "tick");
    }

    @Test // job 7
    void underneathHidesVeilsSpeedsDrainsAndSurfacesWithAfterimage() {
        joinClient("Ulla");
        pair("Ulla", "Uvo", 1000);
        AttributeInstance speed = player("Ulla").m_21051_(Attributes.f_22279_);
        // One tick of press and 39 of hold make 40 ticks, the 2 seconds of drain in the check
        // below.
        run("Ulla cast 116", "tick", "Ulla cast 0", "tick 39");
        assertEquals(710, ce("Ulla"), 1e-6); // 250, then 20 a second for 2 s
        assertTrue(player("Ulla").m_20145_());
        assertTrue(speed.m_22135_() > speed.m_22115_());
        assertTrue(NadirLayer.isUnder(player("Ulla").m_20148_()));
        String frame = run("frame");
        assertTrue(frame.contains("player Ulla hidden") && frame.contains("underworld.json"), frame);
        // Neither side's attack lands while the user is underneath.
        run("Uvo attack Ulla", "Ulla attack Uvo");
        assertEquals(20, player("Ulla").m_21223_());
        assertEquals(100, player("Uvo").m_21223_());
        assertEquals(0, near("Ulla", AfterimageEntity.class));
        // Surfacing leaves exactly one afterimage behind.
        assertTrue(cast("Ulla", 116).contains("You rise."));
        assertEquals(1, near("Ulla", AfterimageEntity.class));
        assertFalse(player("Ulla").m_20145_() || NadirLayer.isUnder(player("Ulla").m_20148_()));
        assertEquals(speed.m_22115_(), speed.m_22135_(), 1e-9);
        // The veil's frame effect is gone 12 ticks after surfacing.
        assertTrue(run("tick 12", "frame").contains("effect: none"));
    }

    @Test // job 7: the effects refused underneath, and damage that bypasses invulnerability
    void underneathRefusesFourEffectsAndTakesBypassingDamage() {
        pair("Ena", "Evo", 2000);
        cast("Ena", 116);
        ServerPlayer p = player("Ena");
        MobEffect[] refused = { MobEffects.f_19597_, MobEffects.f_216964_, MobEffects.f_19610_, MobEffects.f_19613_ };
        // A fifth effect, MobEffects.f_19611_, is given next so the check can show that only the
        // four are refused.
        for (MobEffect e : refused) p.m_7292_(new MobEffectInstance(e, 100, 0, false, true));
        p.m_7292_(new MobEffectInstance(MobEffects.f_19611_, 100, 0, false, true));
        for (MobEffect e : refused) assertFalse(p.m_21023_(e), e.toString());
        assertTrue(p.m_21023_(MobEffects.f_19611_));
        // Damage from m_269063_ is ignored underneath, while m_269341_ damage goes through, taking
        // 20 to 16.
        p.m_6469_(p.m_269291_().m_269063_(), 4f);
        assertEquals(20, p.m_21223_());
        p.m_6469_(p.m_269291_().m_269341_(), 4f);
        assertEquals(16, p.m_21223_());
        cast("Ena", 116);
        p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 0, false, true));
        // After surfacing, the first refused effect is accepted again.
        assertTrue(p.m_21023_(MobEffects.f_19597_));
    }

    @Test // job 8
    void eclipseFreezesEnergyMaxesOutputRenamesAndVeilsNearby() {
        joinClient("Ivo");
        pair("Isa", "Ivo", 3000);
        assertTrue(cast("Isa", 117).contains("The sun goes out."));
        // Eclipse sets cursed energy to 750.
        assertEquals(750, ce("Isa"), 1e-6);
        assertTrue(vars("Isa").MaximumOutput);
        assertEquals("The Harpoon", vars("Isa").AbilityNames[0]);
        assertEquals("Domain: Sunless Choir", vars("Isa").AbilityNames[5]);
        // While Eclipse lasts, energy set to 2000 falls back to 750 on the next tick; after
        // Eclipse it stays at 2000.
        run("Isa energy 2000", "tick");
        assertEquals(750, ce("Isa"), 1e-6);
        assertTrue(run("tick 20", "frame").contains("underworld_deep.json"));
        assertTrue(cast("Isa", 117).contains("The light returns."));
        assertFalse(vars("Isa").MaximumOutput);
        // Ending Eclipse gives slot 5 back its plain name.
        assertEquals("Shadow Lance", vars("Isa").AbilityNames[5]);
        run("Isa energy 2000", "tick");
        assertEquals(2000, ce("Isa"), 1e-6);
    }

    @Test // job 9
    void lanceOpensSigilThenFliesSevenTicksLaterAndHurtsSlowsPushes() {
        pair("Lia", "Lov", 4000);
        run("Lia cast 118", "tick", "Lia cast 0");
        // The lance costs 220, so energy falls from 1000 to 780 on the press.
        assertEquals(780, ce("Lia"), 1e-6);
        // Five ticks after the press the sigil stands but no lance has flown; two ticks later both
        // are gone because the lance has struck.
        run("tick 5");
        assertEquals(1, near("Lia", SigilEntity.class));
        assertEquals(0, near("Lia", ShadowLanceEntity.class));
        run("tick 2");
        assertEquals(0, near("Lia", SigilEntity.class) + near("Lia", ShadowLanceEntity.class));
        ServerPlayer v = player("Lov");
        // Lov loses 32 of 100 health, gains the MobEffects.f_19597_ effect at amplifier 2 and is
        // pushed toward +z.
        assertEquals(68, v.m_21223_(), 1e-4);
        assertEquals(2, v.m_21124_(MobEffects.f_19597_).m_19564_());
        assertTrue(v.m_20184_().f_82481_ > 0.3, v.m_20184_().toString());
    }

    @Test // job 9: three charges within 3 s, refilled when the window lapses; then a 5 s reload
    void lanceChargesRefillAfterWindowAndReloadFiveSecondsAfterTheThird() {
        pair("Rae", "Rov", 5000);
        // Rae looks straight up so no lance reaches Rov.
        run("Rae energy 5000", "Rae at 5000 64 0 0 -90");
        cast("Rae", 118);
        cast("Rae", 118);
        // The 60 ticks let the three-second window lapse, so the two charges used are refilled and
        // three more casts fit.
        run("tick 60");
        for (int i = 0; i < 3; i++) cast("Rae", 118);
        // Five lances spent at 220 each: 5000 - 1100 = 3900.
        assertEquals(5000 - 5 * 220, ce("Rae"), 1e-6);
        assertEquals(5, vars("Rae").Cooldown, 1e-6);
        assertTrue(cast("Rae", 118).contains("The shadow has not gathered again. (5s)"));
        run("tick 94");
        // After 94 more ticks, about a second of the reload is left; the refused casts spend
        // nothing, and the next cast after this fires.
        assertTrue(cast("Rae", 118).contains("The shadow has not gathered again. (1s)"));
        assertEquals(5000 - 5 * 220, ce("Rae"), 1e-6);
        cast("Rae", 118);
        assertEquals(5000 - 6 * 220, ce("Rae"), 1e-6);
    }

    @Test // job 10
    void domainRaisesPillarsThenHoldsChainsHurtsDrownsAndRecastCloses() {
        pair("Dax", "Dov", 6000);
        cast("Dax", 117);
        // The domain is cast during Eclipse and costs 600, so 750 falls to 150.
        assertTrue(run("Dax cast 118", "tick").contains("Dax> The ground begins to answer."));
        assertEquals(150, ce("Dax"), 1e-6);
        run("Dax cast 0", "tick 22");
        // Pillars rise in two waves of 12, and the victim hears the domain's name when the second
        // wave completes.
        assertEquals(12, near("Dax", Display.BlockDisplay.class));
        assertTrue(run("tick 22").contains("Dov> Incomplete Domain Expansion - The Sunless Choir."));
        assertEquals(24, near("Dax", Display.BlockDisplay.class));
        run("tick 20");
        ServerPlayer v = player("Dov");
        // Twenty ticks on, Dov is held at y 65.6 by five chains and has lost health and air.
        assertEquals(65.6, v.m_20186_(), 1e-6);
        assertEquals(5, near("Dax", NadirChainEntity.class));
        assertTrue(v.m_21223_() < 100 && v.m_20146_() < 300);
        cast("Dax", 118);
        // Casting the domain again clears pillars, chains and sigils together and starts the
        // 60-second cooldown.
        assertEquals(0, near("Dax", Display.BlockDisplay.class) + near("Dax", NadirChainEntity.class)
            + near("Dax", SigilEntity.class));
        assertEquals(60, vars("Dax").Cooldown, 1e-6);
    }

    @Test // jobs 8, 10: spending lowers the Eclipse ceiling; a recast while rising only reports; 15 s end
    void domainSpendLowersCeilingRisingRecastReportsAndClosesAfterFifteenSeconds() {
        pair("Kai", "Kov", 7000);
        // Kov is moved 500 blocks away so the domain holds nobody.
        run("Kov at 7000 64 500");
        cast("Kai", 117);
        cast("Kai", 118);
        // Spending during Eclipse lowered the frozen ceiling to 150, so setting 900 falls back to
        // 150.
        run("Kai energy 900", "tick");
        assertEquals(150, ce("Kai"), 1e-6);
        // A recast while the pillars are still rising only reports and spends nothing.
        assertTrue(cast("Kai", 118).contains("It is already coming up."));
        assertEquals(150, ce("Kai"), 1e-6);
        run("tick 40");
        assertEquals(24, near("Kai", Display.BlockDisplay.class));
        // The pillars stay up and no cooldown is set until the 15 seconds run out; one more tick
        // closes the domain and sets 60.
        run("tick 299");
        assertEquals(24, near("Kai", Display.BlockDisplay.class));
        assertEquals(0, vars("Kai").Cooldown, 1e-6);
        run("tick");
        assertEquals(0, near("Kai", Display.BlockDisplay.class));
        assertEquals(60, vars("Kai").Cooldown, 1e-6);
    }

    @Test // job 11 (Ambush): the first cast after surfacing is stronger and sets no cooldown
    void ambushAfterSurfacingHitsHarderWithoutCooldown() {
        pair("Amy", "Avo", 8000);
        // The first press goes under and the second surfaces, which readies Ambush for the next
        // cast.
        cast("Amy", 116);
        cast("Amy", 116);
        assertTrue(cast("Amy", 115).contains("Amy> Ambush"));
        // The Ambush cast sets no cooldown.
        assertEquals(0, vars("Amy").Cooldown, 1e-6);
        run("tick 2");
        assertEquals(100 - 4.2, player("Avo").m_21223_(), 1e-4); // one cut: 3 x 1.4
    }

    @Test // job 11 (Ambush): a Drowning keeps the cast's Ambush for its hits
    void ambushDrowningHitsHarder() {
        pair("Ada", "Avi", 8100);
        cast("Ada", 116);
        cast("Ada", 116);
        run("Ada cast 114", "tick", "Ada cast 0", "tick 10");
        // The Drowning's hit carries the Ambush multiplier of 1.4 as well.
        assertEquals(75 - 3.5, player("Avi").m_21223_(), 1e-4); // one harm: 2.5 x 1.4
    }

    @Test // job 13
    void refusalsForEnergyUnderneathAndNothingInSight() {
        pair("Rex", "Rox", 10000);
        run("Rex energy 100");
        // With 100 energy the lance is refused, nothing is spent and no sigil opens.
        assertTrue(cast("Rex", 118).contains("Not enough cursed energy. (220)"));
        assertEquals(100, ce("Rex"), 1e-6);
        assertEquals(0, near("Rex", SigilEntity.class));
        // Turning to yaw 180 faces away from Rox, so Drowning finds no target and costs nothing.
        run("Rex energy 1000", "Rex at 10000 64 0 180 0");
        assertTrue(cast("Rex", 114).contains("Nothing to drown."));
        assertEquals(1000, ce("Rex"), 1e-6);
        cast("Rex", 116);
        // Rex goes under and then faces Rox again, so these refusals come from being underneath
        // and not from having no target.
        run("Rex at 10000 64 0 0 0");
        assertTrue(run("Rex cast 118", "tick").contains("You are underneath. Rise first."));
        assertTrue(run("Rex cast 113", "tick").contains("You are underneath. Rise first."));
        run("Rex cast 0");
        assertEquals(0, near("Rex", NadirChainEntity.class) + near("Rex", SigilEntity.class));
    }
}
