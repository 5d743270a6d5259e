package net.privomex.cursednadir;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.ForgeRegistries;
import net.privomex.cursednadir.entity.NadirChainEntity;
import net.privomex.cursednadir.entity.ShadowLanceEntity;
import net.privomex.cursednadir.entity.SigilEntity;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 4, 5, 6, 11: The Chain, Drowning, The Cage and their combos. */
class ChainDrownCageTest extends GameTest {
    /** Eye joins first, so it is the client's own player (for the veil). */
    @BeforeAll
    static void eye() { run("join Eye"); }

    static float hp(String n) { return player(n).m_21223_(); }

    static double y(String n) { return player(n).m_20186_(); }

    /** The live entities of a class within 20 blocks of the named player. */
    static List<Entity> near(String n, Class<?> c) {
        Entity p = player(n);
        return p.m_9236_().entities().stream().filter(e -> c.isInstance(e) && e.m_6084_() && e.m_20270_(p) < 20).toList();
    }

    /** From now on, counts the hurts the named player takes: [0] not by a lance, [1] by a lance. */
    static int[] hurts(String n) {
        UUID id = player(n).m_20148_();
        int[] c = {0, 0};
        MinecraftForge.EVENT_BUS.addListener((Event e) -> {
            if (e instanceof LivingHurtEvent h && h.getEntity().m_20148_().equals(id))
                c[h.getSource().m_7640_() instanceof ShadowLanceEntity ? 1 : 0]++;
        });
        return c;
    }

    @Test // job 4
    void chainGrabsNearestHoldsInFrontAfter30TicksDrainsAndThrowsAlongLook() {
        userAndVictim("Ca", "Cb");
        run("join Cc", "Ca at 100 64 0 0 0", "Cb at 100 64 5 0 0", "Cc at 100 64 9 0 0", "Ca cast 113", "tick 20");
        assertEquals(64, y("Cb"), 0.01);
        run("tick 30");
        assertEquals(64.72, y("Cb"), 0.01); // hung at eye height, 5 ahead
        assertEquals(5, player("Cb").m_20189_(), 0.01);
        assertEquals(64, y("Cc"), 0.01); // only the nearest
        assertEquals(810, vars("Ca").CursedEnegry, 0.1); // 150 to grab, 40 for the one second held
        run("Ca cast 0", "tick");
        assertTrue(player("Cb").m_20184_().f_82481_ > 1, "thrown along +z");
        assertEquals(6, hp("Cb"), 0.01);
        assertEquals(5, vars("Ca").Cooldown);
    }

    @Test // job 4: looking down more than 40 degrees slams, with splash harm
    void chainSlamsWhenLookingDownWithSplash() {
        userAndVictim("Sa", "Sb");
        run("join Sc", "Sa at 200 64 0 0 0", "Sb at 200 64 5 0 0", "Sc at 202.5 64 1 0 0", "Sa cast 113", "tick 2",
            "Sa at 200 64 0 0 41", "Sa cast 0", "tick");
        assertEquals(1.2, player("Sb").m_20189_(), 0.05); // laid in front of the caster
        assertEquals(2, hp("Sb"), 0.01);
        assertEquals(17, hp("Sc"), 0.01);
        assertEquals(20, hp("Sa"), 0.01);
    }

    @Test // job 4: three hits on the holder cut the chain; the inverted spear counts three; a new press grabs again
    void chainIsCutByThreeHitsOrOneInvertedSpearHit() {
        userAndVictim("Ka", "Kb");
        run("join Kc", "Ka at 300 64 0 0 0", "Kb at 300 64 5 0 0", "Ka cast 113", "tick", "Kc attack Ka", "tick 11",
            "Kc attack Ka", "tick 30");
        assertEquals(64.72, y("Kb"), 0.01); // two hits: still held
        String out = run("Kc attack Ka", "tick");
        assertTrue(out.contains("Ka> The chain is cut."), out);
        assertEquals(5, vars("Ka").Cooldown);
        userAndVictim("Kd", "Ke");
        run("Kd at 310 64 0 0 0", "Ke at 310 64 5 0 0", "Kd cast 113", "tick", "Kc hold cursedfate:inverted_spearof_heaven");
        assertTrue(run("Kc attack Kd", "tick").contains("Kd> The chain is cut."));
        run("Ka cast 0", "tick", "Ka energy 1000", "Kb at 300 64 5 0 0", "Ka cast 113", "tick");
        assertEquals(850, vars("Ka").CursedEnegry, 0.1); // grabs again after letting go
    }

