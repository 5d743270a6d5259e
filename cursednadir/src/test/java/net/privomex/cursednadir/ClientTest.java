/*
 * Drives one scripted game through run(...) to check what the client side shows and does: wing
 * toggling by double jump, soaring, the local wing beat, blocked healing, registered keys,
 * renderers and layers, the Nadir layer, the veil shader, the swapped screen icons, how the mod's
 * entities live and die, and the Ledger and Graves screens. After every test each player leaves
 * and one client tick runs with no world, so each test starts from an empty server and its first
 * joiner becomes the client's own player. The protected helpers read private fields by reflection,
 * find the newest entity of a class and read the screen icons' texture locations.
 */
package net.privomex.cursednadir;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.privomex.cursednadir.client.*;
import net.privomex.cursednadir.entity.*;
import net.privomex.cursednadir.net.NadirNet;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import standin.ClientGame;
import standin.Game;

/** The client's side and the body: wings, soaring, the layer, the veil, the icons, the entities, the screens. */
class ClientTest extends GameTest {
    @AfterEach
    void everyoneLeaves() {
        // Walks a copy of the player list, so players removed by each leave do not change the list
        // being iterated.
        for (ServerPlayer p : new ArrayList<>(Game.server().m_6846_().m_11314_())) run("leave " + p.m_36316_().getName());
        run("tick"); // a client tick with no world
    }

    /** The first to join is the client's own player: joins as an op and becomes a user. */
    protected static void me(String n) { run("join " + n + " op", n + " /nadir set"); }

    /** One jump press (a tick with the key down), then N ticks more. */
    protected static void tap(int after) { run("key jump down", "tick", "key jump up", "tick " + after); }

    protected static float hp(String n) { return player(n).m_21223_(); }

    /**
     * Reads the abilities flag that the wing tests treat as wings on.
     */
    protected static boolean mayfly(String n) { return player(n).m_150110_().f_35936_; }

    protected static Minecraft mc() { return Minecraft.m_91087_(); }

    /**
     * Starts at the given class, or at the object's own class, and climbs the superclass chain
     * until a class declares a field of that name; passing a Class reads a static field, because
     * the object argument is then ignored.
     */
    protected static Object get(Object o, String f) throws Exception {
        for (Class<?> c = o instanceof Class<?> k ? k : o.getClass(); ; c = c.getSuperclass())
            try { Field x = c.getDeclaredField(f); x.setAccessible(true); return x.get(o); } catch (NoSuchFieldException e) { }
    }

    /** The newest entity of a class in the overworld. */
    protected static <T> T last(Class<T> c) {
        // reduce((a, b) -> b) keeps the last entity in iteration order; orElseThrow fails the test
        // when none of that class exist.
        return Game.server().m_129783_().entities().stream().filter(c::isInstance).map(c::cast).reduce((a, b) -> b).orElseThrow();
    }

    @Test // 14
    void doubleJumpTogglesWingsAndSparesFalls() {
        me("Wa");
        // Each tap(1) spans two ticks, so the second press comes two ticks after the first, well
        // inside the window.
        tap(1); tap(1);
        assertTrue(mayfly("Wa"));
        run("Wa fall 10");
        tap(1); tap(1);
        assertFalse(mayfly("Wa"));
        run("Wa fall 10");
        // Falling 10 blocks right after the wings are turned off still costs nothing.
        assertEquals(20, hp("Wa"));
        run("tick 60", "Wa fall 10");
        // Sixty ticks later the same fall costs 7 health, 20 down to 13.
        assertEquals(13, hp("Wa"));
        run("Wa cast 116", "tick", "Wa fall 10");
        // Casting ability 116 spares the next fall again.
        assertEquals(13, hp("Wa"));
    }

    @Test // 14: the two presses must come within 10 ticks
    void doubleTapWindowIsTenTicks() {
        me("Wb");
        // tap(10) spans 11 ticks, so the second press is 11 ticks late and is ignored; tap(9)
        // spans 10 ticks, so the press from tap(1) lands exactly 10 ticks after it and counts,
        // which makes the window inclusive.
        tap(10); tap(9);
        assertFalse(mayfly("Wb"));
        tap(1);
        assertTrue(mayfly("Wb"));
    }

    @Test // 15
    void soarKeyGlidesUntilPressedAgainOrLanded() {
        me("Sa");
        // Soaring is refused while on the ground; the player is raised to 80 before the next
        // press.
        assertTrue(run("key soar tap", "tick").contains("Take off first."));
        run("Sa at 0 80 0", "key soar tap", "tick 2");
        assertTrue(player("Sa").m_21255_());
        run("key soar tap", "tick 2");
        assertFalse(player("Sa").m_21255_());
        // A second press ends the glide but leaves the player flying.
        assertTrue(player("Sa").m_150110_().f_35935_);
        run("key soar tap", "tick 2", "Sa at 0 64 0", "tick");
        assertFalse(player("Sa").m_21255_());
        run("Sa at 0 80 0", "tick 2");
        // After landing, gliding does not resume by itself when the player is raised again.
        assertFalse(player("Sa").m_21255_());
    }

