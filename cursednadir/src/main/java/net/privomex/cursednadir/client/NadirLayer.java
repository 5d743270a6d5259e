package net.privomex.cursednadir.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.player.AbstractClientPlayer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Renders wings, a spinning halo and hanging chains on players flagged as users,
 * and a single chain on the arm of players flagged as stained. Invisible players get nothing.
 */
public class NadirLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {

    private static final ResourceLocation FORM = new ResourceLocation("cursednadir", "textures/entity/nadir_form.png");
    private static final ResourceLocation CHAIN2D = new ResourceLocation("cursednadir", "textures/entity/chain2d.png");
    /** The halo texture. */
    private static final ResourceLocation HALO = new ResourceLocation("cursednadir", "textures/entity/nadir_form_slim.png");
    /** The halo's UV bounds in its texture. */
    private static final float HALO_U0 = 0.0078125f, HALO_U1 = 0.171875f;
    private static final float HALO_V0 = 0.65625f, HALO_V1 = 0.8203125f;
    private static final int FULLBRIGHT = 0x00F000F0;

    /**
     * Membership is the flag: the Boolean value is always true and is never read. A
     * ConcurrentHashMap lets these sets change while a render pass reads them, and it throws on a
     * null id, in containsKey as well as put.
     */
    private static final Map<UUID, Boolean> USERS = new ConcurrentHashMap<>();

    /**
     * False removes the entry instead of storing false, so is() can stay a plain containsKey.
     */
    public static void set(UUID id, boolean user) {
        if (user) {
            USERS.put(id, true);
        } else {
            USERS.remove(id);
        }
    }

    public static boolean is(UUID id) {
        return USERS.containsKey(id);
    }

    /** Players currently flagged as under. */
    private static final Map<UUID, Boolean> UNDER = new ConcurrentHashMap<>();

    /**
     * Same rule as set(). Nothing in this layer's rendering reads UNDER; only isUnder does.
     */
    public static void setUnder(UUID id, boolean under) {
        if (under) {
            UNDER.put(id, true);
        } else {
            UNDER.remove(id);
        }
    }

    public static boolean isUnder(UUID id) {
        return UNDER.containsKey(id);
    }

    /** Players flagged as stained: they get a chain hanging from the arm. */
    private static final Map<UUID, Boolean> STAINED = new ConcurrentHashMap<>();

    public static void setStained(UUID id, boolean stained) {
        if (stained) {
            STAINED.put(id, true);
        } else {
            STAINED.remove(id);
        }
    }

    /**
     * Drops every flag at once, so every player goes back to no decoration.
     */
    public static void forgetAll() {
        USERS.clear();
        UNDER.clear();
        STAINED.clear();
    }

    /** Chain anchor positions (x, y, z) and lengths, in model pixels of the body. */
    private static final float[][] HANGERS = {
            {-4.8f, 0.2f, 2.9f, 38f}, {4.8f, 0.2f, 2.9f, 25f},
            {-2.4f, 0.0f, 3.2f, 19f}, {2.4f, 0.0f, 3.2f, 44f},
            {-5.3f, 1.4f, 0.3f, 31f}, {5.3f, 1.4f, 0.3f, 16f}};

    private final ModelPart wingRight;
    private final ModelPart wingLeft;

    private static final float HALO_W = 0.92f;
    private static final float HALO_D = 0.92f;
    private static final float HALO_HEIGHT = 0.8f;

