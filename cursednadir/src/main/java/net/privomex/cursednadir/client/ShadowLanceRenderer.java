/*
 * Renders the lance from raw colored vertices instead of model parts. The render method saves the
 * pose, lifts it, rotates it to the lance's interpolated heading, and draws the glow, the body and
 * the core. needle draws two crossed planes, plane cuts each one into SEG quads along z, and quad
 * writes four vertices per segment through put.
 */
package net.privomex.cursednadir.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.privomex.cursednadir.entity.ShadowLanceEntity;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Draws the flying lance as three stacked needles, each made of two crossed
 * planes: a faint flickering glow, a dark body and a pale core.
 */
public class ShadowLanceRenderer extends EntityRenderer<ShadowLanceEntity> {

	private static final ResourceLocation TEXTURE = new ResourceLocation("cursednadir", "textures/entity/lance.png");
	/**
	 * Each needle runs from z = -tip to z = +tail, so the body spans -1.35 to 0.85, a length of
	 * 2.2.
	 */
	private static final float TIP = 1.35f;
	private static final float TAIL = 0.85f;
	/**
	 * Seven quads per plane give 14 quads, or 56 vertices, per needle.
	 */
	private static final int SEG = 7;

	public ShadowLanceRenderer(EntityRendererProvider.Context context) {
		super(context);
	}

	public static LayerDefinition createLayer() {
		MeshDefinition mesh = new MeshDefinition();
		mesh.m_171576_().m_171599_("lance", CubeListBuilder.m_171558_(), PartPose.f_171404_);
		return LayerDefinition.m_171565_(mesh, 64, 64);
	}

	@Override
	public boolean m_5523_(ShadowLanceEntity lance, Frustum frustum, double x, double y, double z) {
		return true; // never culled
	}

	@Override
	public void m_7392_(ShadowLanceEntity lance, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
		// The matching pop runs before the superclass call, so these rotations do not reach it.
		pose.m_85836_();
		pose.m_85837_(0.0, 0.1, 0.0);

		float smoothYaw = Mth.m_14179_(partialTick, lance.f_19859_, lance.m_146908_());
		float smoothPitch = Mth.m_14179_(partialTick, lance.f_19860_, lance.m_146909_());
		// Point the needle along the lance's interpolated yaw and pitch.
		pose.m_252781_(Axis.f_252436_.m_252977_(180.0F + smoothYaw));
		pose.m_252781_(Axis.f_252529_.m_252977_(smoothPitch));

		float age = lance.f_19797_ + partialTick;
		// If the periodic term stays within -1..1, flicker ranges from 0.84 to 1.0 and stemHalf
		// from 0.252 to 0.3.
		float flicker = 0.92f + 0.08f * Mth.m_14031_(age * 1.7f);

		// One consumer and one matrix, taken after the rotations, serve all three needles.
		VertexConsumer vc = buffers.m_6299_(RenderType.m_110502_());
		Matrix4f mat = pose.m_85850_().m_252922_();

		// Faint, flickering outer glow.
		float stemHalf = 0.3f * flicker;
		// The glow reaches past the body at both ends (1.431 against 1.35, and 1.0625 against
		// 0.85) at alpha 90.
		float stemPeak = 1.431f;
		float stemRear = 1.0625f;
		needle(vc, mat, stemHalf, stemPeak, stemRear, 14, 13, 20, 90);

		// Opaque dark body.
		needle(vc, mat, 0.135f, TIP, TAIL, 4, 4, 7, 255);
		// Thin pale core.
		float bitHalf = 0.028f;
		// The core's tip pokes slightly past the body's tip, while its tail stops well short, at
		// 0.4675.
		float bitNeck = 1.3635f;
		float bitBase = 0.46750003f;
		needle(vc, mat, bitHalf, bitNeck, bitBase, 226, 228, 240, 235);

		pose.m_85849_();
		super.m_7392_(lance, yaw, partialTick, pose, buffers, light);
	}

	/** Two crossed planes, one horizontal and one vertical. */
	private static void needle(VertexConsumer vc, Matrix4f mat, float hw, float tip, float tail,
			int r, int g, int b, int a) {
		plane(vc, mat, hw, tip, tail, r, g, b, a, false);
		plane(vc, mat, hw, tip, tail, r, g, b, a, true);
	}

	private static void plane(VertexConsumer vc, Matrix4f mat, float hw, float tip, float tail,
			int r, int g, int b, int a, boolean z) {
		// The neck lies 30% of the length back from the tip. For the body this is -1.35 + 0.66 =
		// -0.69.
		float tipZ = -tip;
		float tailZ = tail;
		float neckZ = tipZ + (tip + tail) * 0.30f;
		float prevZ = tipZ;
		float prevW = 0.0f;
		// Widens linearly from the tip to the neck, then narrows toward the tail.
		for (int i = 1; i <= SEG; i++) {
			// The loop starts at i = 1 because the previous edge is the tip, with width 0, so the
			// first quad narrows to a point.
			float t = i / (float) SEG;
			float segZ = Mth.m_14179_(t, tipZ, tailZ);
			float w;
			// Example for the body: at i = 2, segZ is -0.7214, so w = 0.135 × 0.6286 / 0.66 ≈
			// 0.1286. At i = 3, segZ is -0.4071 and q ≈ 0.1837, so w ≈ 0.0992. At i = 7, q is 1
			// and the tail closes to 0.
			if (segZ <= neckZ) {
				w = hw * ((segZ - tipZ) / (neckZ - tipZ));
			} else {
				float q = (segZ - neckZ) / (tailZ - neckZ);
				w = hw * (1.0f - q) * 0.9f;
			}
			quad(vc, mat, prevZ, prevW, segZ, w, r, g, b, a, z);
			prevZ = segZ;
			prevW = w;
		}
	}

	private static void quad(VertexConsumer vc, Matrix4f mat, float z0, float w0, float z1, float w1,
			int r, int g, int b, int a, boolean vertical) {
		// Both branches use the same vertex order. Only the axis that carries the width changes: y
		// for the upright plane, x for the flat one.
		if (vertical) {
			put(vc, mat, 0, -w0, z0, r, g, b, a);
			put(vc, mat, 0, w0, z0, r, g, b, a);
			put(vc, mat, 0, w1, z1, r, g, b, a);
			put(vc, mat, 0, -w1, z1, r, g, b, a);
		} else {
			put(vc, mat, -w0, 0, z0, r, g, b, a);
			put(vc, mat, w0, 0, z0, r, g, b, a);
			put(vc, mat, w1, 0, z1, r, g, b, a);
			put(vc, mat, -w1, 0, z1, r, g, b, a);
		}
	}

	private static void put(VertexConsumer vc, Matrix4f mat, float x, float y, float z, int r, int g, int b, int a) {
		// Each vertex carries only a position and a color.
		vc.m_252986_(mat, x, y, z).m_6122_(r, g, b, a).m_5752_();
	}

	@Override
	public ResourceLocation m_5478_(ShadowLanceEntity lance) {
		return TEXTURE;
	}
}
