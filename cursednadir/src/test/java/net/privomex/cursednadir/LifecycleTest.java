package net.privomex.cursednadir;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;
import net.privomex.cursednadir.ability.NadirManager;
import net.privomex.cursednadir.ability.NadirMarks;
import net.privomex.cursednadir.client.NadirLayer;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 30: joining, leaving, losing the technique, stopping and restarting. */
class LifecycleTest extends GameTest {
    /** Eye is the client's own player (the first to join this game). */
    @BeforeAll
    static void eye() { run("join Eye"); }

    static UUID id(String n) { return player(n).m_20148_(); }

    /** A user who goes underneath (after Eclipse when asked). */
    static void under(String n, boolean eclipse) {
        run("join " + n + " op", n + " /nadir set");
        if (eclipse) run(n + " cast 117", "tick", n + " cast 0", "tick");
        run(n + " cast 116", "tick", n + " cast 0", "tick");
    }

    @Test // job 30: joiners learn the users and those underneath
    void joinerLearnsUsersAndThoseUnderneath() {
        under("Jade", false);
        UUID jade = id("Jade");
        run("leave Eye");
        assertFalse(NadirLayer.is(jade));
        run("join Eye");
        assertTrue(NadirLayer.is(jade));
        assertTrue(NadirLayer.isUnder(jade));
    }

    @Test // job 30: leaving or losing the technique tears the state down
    void leavingOrLosingTheTechniqueTearsStateDown() {
        under("Lea", true);
        ServerPlayer lea = player("Lea");
        assertTrue(NadirLayer.isUnder(lea.m_20148_()) && vars("Lea").MaximumOutput);
        run("Lea /nadir clear", "tick");
        assertFalse(NadirLayer.is(lea.m_20148_()) || NadirLayer.isUnder(lea.m_20148_()));
        assertFalse(NadirManager.isUnderneath(lea) || lea.m_20145_());
        assertFalse(vars("Lea").MaximumOutput);

        under("Liv", false);
        ServerPlayer liv = player("Liv");
        run("leave Liv");
        assertFalse(NadirLayer.is(liv.m_20148_()) || NadirLayer.isUnder(liv.m_20148_()));
        assertFalse(NadirManager.isUnderneath(liv) || liv.m_20145_());
    }

    @Test // job 30: the ledger survives a restart; stopping the server clears the live state
    void restartKeepsTheLedgerAndClearsTheLiveState() {
        run("join Rex op", "join Roy", "Rex /nadir set", "Rex /nadir mark Roy", "Rex cast 116", "tick", "Rex cast 0", "tick");
        assertTrue(NadirManager.isUnderneath(player("Rex")));
        run("restart", "tick");
        assertEquals(List.of(id("Roy")), NadirMarks.get(player("Rex").m_284548_()).names(id("Rex")));
        assertFalse(NadirManager.isUnderneath(player("Rex")));
    }

    @Test // job 30: stopping ends an online player's Eclipse as leaving does
    void stoppingEndsEclipseSoTheRestartedPlayerHasPlainOutputAndNames() {
        run("join Sol op", "Sol /nadir set", "Sol cast 117", "tick", "Sol cast 0", "tick");
        assertTrue(vars("Sol").MaximumOutput);
        run("restart", "tick");
        assertFalse(vars("Sol").MaximumOutput);
        assertEquals("The Chain", vars("Sol").AbilityNames[0]);
    }
}
