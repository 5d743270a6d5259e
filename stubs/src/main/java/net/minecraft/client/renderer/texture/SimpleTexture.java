// Stand-in for Minecraft 1.20.1 (not the real class): a texture read from a PNG resource.
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class SimpleTexture extends AbstractTexture {
    /** location */
    protected final ResourceLocation f_118129_;

    public SimpleTexture(ResourceLocation location) {
        this.f_118129_ = location;
    }

    /** Host: where the pixels are read from. */
    public ResourceLocation source() {
        return f_118129_;
    }

    /** load(resourceManager): reads the PNG; throws when it is missing or not an image */
    @Override
    public void m_6704_(ResourceManager resourceManager) throws IOException {
        try (InputStream in = resourceManager.open(f_118129_)) {
            BufferedImage read = ImageIO.read(in);
            if (read == null) throw new IOException("Not an image: " + f_118129_);
            this.image = read;
        }
    }
}