    @Test // job 4: sneaking with nothing in sight hooks the block in sight and pulls the caster; letting go drops it
    void chainWhileSneakingAtNothingHooksTheBlockAndPullsTheCaster() {
        run("join Ha op", "Ha /nadir set", "fill 398 64 20 402 70 20 solid", "Ha at 400 64 0 0 0", "Ha sneak on",
            "Ha cast 113", "tick 5");
        assertTrue(player("Ha").m_20189_() > 3, "pulled toward the wall");
        assertEquals(950, vars("Ha").CursedEnegry, 0.1);
        assertEquals(1, near("Ha", NadirChainEntity.class).size());
        run("Ha cast 0", "tick");
        assertEquals(0, near("Ha", NadirChainEntity.class).size());
        String out = run("Ha sneak off", "Ha at 400 64 0 180 0", "Ha cast 113", "tick");
        assertTrue(out.contains("Nothing to chain."), out);
    }

    @Test // job 4: in Eclipse the chain takes up to three, harms them and severs their reversed technique
    void harpoonInEclipseTakesThreeWithHarmAndSeversHealing() {
        userAndVictim("Ea", "E1");
        run("join E2", "join E3", "join E4", "Ea at 500 64 0 0 0", "E1 at 500 64 4 0 0", "E2 at 501 64 6 0 0",
            "E3 at 499 64 8 0 0", "E4 at 500 64 12 0 0", "Ea cast 117", "tick", "Ea cast 0", "tick");
        String out = run("Ea cast 113", "tick");
        for (String v : new String[] {"E1", "E2", "E3"}) {
            assertTrue(out.contains(v + "> The harpoon severs your reversed technique."), out);
            run(v + " fall 8", v + " heal 4");
            assertTrue(hp(v) == 15 && player(v).m_20185_() == 0, v + " harmed to death, then cannot heal");
        }
        assertFalse(out.contains("E4>"), out);
        assertEquals(20, hp("E4"), 0.01);
    }

    @Test // job 4: five takings raise slack to 5 (slam slowness 40%) and lock the victim out for 6 s
    void slackLocksTheVictimOutAfterFiveTakingsForSixSeconds() {
        userAndVictim("La", "Lb");
        for (int i = 0; i < 5; i++) {
            run("La at 600 64 0 0 0", "Lb at 600 64 5 0 0", "La cast 113", "tick", "La at 600 64 0 0 " + (i < 4 ? 0 : 60),
                "La cast 0", "tick");
        }
        assertEquals(11, player("Lb").m_21124_(MobEffects.f_19597_).m_19557_(), 1); // 30 * 0.4, less a tick
        run("La energy 1000", "La at 600 64 0 0 0", "Lb at 600 64 5 0 0", "tick 2");
        String out = run("La cast 113", "tick");
        assertTrue(out.contains("Nothing to chain."), out);
        assertEquals(1000, vars("La").CursedEnegry, 0.1);
        run("La cast 0", "tick 120", "La cast 113", "tick");
        assertEquals(850, vars("La").CursedEnegry, 0.1); // lockout over
    }

    @Test // job 5
    void drowningHoldsDrainsAirCutsMaxHealthHarmsVeilsAndRestores() {
        run("join Da op", "Da /nadir set", "Da at 700 64 0 0 0", "Eye at 700 64 5 0 0");
        String out = run("Da cast 114", "tick", "Da cast 0", "tick 10");
        assertTrue(out.contains("Eye> There is no air here."), out);
        assertEquals(66.4, y("Eye"), 0.01);
        assertTrue(player("Eye").m_20146_() < 200, "air drained");
        assertEquals(15, player("Eye").m_21233_(), 0.01);
        assertEquals(12.5, hp("Eye"), 0.01); // one harm at 10 ticks
        assertTrue(run("frame").contains("underworld"));
        run("Eye heal 5", "tick 90");
        assertEquals(20, player("Eye").m_21233_(), 0.01);
        assertEquals(1, hp("Eye"), 0.01); // never below 1 outside Eclipse
        assertEquals(600, vars("Da").CursedEnegry, 0.1);
        assertFalse(run("tick 3", "frame").contains("underworld"));
    }

    @Test // jobs 4, 5, 6: one so close that its box holds the caster's eye is still picked
    void aTargetWhoseBoxHoldsTheEyeIsPicked() {
        userAndVictim("Na", "Nb");
        run("Na at 1300 64 0 0 0", "Nb at 1300 64 1.5");
        assertTrue(run("Na cast 114", "tick").contains("Nb> There is no air here."));
    }

