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
 * Renders the Nadir form on players marked as users: wings on the back,
 * a spinning halo above the head and chains hanging from the body.
 */
public class NadirLayer extends RenderLayer<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> {
    private static final ResourceLocation FORM =
            new ResourceLocation("cursednadir", "textures/entity/nadir_form.png");
    private static final ResourceLocation CHAIN2D =
            new ResourceLocation("cursednadir", "textures/entity/chain2d.png");

    private static final ResourceLocation HALO =
            new ResourceLocation("cursednadir", "textures/entity/nadir_form_slim.png");
    // UV rectangle of the halo art in its texture
    private static final float HALO_U0 = 2f / 256f, HALO_U1 = 44f / 256f;
    /**
     * Together with HALO_U0 and HALO_U1 this selects a 42 by 42 texel square of the 256 texture: u
     * 2 to 44, v 168 to 210.
     */
    private static final float HALO_V0 = 168f / 256f, HALO_V1 = 210f / 256f;
    private static final int FULLBRIGHT = 0xF000F0;
    // players currently in Nadir form
    private static final Map<UUID, Boolean> USERS = new ConcurrentHashMap<>();
    /**
     * Only key presence matters, and the stored value is always TRUE. The concurrent maps let set
     * and setUnder run from any thread while render and tick code reads them.
     */
    public static void set(UUID player, boolean user) {
        if (user) USERS.put(player, Boolean.TRUE);
        else USERS.remove(player);
    }
    public static boolean is(UUID player) { return USERS.containsKey(player); }
    // players currently hidden from rendering
    private static final Map<UUID, Boolean> UNDER = new ConcurrentHashMap<>();
    public static void setUnder(UUID player, boolean under) {
        if (under) UNDER.put(player, Boolean.TRUE);
        else UNDER.remove(player);
    }
    public static boolean isUnder(UUID player) { return UNDER.containsKey(player); }

    // chain anchor points relative to the body: [x, y, z, length] in model pixels
    private static final float[][] HANGERS = {
            {-4.8f, 0.2f, 2.9f, 38}, {4.8f, 0.2f, 2.9f, 25}, {-2.4f, 0.0f, 3.2f, 19},
            {2.4f, 0.0f, 3.2f, 44}, {-5.3f, 1.4f, 0.3f, 31}, {5.3f, 1.4f, 0.3f, 16}};

    // wing parts taken from the wings model
    private final ModelPart wingRight, wingLeft;

    // halo quad size and its height above the body origin
    private static final float HALO_W = 0.92f, HALO_D = 0.92f, HALO_HEIGHT = 0.80f;

    public NadirLayer(RenderLayerParent<AbstractClientPlayer, PlayerModel<AbstractClientPlayer>> parent, ModelPart wings) {
        super(parent);
        wingRight = wings.m_171324_("right");
        wingLeft = wings.m_171324_("left");
    }

    @Override
    public void m_6494_(PoseStack pose, MultiBufferSource buf, int light, AbstractClientPlayer player,
                        float limbSwing, float limbSwingAmount, float partialTick,
                        float ageInTicks, float netHeadYaw, float headPitch) {
        // Nothing is drawn unless the player is in USERS, and nothing when m_20145_ is true.
        if (!is(player.m_20148_()) || player.m_20145_()) return;
        PlayerModel<?> model = m_117386_();
        // wing pose follows the flight state: gliding holds them nearly still,
        // flying beats them, otherwise they rest folded with a slow breathe
        boolean soaring = player.m_21255_();
        boolean flying = player.m_150110_().f_35935_ || soaring;
        float wing, beat;
        if (soaring) {
            wing = 0.02f;
            beat = Mth.m_14031_(ageInTicks * 0.05f) * 0.02f;
        } else if (flying) {
            float sine = Mth.m_14031_(ageInTicks * 0.26f);
            // With sine in -1..1 this ranges from 0.02 to 0.26, meeting the gliding value at the
            // top of the beat, while beat swings ±0.30.
            wing = 0.14f - 0.12f * sine;
            beat = 0.30f * sine;
        } else {
            wing = 0.55f;
            beat = Mth.m_14031_(ageInTicks * 0.045f) * 0.03f;
        }
        // The right wing takes each angle and the left its negative, so the pair stays mirrored.
        wingRight.f_104204_ = wing;
        wingLeft.f_104204_ = -wing;
        wingRight.f_104205_ = beat;
        wingLeft.f_104205_ = -beat;

        VertexConsumer vc = buf.m_6299_(RenderType.m_110458_(FORM));
        // Each m_85836_ here is matched by an m_85849_, so the body and wing offsets do not carry
        // into the halo, which is drawn in the layer's incoming pose.
        pose.m_85836_();
        // wings attach to the body, pushed slightly behind it
        model.f_102810_.m_104299_(pose);
        pose.m_85837_(0, 0, -0.075);
        wingRight.m_104301_(pose, vc, FULLBRIGHT, OverlayTexture.f_118083_);
        wingLeft.m_104301_(pose, vc, FULLBRIGHT, OverlayTexture.f_118083_);
        pose.m_85849_();

        drawHalo(pose, buf, ageInTicks);

        // hanging chains: two crossed quads each, swinging with walking,
        // idle time and flight
        VertexConsumer chain = buf.m_6299_(RenderType.m_110458_(CHAIN2D));
        // Three summed terms: a walking swing up to 0.14 scaled by limbSwingAmount, an idle drift
        // of ±0.03, and ±0.16 more only while flying.
        float swing = Mth.m_14089_(limbSwing * 0.4f) * 0.14f * limbSwingAmount
                + Mth.m_14031_(ageInTicks * 0.07f) * 0.03f
                + (flying ? Mth.m_14031_(ageInTicks * 0.2f) * 0.16f : 0f);
        pose.m_85836_();
        model.f_102810_.m_104299_(pose);
        // The 1/16 scale makes HANGERS units model pixels, so a length of 38 is 2.375 blocks.
        pose.m_85841_(0.0625f, 0.0625f, 0.0625f);
        for (int i = 0; i < HANGERS.length; i++) {
            float[] h = HANGERS[i];
            // i % 3 gives factors 0.6, 0.9 and 1.2, and the sign flips by side, so chains with x <
            // 0 lean opposite to the others. For example, i = 4 at x = -5.3 leans +0.9 × swing.
            float lean = swing * (0.6f + (i % 3) * 0.3f) * (h[0] < 0 ? 1f : -1f);
            hangingChain(pose, chain, h[0], h[1], h[2], h[3], lean);
        }
        pose.m_85849_();
    }

