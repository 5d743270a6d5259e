/*
 * Runs the /nadir and /cursedfate commands through the scripted game and checks their effects: a
 * player's Technique, the names on the marks page kept by NadirMarks for the player's level, and
 * the client Nadir layer's private STAINED map, read by reflection. Ops can act on themselves or
 * on others by name. An unknown name is reported, and a non-op's commands leave technique and page
 * unchanged. A page stops at five names. Opening the innate menu registers the six ability names,
 * and casting Eclipse then setting ability slot six shows the domain's name in that slot.
 */
package net.privomex.cursednadir;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.privomex.cursednadir.ability.NadirMarks;
import net.privomex.cursednadir.client.NadirLayer;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Jobs 2, 3 and 12: the /nadir and /cursedfate commands, the ledger page, the innate menu. */
class CommandsTest extends GameTest {
    static UUID id(String n) { return player(n).m_20148_(); }

    /**
     * Returns the UUIDs on the named player's page, from the NadirMarks of that player's level.
     */
    static List<UUID> page(String n) { return NadirMarks.get(player(n).m_284548_()).names(id(n)); }

    /** Whether the client's Nadir layer has the player stained (the arm chain). */
    static boolean stained(String n) throws Exception {
        Field f = NadirLayer.class.getDeclaredField("STAINED");
        f.setAccessible(true);
        // A player counts as stained only if their UUID is a key of the layer's static STAINED
        // map.
        return ((Map<?, ?>) f.get(null)).containsKey(id(n));
    }

    @Test // job 2
    void setClearAndCursedfateSetTechniqueGrantNadir() {
        String out = run("join Ada op", "Ada /nadir set");
        assertTrue(out.contains("Ada> Nadir granted to Ada."), out);
        assertEquals("Nadir", vars("Ada").Technique);
        out = run("Ada /nadir clear");
        assertTrue(out.contains("Ada> Technique cleared for Ada."), out);
        assertEquals("None", vars("Ada").Technique);
        run("Ada /cursedfate SetTechnique Nadir");
        assertEquals("Nadir", vars("Ada").Technique);
    }

    @Test // job 2 (and 3's gate): another player by name, an unknown name, non-ops refused
    void commandsTakeOthersByNameRefuseUnknownNamesAndNonOps() {
        // Setting by name changes only the named player; the op's own technique stays None.
        run("join Ben op", "join Cy", "Ben /nadir set Cy");
        assertEquals("Nadir", vars("Cy").Technique);
        assertEquals("None", vars("Ben").Technique);
        run("Ben /nadir clear Cy");
        assertEquals("None", vars("Cy").Technique);
        run("Ben /cursedfate SetTechnique Nadir Cy");
        assertEquals("Nadir", vars("Cy").Technique);
        String out = run("Ben /nadir set Nobody");
        assertTrue(out.contains("Ben> No player was found"), out);
        assertFalse(out.contains("granted"), out);

        // Cy is no op, so all three commands fail: techniques stay as they were, Cy's page stays
        // empty, and no confirmation text appears.
        out = run("Cy /nadir clear", "Cy /cursedfate SetTechnique Nadir Ben", "Cy /nadir mark Ben");
        assertEquals("Nadir", vars("Cy").Technique);
        assertEquals("None", vars("Ben").Technique);
        assertTrue(page("Cy").isEmpty());
        assertFalse(out.contains("cleared") || out.contains("page"), out);
    }

    @Test // job 3
    void markWritesOnThePageAndStainsUnmarkStrikesOff() throws Exception {
        // The stained check below runs after a tick, once the mark has been applied on the client.
        String out = run("join Dee op", "join Eve", "Dee /nadir mark Eve", "tick");
        assertTrue(out.contains("Dee> Eve is written down."), out);
        assertEquals(List.of(id("Eve")), page("Dee"));
        assertTrue(stained("Eve"));
        out = run("Dee /nadir unmark Eve", "tick");
        assertTrue(out.contains("Dee> Eve is struck off."), out);
        assertTrue(page("Dee").isEmpty());
        assertFalse(stained("Eve"));
    }

    @Test // job 3: five names at most
    void pageHoldsAtMostFiveNames() throws Exception {
        run("join Fay op");
        for (int i = 1; i <= 5; i++) run("join Fn" + i, "Fay /nadir mark Fn" + i);
        // The sixth mark on a full page is refused with a message, and no confirmation follows.
        String out = run("join Fn6", "Fay /nadir mark Fn6", "tick");
        assertTrue(out.contains("Fay> The page is full. Dismiss a name first."), out);
        assertFalse(out.contains("on your page"), out);
        // Running the same command directly through the server's command dispatcher returns 0, so
        // a refused mark reports no success.
        assertEquals(0, Game.server().m_129892_().m_230957_(player("Fay").m_20203_(), "/nadir mark Fn6"));
        assertEquals(5, page("Fay").size());
        assertFalse(page("Fay").contains(id("Fn6")));
        assertFalse(stained("Fn6"));
    }

    @Test // job 12
    void innateMenuRegistersTheSixNamesAndEclipseNames() {
        run("join Gus op", "Gus /nadir set", "Gus menu", "tick");
        assertArrayEquals(new String[] {"The Chain", "Drowning", "The Cage", "Underneath", "Eclipse", "Shadow Lance"},
                vars("Gus").AbilityNames);
        // After the menu tick, the menu-opened flag has been reset to false.
        assertFalse(vars("Gus").InnateMenuOpened);
        run("Gus cast 117", "tick", "Gus cast 0", "Gus /cursedfate Addon SetAbility6 Gus 0 x", "Gus menu", "tick");
        // Casting Eclipse, then setting ability slot six, renames index 5 to the domain's name.
        assertEquals("Domain: Sunless Choir", vars("Gus").AbilityNames[5]);
    }
}
