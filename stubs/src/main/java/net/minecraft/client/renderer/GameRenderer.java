// Stand-in for Minecraft 1.20.1 (not the real class): the current post effect and the main camera.
package net.minecraft.client.renderer;

import java.io.IOException;

import javax.annotation.Nullable;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GameRenderer {
    private static final Logger LOGGER = LoggerFactory.getLogger("GameRenderer");

    private final Minecraft minecraft;
    private final Camera mainCamera = new Camera();
    @Nullable
    private PostChain postEffect;

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    /** currentEffect() */
    @Nullable
    public PostChain m_109149_() {
        return postEffect;
    }

    /** loadEffect(location): reads assets/<ns>/<path>; a missing or bad one is logged and leaves no effect */
    public void m_109128_(ResourceLocation location) {
        m_109086_();
        try {
            postEffect = new PostChain(minecraft.m_91098_(), location);
        } catch (IOException e) {
            LOGGER.warn("Failed to load shader: {}", location, e);
            postEffect = null;
        }
    }

    /** shutdownEffect() */
    public void m_109086_() {
        if (postEffect != null) postEffect.close();
        postEffect = null;
    }

    /** getMainCamera() */
    public Camera m_109153_() {
        return mainCamera;
    }
}