    // one chain: pivots at its anchor and swings as a single pendulum
    private static void hangingChain(PoseStack pose, VertexConsumer vc,
                                     float x, float y, float z, float length, float lean) {
        pose.m_85836_();
        pose.m_252880_(x, y, z);
        pose.m_252781_(com.mojang.math.Axis.f_252529_.m_252961_(lean));
        // The second rotation is 35% of the first, so each chain swings mostly in one plane.
        pose.m_252781_(com.mojang.math.Axis.f_252403_.m_252961_(lean * 0.35f));
        Matrix4f mat = pose.m_85850_().m_252922_();
        // Two quads 5.2 px wide, crossed at right angles, keep the chain visible from any side.
        float half = 2.6f;
        float v = length / 4f; // texture repeats every 4 px of length
        // A 44 px chain runs v from 0 to 11.
        chainQuad(vc, mat, -half, 0, 0, half, 0, 0, half, length, 0, -half, length, 0, v);
        chainQuad(vc, mat, 0, 0, -half, 0, 0, half, 0, length, half, 0, length, -half, v);
        pose.m_85849_();
    }

    private static void chainQuad(VertexConsumer vc, Matrix4f mat,
                                  float x0, float y0, float z0, float x1, float y1, float z1,
                                  float x2, float y2, float z2, float x3, float y3, float z3, float v) {
        link(vc, mat, x0, y0, z0, 0, 0);
        link(vc, mat, x1, y1, z1, 1, 0);
        link(vc, mat, x2, y2, z2, 1, v);
        link(vc, mat, x3, y3, z3, 0, v);
    }

    // fullbright chain vertex
    private static void link(VertexConsumer vc, Matrix4f mat, float x, float y, float z, float u, float v) {
        // The chained calls write one vertex in the element order the buffer expects. put uses the
        // same sequence, and the two must stay alike.
        vc.m_252986_(mat, x, y, z).m_6122_(255, 255, 255, 255).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULLBRIGHT)
                .m_5601_(0, 1, 0).m_5752_();
    }

    // a flat, slowly bobbing and spinning quad above the head
    private void drawHalo(PoseStack pose, MultiBufferSource buf, float age) {
        VertexConsumer vc = buf.m_6299_(RenderType.m_234338_(HALO));
        pose.m_85836_();
        // Offset by -HALO_HEIGHT, bobbing ±0.018 with a period near 2π/0.05 ≈ 126 ticks.
        pose.m_85837_(0, -HALO_HEIGHT + Mth.m_14031_(age * 0.05f) * 0.018f, 0);
        // 0.6 degrees per tick, wrapped at 360, makes one full turn every 600 ticks.
        pose.m_252781_(com.mojang.math.Axis.f_252436_.m_252977_(age * 0.6f % 360f));
        Matrix4f mat = pose.m_85850_().m_252922_();
        // Half sizes centre the 0.92 square on the origin, with corners at ±0.46.
        float w = HALO_W / 2, d = HALO_D / 2;
        put(vc, mat, -w, 0, -d, HALO_U0, HALO_V0);
        put(vc, mat, -w, 0, d, HALO_U0, HALO_V1);
        put(vc, mat, w, 0, d, HALO_U1, HALO_V1);
        put(vc, mat, w, 0, -d, HALO_U1, HALO_V0);
        pose.m_85849_();
    }

    private static void put(VertexConsumer vc, Matrix4f mat, float x, float y, float z, float u, float v) {
        vc.m_252986_(mat, x, y, z).m_6122_(255, 255, 255, 255).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULLBRIGHT)
                .m_5601_(0, 1, 0).m_5752_();
    }
}
