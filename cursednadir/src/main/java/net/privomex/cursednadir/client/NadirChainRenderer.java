/*
 * Draws a chain as a textured strip of segments between two interpolated end points chosen by the
 * entity's mode. Anchor mode ends at the chain entity and ground mode starts there. The other
 * modes start beside the owner and end at a living target. Whip mode is visible only in the first
 * part of each cycle, reaches past the target and waves with a decaying lash. Other modes sag by
 * length and ripple with a fading rattle plus a small idle wave. emit turns each segment into two
 * crossed quads through quad and put, using coordinates relative to the chain entity.
 */
package net.privomex.cursednadir.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.UUID;

import net.privomex.cursednadir.CursedNadir;
import net.privomex.cursednadir.entity.NadirChainEntity;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

public class NadirChainRenderer extends EntityRenderer<NadirChainEntity> {

    private static final ResourceLocation TEXTURE =
            new ResourceLocation(CursedNadir.MODID, "textures/entity/chain2d.png");

    /**
     * Each quad is 0.44 blocks wide.
     */
    private static final float HALF_WIDTH = 0.22f;
    private static final int FULLBRIGHT = 0xF000F0;
    private static final double STRIKE_FRACTION = 0.34;

    public NadirChainRenderer(EntityRendererProvider.Context ctx) { super(ctx); }

    @Override
    public boolean m_5523_(NadirChainEntity entity, Frustum frustum, double cx, double cy, double cz) {
        // Frustum culling is skipped because the strip reaches out to the owner and target, away
        // from the chain entity itself.
        return true;
    }

    @Override
    public void m_7392_(NadirChainEntity entity, float yaw, float partialTick, PoseStack pose,
                       MultiBufferSource buffers, int light) {
        int mode = entity.mode();
        boolean whip = mode == NadirChainEntity.MODE_WHIP;
        Vec3 entPos = lerpPos(entity, partialTick);
        float age = entity.f_19797_ + partialTick;
        double lash = 0.0; // whip wave strength, fading over the strike
        double reach = 1.0; // how far along the extended line the whip has got

        if (whip) {
            // Each cycle strikes during its first STRIKE_FRACTION and is hidden for the rest.
            double cyc = ((age * 0.055) + entity.phase() / (Math.PI * 2))
                    % 1.0;
            if (cyc > STRIKE_FRACTION) return; // between strikes
            // Example: cyc 0.17 gives s 0.5, reach min(1, 1.67) = 1 and lash 0.5; cyc 0.034 gives
            // s 0.1 and reach 0.33.
            double s = cyc / STRIKE_FRACTION;
            reach = Math.min(1.0, s / 0.3);
            lash = 1.0 - s;
        }

        Vec3 to;
        if (mode == NadirChainEntity.MODE_ANCHOR) {
            to = entPos; // ends at the chain entity itself
        } else {
            UUID target = entity.targetId();
            // A missing, unloaded or non-living target skips this frame.
            if (target == null) return;
            Entity e = findEntity(entity, target);
            if (!(e instanceof LivingEntity le)) return;
            to = lerpPos(le, partialTick).m_82520_(0, le.m_20206_() * 0.55, 0);
        }

        Vec3 from;
        if (mode == NadirChainEntity.MODE_GROUND) {
            from = entPos; // starts at the chain entity itself
        } else {
            UUID ownerId = entity.ownerId();
            Player owner = ownerId == null ? null
                    : entity.m_9236_().m_46003_(ownerId);
            // With no loaded owner nothing is drawn.
            if (owner == null) return;
            // Anchor on the body yaw interpolated between ticks.
            float smoothYaw = Mth.m_14179_(partialTick, owner.f_20884_, owner.f_20883_);
            double rad = Math.toRadians(smoothYaw);
            // At yaw 0, fwd is (0,0,-1) and right is (-1,0,0), perpendicular in the horizontal
            // plane.
            Vec3 fwd = new Vec3(Math.sin(rad), 0, -Math.cos(rad)).m_82541_();
            Vec3 right = new Vec3(-Math.cos(rad), 0, -Math.sin(rad)).m_82541_();
            // Entity id parity picks which side of the back the chain leaves from.
            boolean onRight = (entity.m_19879_() & 1) == 0;
            from = lerpPos(owner, partialTick).m_82520_(0, owner.m_20192_() - 0.12, 0)
                    .m_82549_(fwd.m_82490_(0.34))
                    .m_82549_(right.m_82490_(onRight ? 0.55 : -0.55));
        }

        if (whip) {
            // Extend past the target by 1.4 blocks, scaled by how far the strike has reached.
            Vec3 dir = to.m_82546_(from);
            // A zero-length direction cannot be normalised.
            if (dir.m_82556_() < 1.0e-6) return;
            // Example: a 5-block line with reach 0.5 ends 3.2 blocks from the start.
            to = from.m_82549_(dir.m_82541_().m_82490_((dir.m_82553_() + 1.4) * reach));
        }

        double len = from.m_82554_(to);
        // Chains shorter than 0.2 blocks are skipped.
        if (len < 0.2) return;

        VertexConsumer vc = buffers.m_6299_(RenderType.m_110458_(TEXTURE));
        Matrix4f mat = pose.m_85850_().m_252922_();
        Vec3 cam = Minecraft.m_91087_().f_91063_.m_109153_().m_90583_();

        // Droop shrinks as the chain stretches; the whip sags only with its lash,
        // and mode 3 hangs with a gentler curve.
        double sag = Math.max(0, 2.4 - len * 0.11);
        // Starts at 0.55 and halves about every 4.3 ticks.
        double crack = Math.exp(-age * 0.16) * 0.55; // impact rattle, dying
        double idle = 0.06; // never perfectly still
        if (whip) {
            sag = 0.12 * lash;
            // Squaring makes the lash die off quickly: lash 0.5 gives 0.225.
            crack = 0.9 * lash * lash;
            idle = 0.0;
        } else if (mode == NadirChainEntity.MODE_ANCHOR) {
            sag = Math.max(0, 1.2 - len * 0.06);
        }
        Vec3 axis = to.m_82546_(from).m_82541_();
        // This is horizontal and perpendicular to the chain. A vertical chain gives zero length
        // here, hence the x-axis fallback.
        Vec3 side = new Vec3(-axis.f_82481_, 0, axis.f_82479_);
        if (side.m_82556_() < 1.0e-6) side = new Vec3(1, 0, 0);
        side = side.m_82541_();

        double freq = whip ? 2.0 : 3.0;
        double speed = whip ? 3.0 : 0.85;
        int links = whip ? 12 : 10;
        Vec3 prev = from;
        for (int i = 1; i <= links; i++) {
            double t = (double) i / links;
            Vec3 node = from.m_82549_(to.m_82546_(from).m_82490_(t));
            double env = Math.sin(t * Math.PI);
            // The phase shifts with age, so the wave travels along the span with freq half-periods
            // across it.
            double wave = Math.sin(t * Math.PI * freq - age * speed) * (crack + idle) * env;
            // droop and wave are largest mid-span and vanish at both ends
            Vec3 next = node.m_82520_(0, -sag * env, 0)
                    .m_82549_(side.m_82490_(wave))
                    .m_82520_(0, wave * 0.35, 0);
            // Each segment starts where the last one ended, so the strip stays joined. At t = 1,
            // env is 0, so the last node lands on to.
            emit(vc, mat, entPos, prev, next, cam);
            prev = next;
        }
        super.m_7392_(entity, yaw, partialTick, pose, buffers, light);
    }