    public NadirLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, ModelPart wings) {
        super(parent);
        this.wingRight = wings.m_171324_("right");
        this.wingLeft = wings.m_171324_("left");
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buffers, int light, AbstractClientPlayer player,
                       float limbSwing, float limbSwingAmount, float partialTick, float age, float netHeadYaw, float headPitch) {
        PlayerModel<AbstractClientPlayer> model = m_117386_();

        // Stained players carry a chain on the arm.
        if (!player.m_20145_() && STAINED.containsKey(player.m_20148_())) {
            drawMarkChain(pose, buffers, model, limbSwing, limbSwingAmount, age);
        }

        // The stained chain is drawn before this check. A stained player who is not a user still
        // gets the arm chain, and a user who is also stained gets both.
        if (!is(player.m_20148_()) || player.m_20145_()) {
            return;
        }

        boolean gliding = player.m_21255_();
        // Wing pose: elytra flight holds them nearly still, flight beats them, on the ground they rest spread.
        boolean aloft = gliding || player.m_150110_().f_35935_;
        float spread;
        float beat;
        // Ranges per branch: this one holds spread at 0.02 with beat within ±0.02. The aloft
        // branch swings spread from 0.02 to 0.26 (0.14 ∓ 0.12) with beat within ±0.30. The last
        // one rests at 0.55 with beat within ±0.03.
        if (gliding) {
            spread = 0.02f;
            beat = Mth.m_14031_(age * 0.05f) * 0.020f;
        } else if (aloft) {
            float wave = Mth.m_14031_(age * 0.26f);
            spread = 0.14f - wave * 0.12f;
            beat = wave * 0.30f;
        } else {
            spread = 0.55f;
            beat = Mth.m_14031_(age * 0.045f) * 0.03f;
        }
        // Left takes the negated values so the pair stays mirrored. Both fields are rewritten
        // every call, so no pose carries over from a previous player.
        wingRight.f_104204_ = spread;
        wingLeft.f_104204_ = -spread;
        wingRight.f_104205_ = beat;
        wingLeft.f_104205_ = -beat;

        // Wings follow the body, offset slightly along z.
        VertexConsumer form = buffers.m_6299_(RenderType.m_110458_(FORM));
        // Every push here has a matching pop, so the body transform and the z offset do not leak
        // into the halo or the chains.
        pose.m_85836_();
        model.f_102810_.m_104299_(pose);
        pose.m_85837_(0.0, 0.0, -0.075);
        wingRight.m_104301_(pose, form, FULLBRIGHT, OverlayTexture.f_118083_);
        wingLeft.m_104301_(pose, form, FULLBRIGHT, OverlayTexture.f_118083_);
        pose.m_85849_();

        // Halo above the head, fullbright.
        drawHalo(pose, buffers, age);

        // Chains hanging from the body, swaying with movement.
        VertexConsumer chain = buffers.m_6299_(RenderType.m_110458_(CHAIN2D));

        // The walking term is scaled by limbSwingAmount, so it vanishes when standing still. The
        // idle term adds ±0.03, and being aloft adds up to ±0.16 more.
        float sway = Mth.m_14089_(limbSwing * 0.4f) * 0.14f * limbSwingAmount + Mth.m_14031_(age * 0.07f) * 0.03f;
        if (aloft) sway += Mth.m_14031_(age * 0.2f) * 0.16f;
        pose.m_85836_();
        model.f_102810_.m_104299_(pose);
        // After this scale, the HANGERS anchors and lengths are read as model pixels.
        pose.m_85841_(1f / 16f, 1f / 16f, 1f / 16f); // work in model pixels
        for (int c = 0; c < HANGERS.length; c++) {
            float[] h = HANGERS[c];
            // The factor cycles through 0.6, 0.9 and 1.2 by c % 3 (c = 4 gives 0.9). Its sign
            // flips with the side of x, so the left and right chains swing opposite ways.
            float lag = sway * (0.6f + (c % 3) * 0.30f) * (h[0] < 0 ? 1f : -1f);
            hangingChain(pose, chain, h[0], h[1], h[2], h[3], lag);
        }
        pose.m_85849_();
    }

    /**
     * One chain hanging from an anchor point, drawn as two crossed vertical quads so it has
     * volume from every angle. The lean carries onto the other plane slightly.
     */
    private static void hangingChain(PoseStack pose, VertexConsumer vc, float x, float y, float z, float length, float sway) {
        pose.m_85836_();
        // Translating before rotating makes both rotations pivot on the anchor rather than on the
        // body origin.
        pose.m_252880_(x, y, z);                              // move to the anchor
        pose.m_252781_(Axis.f_252529_.m_252961_(sway));       // sway about the anchor
        pose.m_252781_(Axis.f_252403_.m_252961_(sway * 0.35f)); // a little lean off the vertical plane
        Matrix4f mat = pose.m_85850_().m_252922_();

        // Each quad is 5.2 pixels wide and runs from y = 0 to y = length.
        float hw = 2.6f;                                 // half-width of the chain
        // A 38-pixel chain gives v1 = 9.5, so the texture tiles 9.5 times along it.
        float v1 = length / 4f;                          // texture repeats every 4 units of length
        // The two quads lie in the x-y and z-y planes, crossing at the anchor's vertical axis.
        chainQuad(vc, mat, -hw, 0, 0,  hw, 0, 0,  hw, length, 0,   -hw, length, 0,  v1);
        chainQuad(vc, mat, 0, 0, -hw,  0, 0, hw,   0, length, hw,   0, length, -hw, v1);
        pose.m_85849_();
    }

    private static void chainQuad(VertexConsumer vc, Matrix4f mat,
                                  float x0, float y0, float z0, float x1, float y1, float z1,
                                  float x2, float y2, float z2, float x3, float y3, float z3, float v1) {
        link(vc, mat, x0, y0, z0, 0, 0);
        link(vc, mat, x1, y1, z1, 1, 0);
        link(vc, mat, x2, y2, z2, 1, v1);
        link(vc, mat, x3, y3, z3, 0, v1);
    }

    /**
     * Opaque white, full light, no overlay. The normal is always straight up, whatever way the
     * quad faces.
     */
    private static void link(VertexConsumer vc, Matrix4f mat, float x, float y, float z, float u, float v) {
        vc.m_252986_(mat, x, y, z).m_6122_(255, 255, 255, 255).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULLBRIGHT)
                .m_5601_(0f, 1f, 0f).m_5752_();
    }

    /** A flat quad above the head, slowly bobbing and spinning. */
    private void drawHalo(PoseStack pose, MultiBufferSource buffers, float age) {
        // The halo uses a different RenderType factory from the wings and chains.
        VertexConsumer vc = buffers.m_6299_(RenderType.m_234338_(HALO));
        pose.m_85836_();
        // The base offset is -0.8, and the bob adds at most ±0.018.
        pose.m_85837_(0.0, -HALO_HEIGHT + Mth.m_14031_(age * 0.05f) * 0.018f, 0.0); // slow bob
        // The spin is 0.6 degrees per age unit, one full turn every 600. The modulo keeps the
        // angle in [0, 360).
        pose.m_252781_(Axis.f_252436_.m_252977_(age * 0.6f % 360f));
        Matrix4f mat = pose.m_85850_().m_252922_();
        // Half-extents of 0.46 give a 0.92-square quad centred on the pose origin.
        float w = HALO_W / 2f, d = HALO_D / 2f;
        put(vc, mat, -w, 0, -d, HALO_U0, HALO_V0);
        put(vc, mat, -w, 0, d, HALO_U0, HALO_V1);
        put(vc, mat, w, 0, d, HALO_U1, HALO_V1);
        put(vc, mat, w, 0, -d, HALO_U1, HALO_V0);
        pose.m_85849_();
    }

    private static void put(VertexConsumer vc, Matrix4f mat, float x, float y, float z, float u, float v) {
        vc.m_252986_(mat, x, y, z).m_6122_(255, 255, 255, 255).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULLBRIGHT)
                .m_5601_(0f, 1f, 0f).m_5752_();
    }

    /**
     * Anchored at (-2.1, 7.4, 0) pixels on model.f_102811_ with a 5-pixel chain. Its walking sway
     * amplitude, 0.22, is larger than the 0.14 used for the body chains.
     */
    private static void drawMarkChain(PoseStack pose, MultiBufferSource buffers,
                                      PlayerModel<AbstractClientPlayer> model,
                                      float limbSwing, float limbSwingAmount, float age) {
        VertexConsumer chain = buffers.m_6299_(RenderType.m_110458_(CHAIN2D));
        float sway = Mth.m_14089_(limbSwing * 0.42f) * 0.22f * limbSwingAmount + Mth.m_14031_(age * 0.06f) * 0.05f;

        pose.m_85836_();
        model.f_102811_.m_104299_(pose);
        pose.m_85841_(1f / 16f, 1f / 16f, 1f / 16f);
        hangingChain(pose, chain, -2.1f, 7.4f, 0f, 5.0f, sway);
        pose.m_85849_();
    }
}
