/*
 * Checks the nadir ledger by driving the shared game with console lines. It covers marking a
 * player by attacking from beneath, stamping a held item with the ledger key, the page and graves
 * screens, the Descent gate, the stain drawn as chains, and loading a saved marks file. Helpers
 * wrap the repeated steps: under presses ability 116, page presses the ledger key, screen records
 * the strings a screen draws, and reloadSave edits the saved tag between a stop and a start. All
 * tests run on one booted server, so each test uses its own player names and far-apart places.
 */
package net.privomex.cursednadir;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerPlayer;
import net.privomex.cursednadir.ability.NadirLedger;
import net.privomex.cursednadir.ability.NadirManager;
import net.privomex.cursednadir.ability.NadirMarks;
import net.privomex.cursednadir.entity.SigilEntity;
import net.privomex.cursednadir.net.NadirNet;
import org.junit.jupiter.api.Test;
import standin.Game;

/** Jobs 18 to 24: the ledger, its page, the Descent, the stain, marked items and graves. */
class LedgerTest extends GameTest {
    /** A fresh user who is the client's own player (the client's player before leaves), and a victim. */
    static void asClient(String user, String victim) {
        // The client's player is removed first so the user joined next takes that role; without
        // this, key presses and screens would belong to whoever held it from an earlier test.
        if (Game.clientPlayer() != null) Game.leave(Game.clientPlayer().m_36316_().getName());
        userAndVictim(user, victim);
    }

    /**
     * One press of ability 116, held for a tick and released for a tick, toggles Underneath;
     * calling under a second time surfaces, which the refusal and surfacing tests rely on.
     */
    static void under(String user) { run(user + " cast 116", "tick", user + " cast 0", "tick"); }

    /** The client presses the ledger key. */
    static String page() { return run("key ledger down", "tick", "key ledger up", "tick"); }