    @Test // 16
    void localFlightGetsAWingBeat() {
        me("Fa");
        run("Fa at 0 80 0");
        // Turns on flying directly on the server player, with no key press.
        player("Fa").m_150110_().f_35935_ = true;
        double beat = 0;
        for (int i = 0; i < 3; i++) {
            run("tick");
            // Sums, over three ticks, the gap between the vertical speed of the client's local
            // player and the server player's; the sum must fall in (0.003, 0.048].
            beat += Math.abs(mc().f_91074_.m_20184_().f_82480_ - player("Fa").m_20184_().f_82480_);
        }
        assertTrue(beat > 0.003 && beat <= 0.048, "" + beat);
    }

    @Test // 17
    void victimCannotHealWhileSeveredOrDrowningAndTheHolderHitsHarder() {
        me("Ha");
        run("join Hb", "Hb at 0 64 4", "Ha cast 113", "tick");
        float h = hp("Hb");
        run("Ha attack Hb");
        // The holder's hit takes 1.1 more than before, checked to within 1e-4.
        assertEquals(h - 1.1f, hp("Hb"), 1e-4);
        run("Ha cast 0", "tick"); // thrown, and severed for 6 s
        h = hp("Hb");
        run("Hb heal 2");
        assertEquals(h, hp("Hb"));
        // Once 120 ticks have passed, a heal of 2 goes through.
        run("tick 120", "Hb heal 2");
        assertEquals(h + 2, hp("Hb"), 1e-4);
        run("Hb at 0 64 4", "Ha cast 114", "tick"); // drowning, not yet severed by its first hit
        h = hp("Hb");
        run("Hb heal 2");
        assertEquals(h, hp("Hb"));
    }

    @Test // 25
    void keysRenderersAndLayersAreRegistered() throws Exception {
        // KEYS is a private static list on ClientGame, read by reflection.
        assertTrue(((List<?>) get(ClientGame.class, "KEYS")).containsAll(List.of(NadirClient.SOAR, NadirClient.LEDGER)));
        // The toString of each mapping gives its name with the key code, here 342 and 71.
        assertEquals("key.cursednadir.soar(KEYSYM 342) key.cursednadir.ledger(KEYSYM 71)", NadirClient.SOAR + " " + NadirClient.LEDGER);
        // Every player skin renderer in SKINS must carry a NadirLayer.
        for (Object skin : ((Map<?, ?>) get(ClientGame.class, "SKINS")).values())
            assertTrue(((PlayerRenderer) skin).layers().stream().anyMatch(l -> l instanceof NadirLayer));
        me("Ra");
        // The script makes a chain, a sigil that becomes a lance, and an afterimage, then renders
        // one frame whose report must name each entity class as drawn.
        String f = run("join Rb", "join Rc op", "Rc /nadir set", "Ra at 0 64 0 -90 0", "Rb at 4 64 0", "Rc at 0 64 -9 180 0",
                "Ra cast 113", "Rc cast 118", "tick 9", "Rc cast 0", "tick", "Rc cast 118", "tick", "Rc cast 0", "tick",
                "Rc cast 116", "tick", "frame");
        for (String e : List.of("NadirChain", "ShadowLance", "Sigil", "Afterimage"))
            assertTrue(f.contains("entity " + e + "Entity drawn"), f);
    }

    @Test // 26
    void nadirLayerDrawsUsersAndTheStainedAndHidesThoseUnderneath() {
        me("La");
        String f = run("join Lb", "join Lc op", "Lc /nadir set", "La /nadir mark Lb", "Lc cast 116", "tick", "frame");
        // Lc casts 116, so the layer hides Lc, while the user La and the marked Lb are drawn.
        assertTrue(f.contains("player La drawn") && f.contains("player Lb drawn") && f.contains("player Lc hidden"), f);
        assertTrue(f.contains("chain2d.png entity_cutout_no_cull: 56"), f); // six hanging on La, one on Lb's arm
        assertTrue(f.contains("nadir_form.png entity_cutout_no_cull: 144"), f);
        assertTrue(f.contains("nadir_form_slim.png entity_translucent_emissive: 4"), f);
    }

