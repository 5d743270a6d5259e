/*
 * Builds the model layer for a pair of wings, each made of three planes that are 0.01 thick, with
 * their own texture offsets, sizes, pivots and yaw angles. Each left plane reuses its right
 * counterpart's texture offset and size, flips the sign of the X pivot and the yaw, and shifts its
 * X origin so that it spans the mirrored range.
 */
package net.privomex.cursednadir.client;

import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;

/**
 * The Nadir wings: {@code right} and {@code left} each hold three flat
 * planes, the left side being the mirrored copy of the right.
 */
public final class NadirWingModel {
	/**
	 * Shared pivot for every plane, so both sides meet at the same point. The right side uses -PX
	 * and the left side uses +PX.
	 */
	private static final float PX = 2.1f;
	private static final float PY = -2.2624f;
	private static final float PZ = 3.6363f;

	private NadirWingModel() { }

	public static LayerDefinition createLayer() {
		MeshDefinition mesh = new MeshDefinition();
		PartDefinition root = mesh.m_171576_();

		// Both side parts sit at the root with an identical pose, so the whole layout is carried
		// by the child planes.
		PartDefinition right = root.m_171599_("right", CubeListBuilder.m_171558_(), PartPose.f_171404_);
		PartDefinition left = root.m_171599_("left", CubeListBuilder.m_171558_(), PartPose.f_171404_);

		// ---- Right wing ----
		right.m_171599_("r3", CubeListBuilder.m_171558_()
				.m_171514_(64, 0).m_171481_(-23.0f, -5.733f, 0.4375f, 23.0f, 23.0f, 0.01f),
				PartPose.m_171423_(-PX, PY, PZ, 0.0f, 0.3491f, 0.0f));

		right.m_171599_("r2", CubeListBuilder.m_171558_()
				.m_171514_(0, 23).m_171481_(-39.2352f, 3.2669f, 0.4986f, 32.0f, 23.0f, 0.01f),
				PartPose.m_171423_(-PX, PY, PZ, 0.0f, 0.4363f, 0.0f));

		// Unlike r2 and r3, this plane pivots at Y -0.2624, which is PY + 2, so it hangs two units
		// lower.
		right.m_171599_("r1", CubeListBuilder.m_171558_()
				.m_171514_(0, 46).m_171481_(-29.9659f, 5.2669f, 0.1787f, 26.0f, 24.0f, 0.01f),
				PartPose.m_171423_(-PX, -0.2624f, PZ, 0.0f, 0.2618f, 0.0f));

		// ---- Left wing: mirrored copy of the right side ----
		left.m_171599_("l3", CubeListBuilder.m_171558_().m_171480_()
				.m_171514_(64, 0).m_171481_(0.0f, -5.733f, 0.4375f, 23.0f, 23.0f, 0.01f),
				PartPose.m_171423_(PX, PY, PZ, 0.0f, -0.3491f, 0.0f));

		// Mirror example: r2 starts at -39.2352 with width 32 and spans -39.2352 to -7.2352. l2
		// starts at 7.2352 and spans 7.2352 to 39.2352.
		left.m_171599_("l2", CubeListBuilder.m_171558_().m_171480_()
				.m_171514_(0, 23).m_171481_(7.2352f, 3.2669f, 0.4986f, 32.0f, 23.0f, 0.01f),
				PartPose.m_171423_(PX, PY, PZ, 0.0f, -0.4363f, 0.0f));

		left.m_171599_("l1", CubeListBuilder.m_171558_().m_171480_()
				.m_171514_(0, 46).m_171481_(3.9659f, 5.2669f, 0.1787f, 26.0f, 24.0f, 0.01f),
				PartPose.m_171423_(PX, -0.2624f, PZ, 0.0f, -0.2618f, 0.0f));

		// The mesh is paired with the numbers 128 and 128, which the planes' texture offsets such
		// as (64, 0) and (0, 46) must fit within.
		return LayerDefinition.m_171565_(mesh, 128, 128);
	}
}