    @Test // job 5: The Deep takes everyone around the aimed point for 8 s, with no 1-health floor
    void theDeepTakesEveryoneAroundTheAimedPointFor8sAndMayKill() {
        userAndVictim("Fa", "Fb");
        run("join Fc", "join Fd", "Fa at 800 64 0 0 45", "Fa cast 117", "tick", "Fa cast 0", "tick",
            "Fb at 800 64 3 0 0", "Fc at 802 64 3 0 0", "Fd at 800 64 9 0 0", "Fb fall 21", "Fa cast 114", "tick 10");
        assertTrue(hp("Fb") > 2, "died under The Deep and came back");
        assertEquals(12, player("Fc").m_21233_(), 0.01); // cut by 40%
        assertEquals(20, player("Fd").m_21233_(), 0.01); // too far from the aimed point
        run("tick 149");
        assertEquals(12, player("Fc").m_21233_(), 0.01);
        run("tick");
        assertEquals(20, player("Fc").m_21233_(), 0.01);
    }

    @Test // job 6
    void cageDisablesAbilitiesBlocksHealingAndCuts18TimesIn50Ticks() {
        userAndVictim("Ga", "Gb");
        run("Ga at 900 64 0 0 0", "Gb at 900 64 5 0 0", "Gb fall 5");
        int[] cuts = hurts("Gb");
        run("Ga cast 115", "tick", "Ga cast 0", "Gb heal 2");
        assertEquals(18, hp("Gb"), 0.01);
        assertTrue(player("Gb").m_21220_().stream()
            .anyMatch(e -> ForgeRegistries.MOB_EFFECTS.getKey(e.m_19544_()).toString().equals("cursedfate:ability_disable")));
        assertEquals(66.8, y("Gb"), 0.01);
        assertEquals(7, near("Ga", NadirChainEntity.class).size());
        run("tick 48");
        assertEquals(66.8, y("Gb"), 0.01);
        run("tick 5");
        assertEquals(18, cuts[0]);
        assertEquals(0, near("Ga", NadirChainEntity.class).size());
    }

    @Test // job 6: in Eclipse, 4 s, 20 cuts, everyone near, six sigils firing lances
    void eclipseCageTakesEveryoneNearWithSixSigilsFiringLancesFor80Ticks() {
        userAndVictim("Ia", "Ib");
        run("join Ic", "Ia at 1000 64 0 0 0", "Ib at 1000 64 5 0 0", "Ic at 1003 64 6 0 0", "Ia cast 117", "tick",
            "Ia cast 0", "tick");
        int[] b = hurts("Ib"), c = hurts("Ic");
        run("Ia cast 115", "tick 2");
        assertEquals(6, near("Ia", SigilEntity.class).size());
        assertEquals(66.8, y("Ic"), 0.25); // lances push within the pin's slack
        run("tick 77");
        assertEquals(66.8, y("Ic"), 0.25);
        run("tick 5", "Ic at 1003 64 6 0 0", "tick");
        assertEquals(64, y("Ic"), 0.5); // freed after 4 s
        assertEquals(0, near("Ia", SigilEntity.class).size());
        assertEquals(20, c[0]);
        assertTrue(b[1] + c[1] > 0, "lances hit");
    }

    @Test // job 11: Buried, Reel and Skeet, each named to the caster
    void combosBuriedReelAndSkeetAreShownAndTakeEffect() {
        userAndVictim("Ma", "Mb");
        run("join Mc", "join Md", "Ma at 1100 64 0 0 0", "Mb at 1100 64 5 0 0", "Ma cast 113", "tick 2",
            "Ma at 1100 64 0 0 60", "Ma cast 0", "tick", "Ma at 1100 64 -3 0 0");
        String out = run("Ma cast 114", "tick");
        assertTrue(out.contains("Ma> Buried"), out);
        assertEquals(64, y("Mb"), 0.2); // held at the ground, not 2.4 up
        run("Ma cast 0", "tick", "Ma energy 1000", "Ma at 1110 64 0 0 0", "Mc at 1110 64 5 0 0", "Ma cast 115", "tick",
            "Ma cast 0", "tick 52");
        out = run("Ma cast 113", "tick");
        assertTrue(out.contains("Ma> Reel"), out);
        assertTrue(player("Mc").m_20189_() < 4, "reeled toward the caster");
        run("Ma cast 0", "Ma energy 1000", "Ma at 1120 64 0 0 0", "Md at 1120 64 5 0 0", "tick", "Ma cast 113", "tick",
            "Ma cast 0", "tick", "Ma at 1120 64 0 45 0");
        out = run("Ma cast 118", "tick 9");
        assertTrue(out.contains("Ma> Skeet"), out);
        Entity lance = near("Ma", ShadowLanceEntity.class).get(0);
        assertTrue(lance.m_20184_().f_82479_ > -5, "turned toward the thrown one: " + lance.m_20184_());
    }
}
