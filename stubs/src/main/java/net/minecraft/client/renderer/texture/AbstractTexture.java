// Stand-in for Minecraft 1.20.1 (not the real class): a loaded texture; here its pixels are a
// BufferedImage (null until loaded or after close).
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;

import net.minecraft.server.packs.resources.ResourceManager;

public abstract class AbstractTexture implements AutoCloseable {
    protected BufferedImage image;

    /** load(resourceManager) */
    public abstract void m_6704_(ResourceManager resourceManager) throws IOException;

    @Override
    public void close() {
        image = null;
    }

    /** Host: the pixels, or null. */
    public BufferedImage image() {
        return image;
    }
}
