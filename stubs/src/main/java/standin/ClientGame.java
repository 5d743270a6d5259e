// Stand-in game host (not part of Minecraft or Forge): the client side of the one integrated game:
// its mod-bus setup, the client copies of the players, the client tick, and the client's console
// verbs (key, click, release, scroll, frame, shot).
package standin;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.annotation.Nullable;
import javax.imageio.ImageIO;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.model.geom.EntityModelSet;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelLayers;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.PostChain;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.SimpleTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Abilities;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * The client view is built in the same JVM: each tick the client copies of the players are rebuilt
 * from the server's own Player objects, where the real game fills its client level from packets
 * sent by the server.
 */
public final class ClientGame {
    static {
        if (System.getProperty("java.awt.headless") == null) System.setProperty("java.awt.headless", "true");
    }

    private static final int LIGHT = 0x00F000F0;
    private static final float FAR_PLANE = 192.0F;

    private static final List<KeyMapping> KEYS = new ArrayList<>();
    private static final List<KeyMapping> TAPPED = new ArrayList<>();
    private static final Map<EntityType<?>, EntityRenderer<?>> RENDERERS = new LinkedHashMap<>();
    private static final Map<String, PlayerRenderer> SKINS = new LinkedHashMap<>();
    @Nullable
    private static ServerPlayer own;
    private static double mouseX = -1, mouseY = -1;

    private ClientGame() {
    }

    // ---------------------------------------------------------------- setup

    /** Posts the client's mod-bus events on every mod bus: keys, layer definitions, renderers, layers. */
    public static void registerClient(List<IEventBus> modBuses) {
        Minecraft mc = Minecraft.m_91087_();
        KEYS.clear();
        // Only this one options key and the keys the mods register are known to the key verb; the
        // real client also holds every other options key.
        KEYS.add(mc.f_91066_.f_92089_);
        RegisterKeyMappingsEvent keys = new RegisterKeyMappingsEvent();
        postAll(modBuses, keys);
        KEYS.addAll(keys.registered());

        EntityRenderersEvent.RegisterLayerDefinitions defs = new EntityRenderersEvent.RegisterLayerDefinitions();
        postAll(modBuses, defs);
        Map<ModelLayerLocation, LayerDefinition> roots = new LinkedHashMap<>();
        // Only these two vanilla model layers are baked beside the mods' ones, where the real game
        // bakes a definition for every vanilla layer.
        roots.put(ModelLayers.f_171162_, humanoidLayer(false));
        roots.put(ModelLayers.f_171166_, humanoidLayer(true));
        defs.definitions().forEach((where, def) -> roots.put(where, def.get()));
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(new EntityModelSet(roots), mc.f_91062_);

        EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
        postAll(modBuses, renderers);
        RENDERERS.clear();
        // Only entity types that a mod registers a renderer for get one here; the real game also
        // has a renderer for each vanilla entity type. Other entities are therefore skipped in
        // frame.
        renderers.renderers().forEach((type, provider) -> RENDERERS.put(type, provider.m_174009_(context)));
        SKINS.clear();
        SKINS.put("default", new PlayerRenderer(context, false));
        SKINS.put("slim", new PlayerRenderer(context, true));

        Map<String, EntityRenderer<? extends Player>> skins = new LinkedHashMap<>(SKINS);
        postAll(modBuses, new EntityRenderersEvent.AddLayers(skins, context));
    }

    private static void postAll(List<IEventBus> buses, Event event) {
        for (IEventBus bus : buses) bus.post(event);
    }

