// Stand-in for Minecraft 1.20.1 (not the real class): a sink of vertices; each call returns itself.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    /** vertex(x, y, z) */
    VertexConsumer m_5483_(double x, double y, double z);

    /** color(r, g, b, a), 0..255 */
    VertexConsumer m_6122_(int r, int g, int b, int a);

    /** uv(u, v) */
    VertexConsumer m_7421_(float u, float v);

    /** overlayCoords(u, v) */
    VertexConsumer m_7122_(int u, int v);

    /** uv2(u, v): light */
    VertexConsumer m_7120_(int u, int v);

    /** normal(x, y, z) */
    VertexConsumer m_5601_(float x, float y, float z);

    /** endVertex() */
    void m_5752_();

    /** color(r, g, b, a), 0..1 */
    default VertexConsumer m_85950_(float r, float g, float b, float a) {
        return m_6122_((int) (r * 255.0F), (int) (g * 255.0F), (int) (b * 255.0F), (int) (a * 255.0F));
    }

    /** uv2(packed light) */
    default VertexConsumer m_85969_(int packed) {
        return m_7120_(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    /** overlayCoords(packed) */
    default VertexConsumer m_86008_(int packed) {
        return m_7122_(packed & 0xFFFF, packed >> 16 & 0xFFFF);
    }

    /** vertex(matrix, x, y, z): the point transformed by the matrix */
    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f v = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(v.x(), v.y(), v.z());
    }

    /** vertex(x, y, z, r, g, b, a, u, v, overlay, light, nx, ny, nz): a whole vertex at once */
    default void m_5954_(float x, float y, float z, float r, float g, float b, float a, float u, float v,
                         int overlay, int light, float nx, float ny, float nz) {
        m_5483_(x, y, z);
        m_85950_(r, g, b, a);
        m_7421_(u, v);
        m_86008_(overlay);
        m_85969_(light);
        m_5601_(nx, ny, nz);
        m_5752_();
    }
}
