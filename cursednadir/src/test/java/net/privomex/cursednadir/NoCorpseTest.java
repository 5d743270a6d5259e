package net.privomex.cursednadir;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Job 24 without Corpse: the graves are not kept. */
class NoCorpseTest extends GameTest {
    static { withCorpse = false; }

    /** Hides GameTest.boot: calling a method of this class runs the static block above before the boot. */
    @BeforeAll
    static void boot() throws Exception { GameTest.boot(); }

    @Test // job 24 (without Corpse)
    void deathsWithoutCorpseSayNothingKeepsTheDead() {
        userAndVictim("Un", "Vn");
        String out = run("Vn fall 100", "Un cast 116", "tick", "Un cast 0", "Un attack Vn",
            "key ledger down", "tick", "key ledger up", "click 270 100");   // DEATHS on the first name
        assertTrue(out.contains("screen: NadirLedgerScreen") && out.contains("Un> Nothing keeps the dead here."), out);
        assertTrue(!out.contains("NadirGravesScreen"), out);
    }
}