    /** The player model: head, hat, body, arms (4 or 3 px wide), legs and their outer layers on a 64x64 skin. */
    private static LayerDefinition humanoidLayer(boolean slim) {
        MeshDefinition mesh = new MeshDefinition();
        PartDefinition root = mesh.m_171576_();
        float arm = slim ? 3.0F : 4.0F, armY = slim ? 2.5F : 2.0F;
        root.m_171599_("head", CubeListBuilder.m_171558_().m_171514_(0, 0).m_171481_(-4, -8, -4, 8, 8, 8), PartPose.f_171404_);
        root.m_171599_("hat", CubeListBuilder.m_171558_().m_171514_(32, 0)
                .m_171488_(-4, -8, -4, 8, 8, 8, new CubeDeformation(0.5F)), PartPose.f_171404_);
        root.m_171599_("body", CubeListBuilder.m_171558_().m_171514_(16, 16).m_171481_(-4, 0, -2, 8, 12, 4), PartPose.f_171404_);
        root.m_171599_("right_arm", CubeListBuilder.m_171558_().m_171514_(40, 16).m_171481_(slim ? -2 : -3, -2, -2, arm, 12, 4),
                PartPose.m_171419_(-5, armY, 0));
        root.m_171599_("left_arm", CubeListBuilder.m_171558_().m_171514_(32, 48).m_171481_(-1, -2, -2, arm, 12, 4),
                PartPose.m_171419_(5, armY, 0));
        root.m_171599_("right_leg", CubeListBuilder.m_171558_().m_171514_(0, 16).m_171481_(-2, 0, -2, 4, 12, 4),
                PartPose.m_171419_(-1.9F, 12, 0));
        root.m_171599_("left_leg", CubeListBuilder.m_171558_().m_171514_(16, 48).m_171481_(-2, 0, -2, 4, 12, 4),
                PartPose.m_171419_(1.9F, 12, 0));
        // The outer layers sit over the arms, legs and body, a quarter pixel out.
        CubeDeformation out = new CubeDeformation(0.25F);
        root.m_171599_("right_sleeve", CubeListBuilder.m_171558_().m_171514_(40, 32).m_171488_(slim ? -2 : -3, -2, -2, arm, 12, 4, out),
                PartPose.m_171419_(-5, armY, 0));
        root.m_171599_("left_sleeve", CubeListBuilder.m_171558_().m_171514_(48, 48).m_171488_(-1, -2, -2, arm, 12, 4, out),
                PartPose.m_171419_(5, armY, 0));
        root.m_171599_("right_pants", CubeListBuilder.m_171558_().m_171514_(0, 32).m_171488_(-2, 0, -2, 4, 12, 4, out),
                PartPose.m_171419_(-1.9F, 12, 0));
        root.m_171599_("left_pants", CubeListBuilder.m_171558_().m_171514_(0, 48).m_171488_(-2, 0, -2, 4, 12, 4, out),
                PartPose.m_171419_(1.9F, 12, 0));
        root.m_171599_("jacket", CubeListBuilder.m_171558_().m_171514_(16, 32).m_171488_(-4, 0, -2, 8, 12, 4, out), PartPose.f_171404_);
        return LayerDefinition.m_171565_(mesh, 64, 64);
    }

    // ---------------------------------------------------------------- world

    /** The client's own player joined: its LocalPlayer and ClientLevel are made, then LoggingIn is posted. */
    public static void joined(ServerPlayer player) {
        own = player;
        refresh();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
    }

    /** The client's own player left: LoggingOut is posted, then the player, level and screen are cleared. */
    public static void left() {
        Minecraft mc = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
        mc.m_91152_(null);
        mc.f_91074_ = null;
        mc.f_91073_ = null;
        own = null;
    }

    /** One client tick: copies refreshed, ClientTickEvent START, the screen's tick, ClientTickEvent END. */
    public static void tick() {
        refresh();
        Minecraft mc = Minecraft.m_91087_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        if (mc.f_91080_ != null) mc.f_91080_.m_86600_();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        TAPPED.forEach(KeyMapping::release);
        TAPPED.clear();
    }

