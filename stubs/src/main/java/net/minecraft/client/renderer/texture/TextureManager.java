// Stand-in for Minecraft 1.20.1 (not the real class): textures by location. A texture that fails
// to load is replaced by the missing texture (magenta and black).
package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TextureManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("TextureManager");

    /** byPath */
    private final Map<ResourceLocation, AbstractTexture> f_118464_ = new HashMap<>();
    private final ResourceManager resourceManager;

    public TextureManager(ResourceManager resourceManager) {
        this.resourceManager = resourceManager;
    }

    /** register(location, texture): loads it (the missing texture when that fails) and keeps it */
    public void m_118495_(ResourceLocation location, AbstractTexture texture) {
        try {
            texture.m_6704_(resourceManager);
        } catch (IOException e) {
            LOGGER.warn("Failed to load texture: {}", location, e);
            texture = missing();
        }
        AbstractTexture old = f_118464_.put(location, texture);
        if (old != null && old != texture) old.close();
    }

    /** getTexture(location): registers a SimpleTexture for it on first use */
    public AbstractTexture m_118506_(ResourceLocation location) {
        AbstractTexture texture = f_118464_.get(location);
        if (texture == null) {
            m_118495_(location, new SimpleTexture(location));
            texture = f_118464_.get(location);
        }
        return texture;
    }

    /** release(location) */
    public void m_118513_(ResourceLocation location) {
        AbstractTexture old = f_118464_.remove(location);
        if (old != null) old.close();
    }

    /** Host: a fresh 16x16 magenta and black checker. */
    public static AbstractTexture missing() {
        BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB);
        for (int y = 0; y < 16; y++)
            for (int x = 0; x < 16; x++)
                img.setRGB(x, y, ((x < 8) == (y < 8)) ? 0xFFF800F8 : 0xFF000000);
        AbstractTexture t = new AbstractTexture() {
            @Override
            public void m_6704_(ResourceManager rm) {
            }
        };
        t.image = img;
        return t;
    }
}