    /**
     * Gives the offline-mode UUID, a name UUID of "OfflinePlayer:" plus the name, so tests can
     * refer to players who have left or who are only in an edited save.
     */
    static UUID id(String name) { return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)); }

    /**
     * The marks are fetched again on each call, so they follow the server through the stop and
     * start in reloadSave.
     */
    static NadirMarks marks() { return NadirMarks.get(Game.server().m_129783_()); }

    static String pos(String name) {
        ServerPlayer p = player(name);
        // Locale.ROOT keeps '.' as the decimal mark, so expected strings such as "40.00 99.05
        // 40.00" match on any JVM locale.
        return String.format(java.util.Locale.ROOT, "%.2f %.2f %.2f", p.m_20185_(), p.m_20186_(), p.m_20189_());
    }

    /**
     * Sigils for which m_213877_ is true are not counted, so a gate that has closed reads as 0.
     */
    static long sigils() { return Game.server().m_129783_().entities().stream().filter(e -> e instanceof SigilEntity && !e.m_213877_()).count(); }

    /**
     * Sends the Descend request straight to the server as the client would, skipping the page, so
     * tests can ask in states where the page offers no such button.
     */
    static void descend(String victim) { NadirNet.toServer(new NadirNet.C2SDescend(id(victim))); }

    /** The strings the client's screen draws, joined by '|'. */
    static String screen() {
        StringBuilder b = new StringBuilder();
        Minecraft mc = Minecraft.m_91087_();
        // The overridden m_280056_ appends each drawn string followed by '|', so an expected
        // fragment such as "|Vc|30  70  -20|" means those strings were drawn one after another;
        // the image only gives the graphics a surface to draw on.
        mc.f_91080_.m_88315_(new GuiGraphics(mc, new BufferedImage(480, 270, 2)) {
            @Override public int m_280056_(Font f, String s, int x, int y, int c, boolean sh) { b.append(s).append('|'); return x; }
        }, 0, 0, 0);
        return b.toString();
    }

    /** Vertices of chains drawn in one frame on the client. */
    static int chains() {
        // Only the first "chain2d.png <type>: N" entry of the frame report is read; for
        // "chain2d.png entity_cutout_no_cull: 8" the result is 8, and a frame with no chains gives
        // 0.
        Matcher m = Pattern.compile("chain2d.png \\S+: (\\d+)").matcher(run("frame"));
        return m.find() ? Integer.parseInt(m.group(1)) : 0;
    }

    /** Stops the server, lets fix change the saved marks, starts it again (nobody online). */
    static void reloadSave(Consumer<CompoundTag> fix) {
        // The file is changed only while the server is stopped, and the server is started only
        // after the write, so the started server reads the edited tag.
        Game.stop();
        Path f = Game.saveDir().resolve("data/cursednadir_marks.dat");
        // A missing file starts as an empty tag, so a fix can add lists to a save that has none.
        CompoundTag t = Files.exists(f) ? NbtIo.read(f) : new CompoundTag();
        fix.accept(t);
        NbtIo.write(t, f);
        Game.start();
    }

    /**
     * Each entry has a fresh random "Id", so n distinct entries are made to overfill a page.
     */
    static ListTag ids(int n) {
        ListTag l = new ListTag();
        for (int i = 0; i < n; i++) { CompoundTag e = new CompoundTag(); e.m_128362_("Id", UUID.randomUUID()); l.add(e); }
        return l;
    }

    @Test // job 18
    void touchFromBeneathWritesThePlayerOnThePageUnharmed() {
        userAndVictim("Ua", "Va");
        under("Ua");
        // Ua is underneath, so the attack writes Va's name instead of landing a blow.
        String out = run("Ua attack Va");
        assertTrue(out.contains("Ua> Va is written down."), out);
        assertEquals(List.of(id("Va")), marks().names(id("Ua")));
        // Va still reads 20 here, the unharmed state the test is named for.
        assertEquals(20f, player("Va").m_21223_());
    }

    @Test // job 19
    void holdingTheLedgerKeyThreeSecondsStampsTheHeldItem() {
        asClient("Ub", "Vb");
        // After 60 ticks nothing has happened yet, because the key press reaches the server only
        // after the first tick.
        String out = run("Ub hold minecraft:diamond", "key ledger down", "tick 60");
        assertFalse(out.contains("ash") || out.contains("screen"), out);   // the press reaches the server after the first tick
        // The 61st tick crosses the three seconds, so the item is stamped before the key is let
        // go.
        out = run("tick", "key ledger up", "tick");
        assertTrue(out.contains("Ub> The ash settles into it."), out);
        assertEquals(820, vars("Ub").CursedEnegry, 1e-9);
        // The NadirMark UUID on the stack from m_21205_ must be the single item recorded for Ub.
        UUID mark = player("Ub").m_21205_().m_41783_().m_128342_("NadirMark");
        assertEquals(List.of(mark), marks().items(id("Ub")));
    }

    @Test // jobs 20, 22 (a marked player who logs out stays on the page, left, where they left)
    void ledgerKeyBeneathOpensThePageWithNamesAndItems() {
        asClient("Uc", "Vc");
        run("join Wc", "Uc hold minecraft:diamond", "key ledger down", "tick 61", "key ledger up", "tick 20",
            "Vc at 30 70 -20 0 0 minecraft:the_nether", "Wc fall 100");
        under("Uc");
        // Wc is marked and then leaves from 7 64 8, so the entry should say LEFT and keep that
        // last position.
        run("Uc attack Vc", "Uc attack Wc", "Wc at 7 64 8", "leave Wc");
        assertTrue(page().contains("screen: NadirLedgerScreen"));
        // The names view is captured before the click; the click at 145 63 selects the ASH tab and
        // the second capture shows items.
        String names = screen(), ash = run("click 145 63") + screen();   // the ASH tab
        // Each name is drawn as its name, the block position with two spaces between parts, the
        // dimension's display name, the three buttons, LIVE or LEFT, and a death count only when
        // the player has died.
        assertTrue(names.contains("|Vc|30  70  -20|the Nether|DROP|DESCEND|DEATHS|LIVE|Wc|7  64  8|the Overworld|DROP|DESCEND|DEATHS|LEFT|1\u2020|"), names);
        assertTrue(ash.contains("|Diamond \u2014 carried by Uc|0  64  0|DROP|"), ash);
    }

    @Test // job 21
    void descendFromBeneathOpensAGateAndBringsTheCasterAboveWithWings() {
        asClient("Ud", "Vd");
        run("Vd at 40 64 40");
        under("Ud");
        run("Ud attack Vd");
        page();
        double ce = vars("Ud").CursedEnegry;
        // Clicking at 320 100 presses DESCEND on the first, and here only, name.
        String out = run("click 320 100");   // DESCEND on the first name
        assertTrue(out.contains("Ud> The gate opens above them.") && out.contains("screen: none"), out);
        // The Descent costs 550 cursed energy, taken when the gate opens.
        assertEquals(ce - 550, vars("Ud").CursedEnegry, 1e-9);
        assertEquals(2, sigils());
        // The caster stays underneath for 79 ticks; the 80th tick brings the arrival.
        run("tick 79");
        assertTrue(NadirManager.isUnderneath(player("Ud")));
        run("tick");
        // Vd stands at y 64, so the caster arrives 35 above at y 99.05, with x and z taken from
        // the target.
        assertEquals("40.00 99.05 40.00", pos("Ud"));
        assertFalse(NadirManager.isUnderneath(player("Ud")));
        assertTrue(player("Ud").m_150110_().f_35936_);
        assertEquals(0, sigils());
        run("Ud energy 1000");
        under("Ud");
        descend("Vd");
        // After recharging and going under again, a second Descent is refused while the gate's
        // cooldown still shows 120 seconds.
        assertTrue(player("Ud").messages.contains("\u00a78The gate has not closed yet. (120s)"));
    }

    @Test // job 21: refused on the surface, with no room in the column, for an unknown place; nothing spent
    void descentRefusesOnTheSurfaceWithNoRoomAboveOrForAnUnknownPlace() {
        asClient("Ue", "Ve");
        // Filling the column from y 66 to 318 above Ve leaves no spot to arrive in.
        run("Ve at 50 64 50", "fill 50 66 50 50 318 50 solid");
        under("Ue");
        // Ve leaves so the later check has to use Ve's saved position, and the second press of 116
        // surfaces Ue.
        run("Ue attack Ve", "leave Ve", "Ue cast 116", "tick", "Ue cast 0", "tick");   // surfaced
        descend("Ve");
        assertTrue(player("Ue").messages.contains("\u00a78Only from beneath."));
        under("Ue");
        double ce = vars("Ue").CursedEnegry;
        descend("Ve");
        assertTrue(player("Ue").messages.contains("\u00a78There is no room above them."));
        // A refusal for lack of room spends no cursed energy.
        assertEquals(ce, vars("Ue").CursedEnegry);
        reloadSave(t -> {
            // Ve's entry in SeenPlayers, a compound list, gets a dimension the server does not
            // know; the restarted server has nobody online, so Ue joins again next.
            ListTag seen = t.m_128437_("SeenPlayers", 10);
            for (int i = 0; i < seen.size(); i++)
                if (seen.m_128728_(i).m_128342_("Id").equals(id("Ve"))) seen.m_128728_(i).m_128359_("Dim", "mymod:deep_dark");
        });
        run("join Ue op");
        under("Ue");
        ce = vars("Ue").CursedEnegry;
        descend("Ve");
        assertTrue(player("Ue").messages.contains("\u00a78That place is beyond reach."));
        assertEquals(ce, vars("Ue").CursedEnegry);
        assertEquals(0, sigils());
    }

    @Test // job 21: arrival rechecked; 35 above, else down to just above the target, else up
    void descentArrivalSearchesDownToJustAboveTheTargetThenUp() {
        asClient("Uf", "Vf");
        run("Vf at 60 64 60");
        under("Uf");
        run("Uf attack Vf");
        descend("Vf");
        // The spot 35 above, y 99, is filled while the gate is open, so the arrival is checked
        // again at the end and the caster lands lower, at 97.05.
        run("fill 60 99 60 60 99 60 solid", "tick 80");   // the spot closed while the gate was open
        assertEquals("60.00 97.05 60.00", pos("Uf"));
        asClient("Ug", "Vg");
        // Every spot from 35 above down to just above the target is filled, so the search turns
        // upward and lands at 101.05, above the fill.
        run("Vg at 70 64 70", "fill 70 66 70 70 100 70 solid");
        under("Ug");
        run("Ug attack Vg");
        descend("Vg");
        run("tick 80");
        assertEquals("70.00 101.05 70.00", pos("Ug"));
    }

    @Test // job 21: surfacing by one's own cast breaks a pending descent
    void surfacingByOwnCastBreaksTheDescent() {
        asClient("Uh", "Vh");
        run("Vh at 90 64 90");
        under("Uh");
        run("Uh attack Vh");
        descend("Vh");
        // The second press surfaces Uh before the 80 ticks run out, so the caster never moves from
        // 0 64 0 and the sigils are gone.
        under("Uh");
        run("tick 80");
        assertEquals("0.00 64.00 0.00", pos("Uh"));
        assertEquals(0, sigils());
    }

    @Test // job 22
    void markedPlayerIsStainedJoinersLearnItTheSpearScrubsIt() {
        // Cj joins first after the old client player leaves, so Cj becomes the client that counts
        // the chains.
        if (Game.clientPlayer() != null) Game.leave(Game.clientPlayer().m_36316_().getName());
        run("join Cj", "join Uj op", "join Vj", "Uj /nadir set");
        under("Uj");
        // The chain count before any mark is the baseline; the stain adds to it.
        int bare = chains();
        run("Uj attack Vj");
        int stained = chains();
        assertTrue(stained > bare);
        // Jj joins as the new client after Cj leaves, and must be told about the stain on joining
        // to draw the same number of chains.
        run("leave Cj", "join Jj", "tick");   // a new client joins
        assertEquals(stained, chains());
        // Vj holding the inverted spear removes the stain and also takes Vj off Uj's page.
        run("Vj hold cursedfate:inverted_spearof_heaven", "tick");
        assertEquals(bare, chains());
        assertEquals(List.of(), marks().names(id("Uj")));
    }

    @Test // job 23
    void markedItemsAreFollowedWhereTheyLieAndWhoCarriesThem() {
        asClient("Uk", "Ck");
        // Uk faces +z with yaw 0, so the dropped diamond lies at z 81; Uk then walks off so the
        // item is tracked apart from its owner.
        run("Uk at 80 64 80 0 0", "Uk hold minecraft:diamond", "key ledger down", "tick 61", "key ledger up",
            "Uk drop", "Uk at 90 64 90", "tick 20");
        UUID mark = marks().items(id("Uk")).get(0);
        NadirMarks.Seen s = marks().seenItem(mark);
        assertEquals("Diamond 80.0 81.0", s.name() + " " + s.x() + " " + s.z());
        // Once Ck picks the diamond up and moves, the tracked name gains the carrier and the
        // position follows Ck.
        run("Ck at 80 64 81", "Ck pickup", "Ck at 85 64 85", "tick 20");
        s = marks().seenItem(mark);
        assertEquals("Diamond \u2014 carried by Ck 85.0 85.0", s.name() + " " + s.x() + " " + s.z());
    }

    @Test // job 24 (with Corpse)
    void deathsListGravesNewestFirstStandingOpensColdSaysSo() throws Exception {
        asClient("Ui", "Vi");
        run("Vi at 11 64 12", "Vi fall 100");
        // The deaths are timed in milliseconds, so the pause gives them different times and a
        // fixed newest-first order.
        Thread.sleep(5);   // the deaths are timed in ms
        // The second death carries an apple, which is why that corpse holds one stack.
        run("Vi hold minecraft:apple", "Vi at 21 64 22", "Vi fall 100");
        under("Ui");
        run("Ui attack Vi");
        page();
        assertTrue(run("click 270 100").contains("screen: NadirGravesScreen"));   // DEATHS
        String graves = screen();
        assertTrue(graves.indexOf("21, 64, 22") < graves.indexOf("11, 64, 12") && graves.contains("STANDING"), graves);
        // The first row is the newest death, at 21 64 22.
        run("click 150 125");   // the newest
        assertEquals("corpse inventory of Vi (1 stacks)", String.valueOf(player("Ui").openContainer));
        assertTrue(run("click 372 92").contains("screen: NadirLedgerScreen"));   // BACK
        // After a restart the graves read COLD, and reaching one opens only the death record at
        // its last place.
        run("restart");
        under("Ui");
        page();
        run("click 270 100");
        assertTrue(screen().contains("COLD"));
        String out = run("click 150 125");
        assertTrue(out.contains("Ui> Cold. Whatever was there is gone."), out);
        assertTrue(String.valueOf(player("Ui").openContainer).startsWith("death record of Vi at 21.0 64.0 22.0"));
    }

    @Test // jobs 18, 19: a page holds 5 names and 20 items, also when a fuller save is loaded
    void pageHoldsFiveNamesAndTwentyItemsAlsoFromAFullerSave() {
        // The save gets a page for Ul with 7 names and 22 items; loading it must cut these to 5
        // names and 20 items.
        reloadSave(t -> {
            CompoundTag p = new CompoundTag();
            p.m_128362_("Marker", id("Ul"));
            p.m_128365_("Names", ids(7));
            p.m_128365_("Items", ids(22));
            ListTag pages = t.m_128437_("Pages", 10);
            pages.add(p);
            t.m_128365_("Pages", pages);
        });
        userAndVictim("Ul", "Vl");
        assertEquals(5, marks().names(id("Ul")).size());
        assertEquals(20, marks().items(id("Ul")).size());
        under("Ul");
        // With the page full, both a new mark and a new stamp are refused.
        String out = run("Ul attack Vl");
        under("Ul");
        out += run("Ul hold minecraft:diamond", "key ledger down", "tick 61", "key ledger up", "tick");
        assertTrue(out.contains("Ul> The page is full. Dismiss a name first.") && out.contains("Ul> It will not take the ash."), out);
    }

    @Test // jobs 20, 24: dimension names on the page and graves
    void prettyDimensionNamesKnownAndUnknownDimensions() {
        // Known vanilla dimensions get display names, a namespaced unknown one shows its path with
        // spaces for underscores, a bare id stays as is, and null shows "?".
        assertEquals("the Overworld|the Nether|the End|deep dark|nowhere|?",
            Arrays.asList("minecraft:overworld", "minecraft:the_nether", "minecraft:the_end", "mymod:deep_dark", "nowhere", null)
                .stream().map(NadirLedger::prettyDimension).collect(Collectors.joining("|")));
    }
}
