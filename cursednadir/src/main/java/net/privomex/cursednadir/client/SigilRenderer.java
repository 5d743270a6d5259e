package net.privomex.cursednadir.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.privomex.cursednadir.entity.SigilEntity;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.joml.Matrix4f;

/**
 * Draws a sigil as spinning textured discs, either lying on the ground or
 * turned to face a stored direction.
 */
public class SigilRenderer extends EntityRenderer<SigilEntity> {

	private static final ResourceLocation TEXTURE = new ResourceLocation("cursednadir", "textures/entity/sigil.png");
	/**
	 * Packed light value with 0xF0 in both halves.
	 */
	private static final int FULLBRIGHT = 0x00F000F0;

	public SigilRenderer(EntityRendererProvider.Context context) {
		super(context);
		this.f_114477_ = 0.0f;
	}

	@Override
	public boolean m_5523_(SigilEntity sigil, Frustum frustum, double x, double y, double z) {
		return true; // never culled
	}

	@Override
	public void m_7392_(SigilEntity sigil, float yaw, float partialTick, PoseStack pose, MultiBufferSource buffers, int light) {
		float gate = sigil.open(partialTick);
		// 1.5707964 is pi/2, so gate 1 gives the full-angle factor.
		float r = sigil.radius() * Mth.m_14031_(gate * 1.5707964f);
		// Returns before pushing a pose, so super.m_7392_ is also skipped for tiny sigils.
		if (r < 0.05f) return; // too small to draw

		float age = sigil.f_19797_ + partialTick;
		float spin = age * sigil.spin();
		VertexConsumer vc = buffers.m_6299_(RenderType.m_234338_(TEXTURE));

		float faceYaw = sigil.faceYaw();
		float facePitch = sigil.facePitch();
		// A stored direction of exactly yaw 0 and pitch 0 falls back to the ground-lying disc.
		boolean face = faceYaw != 0.0f || facePitch != 0.0f;
		pose.m_85836_();
		if (face) {
			// Turn the disc to face the stored yaw and pitch.
			pose.m_252781_(Axis.f_252436_.m_252977_(-faceYaw));
			// The disc is drawn in XZ. With pitch 0 this turns it 90 degrees to stand upright.
			pose.m_252781_(Axis.f_252529_.m_252977_(90.0f - facePitch));
		} else {
			// Lie just above the ground.
			pose.m_85837_(0.0, 0.02, 0.0);
		}

		// Inner ring: a dim backing disc under the full disc.
		pose.m_85836_();
		pose.m_252781_(Axis.f_252436_.m_252977_(spin));
		// Slightly wider and 0.06 lower than the full disc, so it shows as a rim beneath it.
		disc(vc, pose.m_85850_().m_252922_(), r * 1.012f, 0.50f, 150, 148, 160, -0.06f);
		disc(vc, pose.m_85850_().m_252922_(), r, 1.0f, 255, 255, 255, 0.0f);
		pose.m_85849_();

		// Outer ring turns slower in the opposite direction.
		pose.m_252781_(Axis.f_252436_.m_252977_(-spin * 0.45f));
		// 1.362 vs 1.350 gives the backing a 0.012 r wider edge.
		disc(vc, pose.m_85850_().m_252922_(), r * 1.362f, 0.22f, 150, 148, 160, -0.06f);
		disc(vc, pose.m_85850_().m_252922_(), r * 1.350f, 0.35f, 255, 255, 255, 0.0f);

		pose.m_85849_();
		super.m_7392_(sigil, yaw, partialTick, pose, buffers, light);
	}

	/** XZ-plane quad with full UVs, drawn fullbright. */
	private static void disc(VertexConsumer vc, Matrix4f mat, float r, float alpha, int cr, int cg, int cb, float yOffset) {
		// Cast truncates: 0.5 gives 127, 0.22 gives 56, 0.35 gives 89.
		int a = (int) (alpha * 255.0f);
		put(vc, mat, -r, yOffset, -r, 0, 0, a, cr, cg, cb);
		put(vc, mat, -r, yOffset, r, 0, 1, a, cr, cg, cb);
		put(vc, mat, r, yOffset, r, 1, 1, a, cr, cg, cb);
		put(vc, mat, r, yOffset, -r, 1, 0, a, cr, cg, cb);
	}

	private static void put(VertexConsumer vc, Matrix4f mat, float x, float y, float z, float u, float v, int a, int cr, int cg, int cb) {
		// Normal is fixed at +y in the disc's local space.
		vc.m_252986_(mat, x, y, z).m_6122_(cr, cg, cb, a).m_7421_(u, v).m_86008_(OverlayTexture.f_118083_)
				.m_85969_(FULLBRIGHT).m_5601_(0, 1, 0).m_5752_();
	}

	@Override
	public ResourceLocation m_5478_(SigilEntity sigil) {
		return TEXTURE;
	}
}
