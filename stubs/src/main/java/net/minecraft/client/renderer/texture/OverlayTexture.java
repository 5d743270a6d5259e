// Stand-in for Minecraft 1.20.1 (not the real class): the packed overlay coordinates.
package net.minecraft.client.renderer.texture;

public class OverlayTexture {
    /** NO_OVERLAY: u 0, v 10 */
    public static final int f_118083_ = 10 << 16;

    private OverlayTexture() {
    }
}