    @Test // 27
    void veilEasesInDeepensAndClearsOnLeaving() {
        me("Va");
        run("join Vb op", "Vb /nadir set");
        while (Game.server().m_129783_().m_46467_() % 10 != 0) run("tick");
        String f = run("Vb cast 117", "tick", "frame"); // Eclipse veils Va (2.0) this very tick
        // The shader does not show in the same tick's frame; it appears one tick later.
        assertTrue(f.contains("effect: none"), f);
        f = run("tick", "frame");
        assertTrue(f.contains("effect: cursednadir:shaders/post/underworld.json") && f.contains("far 113.4"), f);
        assertFalse(f.contains("fog: 0.700"), f);
        f = run("tick 5", "frame");
        assertTrue(f.contains("underworld.json") && f.contains("far 72.0"), f);
        f = run("tick", "frame");
        // After six more ticks the veil switches to the deep shader with fog.
        assertTrue(f.contains("underworld_deep.json") && f.contains("fog: 0.") && f.contains("far 192.0"), f);
        run("leave Va", "tick");
        // Leaving clears the client's post effect.
        assertNull(mc().f_91063_.m_109149_());
    }

    @Test // 28
    void iconsAreThisModsArtWhileTheLocalPlayerIsAUser() throws Exception {
        me("Ia");
        run("tick");
        // While the client's player is a user, cursedfate's two icon locations are backed by this
        // mod's images.
        assertEquals("cursednadir:textures/screens/abilities.png cursednadir:textures/screens/customtechniqueicon.png", icons());
        run("Ia /nadir clear", "tick 2");
        // Clearing the technique brings Cursed Fate's own images back within two ticks.
        assertEquals("cursedfate:textures/screens/abilities.png cursedfate:textures/screens/customtechicon.png", icons());
    }

    @Test // job 28: after a user leaves, a client whose player is no user shows Cursed Fate's art again
    void iconsGoBackForANonUserAfterAUserLeft() throws Exception {
        me("Ib");
        run("tick", "leave Ib", "tick", "join Ic", "tick 2");
        assertEquals("cursedfate:textures/screens/abilities.png cursedfate:textures/screens/customtechicon.png", icons());
    }

    /**
     * Reads the texture manager's private map of textures by location and looks up both cursedfate
     * icon locations; each adds " none" when the texture or its image is missing, otherwise its
     * f_118129_ value, and the trimmed result gives, for example, "a b" when both are present.
     */
    protected static String icons() throws Exception {
        Map<?, ?> byPath = (Map<?, ?>) get(mc().m_91097_(), "f_118464_");
        String s = "";
        for (String p : List.of("abilities.png", "customtechicon.png")) {
            AbstractTexture t = (AbstractTexture) byPath.get(new ResourceLocation("cursedfate", "textures/screens/" + p));
            s += (t == null || t.image() == null ? " none" : " " + get(t, "f_118129_"));
        }
        return s.trim();
    }

