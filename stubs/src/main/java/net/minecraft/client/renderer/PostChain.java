// Stand-in for Minecraft 1.20.1 (not the real class): a post-processing effect read from its JSON.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;

public class PostChain implements AutoCloseable {
    private final String name;

    /** Reads the effect's JSON; throws when it is missing or not a JSON object. */
    public PostChain(ResourceManager resourceManager, ResourceLocation location) throws IOException {
        this.name = location.toString();
        try (InputStream in = resourceManager.open(location);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            JsonParser.parseReader(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("Bad post effect " + location + ": " + e.getMessage(), e);
        }
    }

    /** getName(): the location it was loaded from */
    public String m_110022_() {
        return name;
    }

    @Override
    public void close() {
    }
}
