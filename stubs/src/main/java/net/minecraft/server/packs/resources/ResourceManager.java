// Stand-in for Minecraft 1.20.1 (not the real class): reads resources; the client's one reads
// assets/<ns>/<path> from the classpath.
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    /** open(location): the resource's bytes; FileNotFoundException when it is missing */
    InputStream open(ResourceLocation location) throws IOException;
}