    @Test // 29
    @SuppressWarnings("unchecked")
    void entitiesFollowOpenFlyHomeBreakAndFade() throws Exception {
        me("Ea");
        run("join Eb", "Ea at 100 64 0 0 0", "Eb at 100 64 4", "Ea energy 99999", "Ea cast 113", "tick", "Ea at 102 64 0", "tick");
        NadirChainEntity chain = last(NadirChainEntity.class);
        // One tick after the caster moves to x 102, the chain is there too.
        assertEquals(102, chain.m_20185_());
        run("tick 1150");
        assertFalse(chain.m_213877_());
        run("tick 50");
        // The chain is still present after 1151 ticks and gone by 1201.
        assertTrue(chain.m_213877_());
        // a lance on the one just thrown: the sigil opens where laid, then the lance homes on them
        run("Ea at 100 64 0 0 0", "Ea cast 0", "tick", "Ea cast 118", "tick");
        SigilEntity sigil = last(SigilEntity.class);
        double z = sigil.m_20189_();
        run("tick 5");
        // Five ticks after the cast the sigil is half open and has not moved along z.
        assertEquals(0.5f, sigil.open(0));
        assertEquals(z, sigil.m_20189_());
        run("Ea at 100 64 0 90 0", "tick");
        // Turning the caster removes the sigil, and the lance then flies at more than 0.5 a tick
        // along +z.
        assertTrue(sigil.m_213877_());
        ShadowLanceEntity lance = last(ShadowLanceEntity.class);
        run("tick");
        assertTrue(lance.m_20184_().f_82481_ > 0.5, "" + lance.m_20184_());
        // a plain lance flies straight and breaks on a wall
        run("fill 97 64 -20 103 70 -20 solid", "Ea cast 0", "Ea at 100 64 0 180 0", "tick", "Ea cast 118", "tick 8");
        lance = last(ShadowLanceEntity.class);
        assertTrue(lance.m_20189_() < -8 && !lance.m_213877_(), "" + lance.m_20182_());
        run("tick 2");
        // The plain lance gets past z -8 within eight ticks, then is gone after two more once it
        // meets the wall at z -20.
        assertTrue(lance.m_213877_());
        run("fill 97 64 -20 103 70 -20 air");
        // surfacing leaves an afterimage that fades and goes after 1.5 s
        run("Ea cast 0", "Ea at 100 64 0 90 0", "tick", "Ea cast 116", "tick", "Ea cast 0");
        AfterimageEntity image = last(AfterimageEntity.class);
        // it faces the recorded body yaw: at 90 degrees the face (the quad around u, v = 12/64) looks west
        List<float[]> quads = new ArrayList<>();
        // A recording VertexConsumer proxy: for each call named m_5954_ it keeps arguments 7, 8
        // and 11 (u, v and the normal's x) and returns itself, so chained calls go on.
        VertexConsumer rec = (VertexConsumer) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {VertexConsumer.class},
                (o, m, a) -> { if (m.getName().equals("m_5954_")) quads.add(new float[] {(float) a[7], (float) a[8], (float) a[11]}); return o; });
        ((EntityRenderer<AfterimageEntity>) ((Map<?, ?>) get(ClientGame.class, "RENDERERS")).get(image.m_6095_()))
                .m_7392_(image, 0, 0, new PoseStack(), t -> rec, 0);
        int face = 0;
        while (Math.abs(quads.get(face)[0] + quads.get(face + 2)[0] - 0.375f) + Math.abs(quads.get(face)[1] + quads.get(face + 2)[1] - 0.375f) > 1e-4) face += 4;
        assertEquals(-1, quads.get(face)[2], 1e-4);
        run("tick 14");
        // Fifteen ticks after surfacing, the afterimage is half faded.
        assertEquals(0.5f, image.fade(0));
        run("tick 16");
        // After 31 ticks, past 1.5 s (30 ticks), it is gone.
        assertTrue(image.m_213877_());
    }

    @Test // 20, 21, 24: the Ledger's tabs, DEATHS, DROP and DESCEND; the Graves screen's row and BACK
    void ledgerAndGravesScreensAnswerTheirHitAreas() throws Exception {
        me("Ga");
        run("join Gb", "join Gc", "Ga /nadir mark Gb", "Ga /nadir mark Gc", "Gb at 10 64 10", "Gb fall 30", "Ga energy 5000",
                "Ga cast 116", "tick", "key ledger down", "tick", "key ledger up", "tick");
        assertInstanceOf(NadirLedgerScreen.class, mc().f_91080_);
        // Each click prints whether the screen used it: the first and third hit areas answer,
        // while 375 100 does not yet.
        assertEquals("click: handled\nclick: ignored\nclick: handled\n", run("click 150 62", "click 375 100", "click 85 122"));
        assertTrue(run("click 270 100").contains("screen: NadirGravesScreen"));
        run("click 200 140");
        assertNotNull(player("Ga").openContainer);
        assertTrue(run("click 375 106").contains("screen: NadirLedgerScreen"));
        run("click 375 100", "tick 26");
        // Holding DROP for 26 ticks leaves one name on the page.
        assertEquals(1, ((List<?>) get(mc().f_91080_, "names")).size());
        String out = run("click 320 100");
        // DESCEND prints the gate message and closes the screen.
        assertTrue(out.contains("The gate opens above them.") && out.contains("screen: none"), out);
    }

    protected static List<UUID> ids() throws Exception {
        // Copies the screen's private items into a mutable list, so a test can remove from it and
        // compare.
        return new ArrayList<>(((List<NadirNet.LedgerItem>) get(mc().f_91080_, "items")).stream().map(NadirNet.LedgerItem::id).toList());
    }

    @Test // 19, 20: ASH scrolls within 0..size-9; DROP held 26 ticks sends one dismiss, an earlier release none
    void ashScrollClampsAndDropNeedsTheFullHold() throws Exception {
        me("Ka");
        run("Ka energy 99999", "key ledger down", "tick");
        // Ten sticks, each held for 60 ticks, fill ten entries.
        for (int i = 0; i < 10; i++) run("Ka hold minecraft:stick", "tick 60");
        run("key ledger up", "Ka cast 116", "tick", "key ledger down", "tick", "key ledger up", "click 150 62");
        List<UUID> items = ids();
        assertEquals(10, items.size());
        // With 10 items the scroll offset can lie only in 0..1, so the three and two steps in a
        // row must clamp; the first press is released after 10 ticks and the second is held for
        // 25.
        run("scroll 200 100 -1", "scroll 200 100 -1", "scroll 200 100 -1", "scroll 200 100 1", "scroll 200 100 1",
                "scroll 200 100 -1", "click 370 80", "tick 10", "release 370 80", "tick 30", "click 370 80", "tick 25");
        // Neither the early release nor 25 ticks of hold has dismissed anything.
        assertEquals(items, ids());
        run("tick 30");
        items.remove(1);
        // Once the second press passes 26 ticks, only the entry at index 1 is dismissed.
        assertEquals(items, ids());
    }
}