    private static void emit(VertexConsumer vc, Matrix4f mat, Vec3 origin,
                             Vec3 a, Vec3 b, Vec3 cam) {
        double len = a.m_82554_(b);
        // Segments shorter than 0.05 blocks are not emitted.
        if (len < 0.05) return;
        Vec3 dir = b.m_82546_(a).m_82541_();
        Vec3 toCam = cam.m_82546_(a.m_82549_(b).m_82490_(0.5)).m_82541_();
        // This side is perpendicular to both the segment and the view line, so the first quad
        // faces the camera. Looking straight along the segment falls back to the vertical axis.
        Vec3 sideA = dir.m_82537_(toCam);
        if (sideA.m_82553_() < 1.0e-4) sideA = dir.m_82537_(new Vec3(0, 1, 0));
        sideA = sideA.m_82541_().m_82490_(HALF_WIDTH);
        // The second quad is at a right angle to the first, so the strip keeps some width from any
        // viewing angle.
        Vec3 sideB = dir.m_82537_(sideA).m_82541_().m_82490_(HALF_WIDTH);

        Vec3 ah = a.m_82546_(origin), bh = b.m_82546_(origin);
        // The texture repeats every half block: a 1.25-block segment spans v from 0 to 2.5.
        float vLen = (float) (len / 0.5);
        quad(vc, mat, ah.m_82549_(sideA), ah.m_82546_(sideA), bh.m_82546_(sideA), bh.m_82549_(sideA), vLen);
        quad(vc, mat, ah.m_82549_(sideB), ah.m_82546_(sideB), bh.m_82546_(sideB), bh.m_82549_(sideB), vLen);
    }

    private static Vec3 lerpPos(Entity e, float partialTick) {
        // Blends the stored f_19790_/f_19791_/f_19792_ values toward the current coordinates by
        // partialTick, so the ends move smoothly between ticks.
        return new Vec3(
                Mth.m_14139_(partialTick, e.f_19790_, e.m_20185_()),
                Mth.m_14139_(partialTick, e.f_19791_, e.m_20186_()),
                Mth.m_14139_(partialTick, e.f_19792_, e.m_20189_()));
    }

    private static Entity findEntity(NadirChainEntity entity, UUID id) {
        // Players are found by a direct lookup first. Any other entity needs a scan of every
        // client entity.
        Player p = entity.m_9236_().m_46003_(id);
        if (p != null) return p;
        if (entity.m_9236_() instanceof ClientLevel cl) {
            for (Entity e : cl.m_104735_()) {
                if (e.m_20148_().equals(id)) return e;
            }
        }
        // Also reached when the level is not a ClientLevel.
        return null;
    }

    private static void quad(VertexConsumer vc, Matrix4f mat, Vec3 a, Vec3 b, Vec3 c, Vec3 d, float vLen) {
        // u runs 0 to 1 across the width and v runs along the length.
        put(vc, mat, a, 0, 0);
        put(vc, mat, b, 1, 0);
        put(vc, mat, c, 1, vLen);
        put(vc, mat, d, 0, vLen);
    }

    private static void put(VertexConsumer vc, Matrix4f mat, Vec3 p, float u, float v) {
        // Every vertex is opaque white, fully lit and has a fixed upward normal whatever the
        // quad's orientation.
        vc.m_252986_(mat, (float) p.f_82479_, (float) p.f_82480_, (float) p.f_82481_)
                .m_6122_(255, 255, 255, 255).m_7421_(u, v)
                .m_86008_(OverlayTexture.f_118083_).m_85969_(FULLBRIGHT)
                .m_5601_(0, 1, 0).m_5752_();
    }

    @Override
    public ResourceLocation m_5478_(NadirChainEntity entity) { return TEXTURE; }
}