    /** Makes the client level follow the own player's level and refreshes a copy of each player in it. */
    private static void refresh() {
        ServerPlayer me = Game.clientPlayer() != null ? Game.clientPlayer() : own;
        if (me == null) return;
        own = me;
        Minecraft mc = Minecraft.m_91087_();
        Level source = me.m_9236_();
        if (mc.f_91073_ == null || mc.f_91073_.source() != source) {
            mc.f_91073_ = new ClientLevel(source);
            mc.f_91074_ = null;
        }
        ClientLevel level = mc.f_91073_;
        Map<UUID, AbstractClientPlayer> before = new HashMap<>();
        for (AbstractClientPlayer p : level.m_6907_()) before.put(p.m_20148_(), p);
        List<Player> present = new ArrayList<>(source.m_6907_());
        if (!present.contains(me)) present.add(me);
        level.m_6907_().clear();
        for (Player server : present) {
            boolean mine = server == me;
            AbstractClientPlayer copy = before.get(server.m_20148_());
            if (copy == null || mine != (copy instanceof LocalPlayer))
                copy = mine ? new LocalPlayer(level, server.m_36316_()) : new RemotePlayer(level, server.m_36316_());
            copyFrom(server, copy);
            level.m_6907_().add(copy);
            if (mine) mc.f_91074_ = (LocalPlayer) copy;
        }
    }

    private static void copyFrom(Player s, AbstractClientPlayer c) {
        c.m_6034_(s.m_20185_(), s.m_20186_(), s.m_20189_());
        c.f_19790_ = s.f_19790_;
        c.f_19791_ = s.f_19791_;
        c.f_19792_ = s.f_19792_;
        c.m_146922_(s.m_146908_());
        c.m_146926_(s.m_146909_());
        c.f_19859_ = s.f_19859_;
        c.f_19860_ = s.f_19860_;
        c.f_20883_ = s.f_20883_;
        c.f_20884_ = s.f_20884_;
        c.m_20256_(s.m_20184_());
        Abilities from = s.m_150110_(), to = c.m_150110_();
        to.f_35934_ = from.f_35934_;
        to.f_35935_ = from.f_35935_;
        to.f_35936_ = from.f_35936_;
        to.f_35937_ = from.f_35937_;
        to.f_35938_ = from.f_35938_;
        to.m_35943_(from.m_35942_());
        to.m_35948_(from.m_35947_());
        c.m_6853_(s.m_20096_());
        if (s.m_21255_() != c.m_21255_()) {
            if (s.m_21255_()) c.m_36320_();
            else c.m_36321_();
        }
        c.m_6842_(s.m_20145_());
        c.m_20260_(s.m_6144_());
        c.f_19797_ = s.f_19797_;
    }

    // ---------------------------------------------------------------- verbs

