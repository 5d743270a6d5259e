// Stand-in for Minecraft 1.20.1 (not the real class): a node of a baked model: boxes, children,
// pivot and rotation. render() emits each box as six quads through the PoseStack.
package net.minecraft.client.model.geom;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;
import org.joml.Vector4f;

public final class ModelPart {
    public float f_104200_, f_104201_, f_104202_; // x, y, z (pivot, in model pixels)
    public float f_104203_, f_104204_, f_104205_; // xRot, yRot, zRot (radians)
    /** visible */
    public boolean f_104207_ = true;
    /** skipDraw */
    public boolean f_233556_;
    private final List<Cube> cubes;
    private final Map<String, ModelPart> children;

    public ModelPart(List<Cube> cubes, Map<String, ModelPart> children) {
        this.cubes = cubes;
        this.children = children;
    }

    /** getChild(name) */
    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    /** loadPose(pose) */
    public void m_171322_(PartPose pose) {
        f_104200_ = pose.f_171405_;
        f_104201_ = pose.f_171406_;
        f_104202_ = pose.f_171407_;
        f_104203_ = pose.f_171408_;
        f_104204_ = pose.f_171409_;
        f_104205_ = pose.f_171410_;
    }

    /** copyFrom(other): pivot and rotation */
    public void m_104315_(ModelPart other) {
        f_104200_ = other.f_104200_;
        f_104201_ = other.f_104201_;
        f_104202_ = other.f_104202_;
        f_104203_ = other.f_104203_;
        f_104204_ = other.f_104204_;
        f_104205_ = other.f_104205_;
    }

    /** translateAndRotate(pose): moves to the pivot (pixels / 16) and turns by z, y, x */
    public void m_104299_(PoseStack pose) {
        pose.m_252880_(f_104200_ / 16.0F, f_104201_ / 16.0F, f_104202_ / 16.0F);
        if (f_104203_ != 0 || f_104204_ != 0 || f_104205_ != 0)
            pose.m_252781_(new Quaternionf().rotationZYX(f_104205_, f_104204_, f_104203_));
    }

    /** render(pose, consumer, light, overlay) */
    public void m_104301_(PoseStack pose, VertexConsumer consumer, int light, int overlay) {
        m_104306_(pose, consumer, light, overlay, 1.0F, 1.0F, 1.0F, 1.0F);
    }

    /** render(pose, consumer, light, overlay, r, g, b, a) */
    public void m_104306_(PoseStack pose, VertexConsumer consumer, int light, int overlay,
                          float r, float g, float b, float a) {
        if (!f_104207_ || (cubes.isEmpty() && children.isEmpty())) return;
        pose.m_85836_();
        m_104299_(pose);
        if (!f_233556_) {
            Matrix4f m = pose.m_85850_().m_252922_();
            Matrix3f n = pose.m_85850_().m_252943_();
            for (Cube cube : cubes) cube.emit(m, n, consumer, light, overlay, r, g, b, a);
        }
        for (ModelPart child : children.values()) child.m_104306_(pose, consumer, light, overlay, r, g, b, a);
        pose.m_85849_();
    }

    /** A box in model pixels with its texture offset, as six quads. */
    public static final class Cube {
        private final float[][] quads; // 6 faces x 4 vertices x (x, y, z, u, v)
        private final float[][] normals;

        /** Box at x, y, z of size w, h, d; its texture net is laid out from the size uw, uh, ud. */
        public Cube(int texU, int texV, float x, float y, float z, float w, float h, float d,
                    boolean mirror, float texW, float texH, float uw, float uh, float ud) {
            float x0 = x, y0 = y, z0 = z, x1 = x + w, y1 = y + h, z1 = z + d;
            if (mirror) { float t = x0; x0 = x1; x1 = t; }
            float u = texU, v = texV;
            w = uw;
            h = uh;
            d = ud;
            quads = new float[][] {
                face(x1, y0, z1, x0, y0, z1, x0, y0, z0, x1, y0, z0, u + d, v, u + d + w, v + d, texW, texH, mirror),          // down
                face(x1, y1, z0, x0, y1, z0, x0, y1, z1, x1, y1, z1, u + d + w, v + d, u + d + w + w, v, texW, texH, mirror),  // up
                face(x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0, u, v + d, u + d, v + d + h, texW, texH, mirror),          // west
                face(x1, y0, z0, x0, y0, z0, x0, y1, z0, x1, y1, z0, u + d, v + d, u + d + w, v + d + h, texW, texH, mirror),  // north
                face(x1, y0, z1, x1, y0, z0, x1, y1, z0, x1, y1, z1, u + d + w, v + d, u + d + w + d, v + d + h, texW, texH, mirror), // east
                face(x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1, u + d + w + d, v + d, u + d + w + d + w, v + d + h, texW, texH, mirror) // south
            };
            float s = mirror ? -1 : 1;
            normals = new float[][] {{0, -1, 0}, {0, 1, 0}, {-s, 0, 0}, {0, 0, -1}, {s, 0, 0}, {0, 0, 1}};
        }

        private static float[] face(float ax, float ay, float az, float bx, float by, float bz,
                                    float cx, float cy, float cz, float dx, float dy, float dz,
                                    float u0, float v0, float u1, float v1, float texW, float texH, boolean mirror) {
            if (mirror) { float t = u0; u0 = u1; u1 = t; }
            u0 /= texW; u1 /= texW; v0 /= texH; v1 /= texH;
            return new float[] {
                ax, ay, az, u0, v0,
                bx, by, bz, u1, v0,
                cx, cy, cz, u1, v1,
                dx, dy, dz, u0, v1};
        }

        void emit(Matrix4f m, Matrix3f n, VertexConsumer vc, int light, int overlay, float r, float g, float b, float a) {
            for (int f = 0; f < 6; f++) {
                Vector3f normal = n.transform(new Vector3f(normals[f][0], normals[f][1], normals[f][2]));
                float[] q = quads[f];
                for (int i = 0; i < 4; i++) {
                    int o = i * 5;
                    Vector4f p = m.transform(new Vector4f(q[o] / 16.0F, q[o + 1] / 16.0F, q[o + 2] / 16.0F, 1.0F));
                    vc.m_5954_(p.x(), p.y(), p.z(), r, g, b, a, q[o + 3], q[o + 4], overlay, light,
                            normal.x(), normal.y(), normal.z());
                }
            }
        }
    }
}
