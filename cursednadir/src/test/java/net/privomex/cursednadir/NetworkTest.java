/*
 * Checks that each of the 14 NadirNet messages survives the channel's codec by sending it with
 * toServer or toAll and then reading the state it should change on the server or in the client.
 * Client screen state is read through ClientTest.get on named fields of the open screen. After
 * each test the players online leave, so the next test starts from an empty server.
 */
package net.privomex.cursednadir;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.privomex.cursednadir.ability.NadirCorpse.Grave;
import net.privomex.cursednadir.client.*;
import net.privomex.cursednadir.net.NadirNet;
import net.privomex.cursednadir.net.NadirNet.*;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Every one of the 14 messages goes through the channel's codec and arrives whole. */
class NetworkTest extends GameTest {
    @AfterEach
    void everyoneLeaves() { Game.server().m_6846_().m_11314_().stream().map(p -> p.m_36316_().getName()).toList().forEach(Game::leave); }

    protected static Object screen(String field) throws Exception { return ClientTest.get(Minecraft.m_91087_().f_91080_, field); }

    protected static String said(String n) { return String.join("\n", player(n).messages); }

    @Test // 1 (14, 15, 20, 21, 24): the eight client-to-server messages
    void serverBoundMessagesArriveWithTheirSenderAndFields() throws Exception {
        // Sb is marked by Sa and dies once at 9 64 9 so there is a grave to reach, and the 9000
        // energy covers every cost the messages trigger.
        run("join Sa op", "join Sb", "Sa /nadir set", "Sa /nadir mark Sb", "Sb at 9 64 9", "Sb fall 30", "Sa energy 9000");
        UUID b = player("Sb").m_20148_();
        NadirNet.toServer(new C2SWings());
        assertTrue(player("Sa").m_150110_().f_35936_);
        run("Sa at 0 80 0");
        // Sa stands at y 80 first, so the soar message has height to fold and drop from.
        NadirNet.toServer(new C2SSoar(true));
        assertTrue(said("Sa").endsWith("You fold, and drop."));
        // Ability 116 is held without release, and Sa is underneath when the ledger key arrives.
        run("Sa cast 116", "tick");
        NadirNet.toServer(new C2SLedgerKey(false));
        assertNull(Minecraft.m_91087_().f_91080_);
        NadirNet.toServer(new C2SLedgerKey(true));
        assertInstanceOf(NadirLedgerScreen.class, Minecraft.m_91087_().f_91080_);
        NadirNet.toServer(new C2SDeaths(b));
        // The first grave's deathId, as the screen received it, is sent back to reach that grave.
        UUID death = ((List<Grave>) screen("graves")).get(0).deathId();
        NadirNet.toServer(new C2SReach(b, death));
        assertNotNull(player("Sa").openContainer);
        // The open screen is closed so that C2SPage must open the page again.
        Minecraft.m_91087_().m_91152_(null);
        NadirNet.toServer(new C2SPage());
        assertEquals(1, ((List<?>) screen("names")).size());
        NadirNet.toServer(new C2SDescend(b));
        assertTrue(said("Sa").endsWith("The gate opens above them."), said("Sa"));
        // With true Sb stays on the page; with false Sb is removed.
        NadirNet.toServer(new C2SDismiss(b, true));
        assertEquals(1, ((List<?>) screen("names")).size());
        NadirNet.toServer(new C2SDismiss(b, false));
        assertEquals(0, ((List<?>) screen("names")).size());
    }

    @Test // 1 (22, 26, 27, 30): the six server-to-client messages
    void clientBoundMessagesArriveWhole() throws Exception {
        run("join Ca");
        UUID a = player("Ca").m_20148_(), d = UUID.randomUUID();
        NadirNet.toAll(new S2CUser(a, true));
        assertTrue(NadirLayer.is(a));
        NadirNet.toAll(new S2CUser(a, false));
        assertFalse(NadirLayer.is(a));
        NadirNet.toAll(new S2CUnder(a, true));
        assertTrue(NadirLayer.isUnder(a));
        NadirNet.toAll(new S2CUnder(a, false));
        NadirNet.toAll(new S2CStain(a, true));
        assertTrue(run("frame").contains("chain2d.png entity_cutout_no_cull: 8"));
        NadirNet.toAll(new S2CVeil(1.25f));
        assertEquals(1.25f, ClientTest.get(NadirVeil.class, "target"));
        // The fields test edge values: a negative fraction, 3e7, a name with a non-ASCII letter, a
        // zero count and a dimension that is not vanilla.
        List<LedgerName> names = List.of(new LedgerName(a, "Ca", 1.5, -60.25, 3e7, "minecraft:the_nether", true, 7),
                new LedgerName(d, "Ünder", 0, 0, 0, "x:y", false, 0));
        List<LedgerItem> items = List.of(new LedgerItem(d, "Stick — carried by Ca", 4, 5, -6, "minecraft:the_end"));
        NadirNet.toAll(new S2CLedger(names, items));
        assertEquals(names, screen("names"));
        assertEquals(items, screen("items"));
        // The grave's null strings arrive as empty strings, so the expected record uses "" where
        // null was sent.
        NadirNet.toAll(new S2CGraves(a, List.of(new Grave(d, null, 1234567890123L, 1, 2, 3, null, 5, 6, false))));
        assertEquals(a, screen("target"));
        assertEquals(List.of(new Grave(d, "", 1234567890123L, 1, 2, 3, "", 5, 6, false)), screen("graves"));
    }
}