    /** The client's console verbs; false when the verb is not the client's. */
    public static boolean verb(String name, String[] args) {
        try {
            switch (name) {
                case "key" -> key(args);
                case "click", "release", "scroll" -> mouse(name, args);
                case "frame" -> frame();
                case "shot" -> shot(args);
                default -> {
                    return false;
                }
            }
        } catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
            Game.out.println("usage: key jump|soar|ledger down|up|tap, click X Y, release X Y, scroll X Y DELTA, frame, shot FILE.png");
        }
        return true;
    }

    private static void key(String[] args) {
        KeyMapping key = null;
        for (KeyMapping k : KEYS)
            if (k.m_90860_().endsWith("." + args[0])) key = k;
        if (key == null) {
            Game.out.println("unknown key " + args[0]);
            return;
        }
        switch (args[1]) {
            case "down" -> key.press();
            case "up" -> key.release();
            case "tap" -> {
                key.press();
                TAPPED.add(key); // held through the next client tick, as a real tap is
            }
            default -> throw new ArrayIndexOutOfBoundsException();
        }
    }

    private static void mouse(String verb, String[] args) {
        mouseX = Double.parseDouble(args[0]);
        mouseY = Double.parseDouble(args[1]);
        double delta = verb.equals("scroll") ? Double.parseDouble(args[2]) : 0;
        Screen screen = Minecraft.m_91087_().f_91080_;
        if (screen == null) {
            Game.out.println(verb + ": no screen");
            return;
        }
        boolean handled = switch (verb) {
            case "click" -> screen.m_6375_(mouseX, mouseY, 0);
            case "release" -> screen.m_6348_(mouseX, mouseY, 0);
            default -> screen.m_6050_(mouseX, mouseY, delta);
        };
        Game.out.println(verb + ": " + (handled ? "handled" : "ignored"));
    }

    /** Renders one frame: fog events, the players (RenderPlayerEvent.Pre first), then every other entity. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void frame() {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer me = mc.f_91074_;
        ClientLevel level = mc.f_91073_;
        if (me == null || level == null) {
            Game.out.println("frame: no world");
            return;
        }
        // The partial tick is fixed at 1, so every entity is drawn at its current position and
        // yaw; the real game passes the fraction of the tick that has elapsed.
        float partial = 1.0F;
        Camera camera = mc.f_91063_.m_109153_();
        camera.setup(me);
        Vec3 cam = camera.m_90583_();

        // The base fog colour is fixed per dimension here; the real game works it out from sky,
        // biome, time and weather before posting the event.
        float[] rgb = fogColour(level);
        ViewportEvent.ComputeFogColor colour = new ViewportEvent.ComputeFogColor(rgb[0], rgb[1], rgb[2]);
        MinecraftForge.EVENT_BUS.post(colour);
        float far = FAR_PLANE, near = far - Math.max(4.0F, Math.min(64.0F, far / 10.0F));
        ViewportEvent.RenderFog fog = new ViewportEvent.RenderFog(near, far);
        if (MinecraftForge.EVENT_BUS.post(fog)) {
            near = fog.getNearPlaneDistance();
            far = fog.getFarPlaneDistance();
        }
        PostChain effect = mc.f_91063_.m_109149_();
        Game.out.println("effect: " + (effect == null ? "none" : effect.m_110022_()));
        // Cursed Fate's HUD: its ability strip and technique icon, named by the art loaded for them.
        Game.out.println("hud: " + hud(mc, "abilities.png") + " " + hud(mc, "customtechicon.png"));
        Game.out.println(String.format(Locale.ROOT, "fog: %.3f %.3f %.3f near %.1f far %.1f",
                colour.getRed(), colour.getGreen(), colour.getBlue(), near, far));

        CountingBuffers buffers = new CountingBuffers();
        Frustum frustum = new Frustum();
        frustum.m_113002_(cam.f_82479_, cam.f_82480_, cam.f_82481_);
        // Every player is drawn with the renderer made with false, whatever its skin model, unlike
        // the real game, which picks the slim-armed renderer for slim skins.
        PlayerRenderer skin = SKINS.get("default");
        for (Entity e : level.m_104735_()) {
            PoseStack pose = new PoseStack();
            pose.m_85837_(lerp(partial, e.f_19790_, e.m_20185_()) - cam.f_82479_,
                    lerp(partial, e.f_19791_, e.m_20186_()) - cam.f_82480_,
                    lerp(partial, e.f_19792_, e.m_20189_()) - cam.f_82481_);
            float yaw = e.f_19859_ + partial * (e.m_146908_() - e.f_19859_);
            if (e instanceof AbstractClientPlayer p) {
                // Players are not checked against the frustum here, while the real dispatcher asks
                // each renderer, including the player's, whether to draw.
                boolean hidden = skin == null
                        || MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Pre(p));
                if (!hidden) {
                    // LIGHT is one fixed light value for every entity; the real game reads the
                    // light at each entity's position.
                    skin.m_7392_(p, yaw, partial, pose, buffers, LIGHT);
                    MinecraftForge.EVENT_BUS.post(new RenderPlayerEvent.Post(p));
                }
                Game.out.println("player " + p.m_36316_().getName() + (hidden ? " hidden" : " drawn"));
            } else {
                EntityRenderer renderer = RENDERERS.get(e.m_6095_());
                if (renderer == null || !renderer.m_5523_(e, frustum, cam.f_82479_, cam.f_82480_, cam.f_82481_)) continue;
                renderer.m_7392_(e, yaw, partial, pose, buffers, LIGHT);
                Game.out.println("entity " + e.getClass().getSimpleName() + " drawn");
            }
        }
        if (buffers.counts.isEmpty()) Game.out.println("vertices: none");
        buffers.counts.forEach((what, n) -> Game.out.println("vertices " + what + ": " + n[0]));
    }

    private static double lerp(float t, double a, double b) {
        return a + t * (b - a);
    }

    /** The plain fog colour of each dimension before the events change it. */
    private static float[] fogColour(Level level) {
        String dim = level.m_46472_().m_135782_().toString();
        if (dim.equals("minecraft:the_nether")) return new float[] {0.20F, 0.03F, 0.03F};
        if (dim.equals("minecraft:the_end")) return new float[] {0.16F, 0.13F, 0.16F};
        return new float[] {0.70F, 0.80F, 1.00F};
    }

    /** Saves the current screen, drawn at the last mouse position, as a 480x270 PNG. */
    private static void shot(String[] args) {
        Minecraft mc = Minecraft.m_91087_();
        File file = new File(args[0]);
        BufferedImage image = new BufferedImage(Minecraft.GUI_WIDTH, Minecraft.GUI_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < image.getHeight(); y++)
            for (int x = 0; x < image.getWidth(); x++) image.setRGB(x, y, 0xFF000000);
        Screen screen = mc.f_91080_;
        if (screen != null) screen.m_88315_(new GuiGraphics(mc, image), (int) mouseX, (int) mouseY, 0.0F);
        try {
            File dir = file.getAbsoluteFile().getParentFile();
            if (dir != null) dir.mkdirs();
            ImageIO.write(image, "png", file);
            Game.out.println("shot " + args[0] + ": " + (screen == null ? "no screen" : screen.getClass().getSimpleName()));
        } catch (IOException e) {
            Game.out.println("shot " + args[0] + ": failed (" + e.getMessage() + ")");
        }
    }

    /** Where the art drawn under one of Cursed Fate's screen textures was read from. */
    private static String hud(Minecraft mc, String name) {
        AbstractTexture t = mc.m_91097_().m_118506_(new ResourceLocation("cursedfate", "textures/screens/" + name));
        return t instanceof SimpleTexture s ? s.source().toString() : "missing";
    }

    /** Buffers that count the vertices drawn, per texture and render type. */
    private static final class CountingBuffers implements MultiBufferSource {
        final Map<String, int[]> counts = new TreeMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            String key = (type.texture() == null ? "-" : type.texture().toString()) + " " + type.name();
            return new Counter(counts.computeIfAbsent(key, k -> new int[1]));
        }
    }

    private static final class Counter implements VertexConsumer {
        private final int[] count;

        Counter(int[] count) {
            this.count = count;
        }

        @Override
        public VertexConsumer m_5483_(double x, double y, double z) {
            return this;
        }

        @Override
        public VertexConsumer m_6122_(int r, int g, int b, int a) {
            return this;
        }

        @Override
        public VertexConsumer m_7421_(float u, float v) {
            return this;
        }

        @Override
        public VertexConsumer m_7122_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_7120_(int u, int v) {
            return this;
        }

        @Override
        public VertexConsumer m_5601_(float x, float y, float z) {
            return this;
        }

        @Override
        public void m_5752_() {
            // Only finished vertices are counted; position, colour, texture and normal data are
            // dropped, where the real buffers store them for drawing.
            count[0]++;
        }
    }
}
