// Stand-in for Minecraft 1.20.1 (not the real class): the key of an entry in a registry (interned: one object per key).
package net.minecraft.resources;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Registry;

public class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> KEYS = new HashMap<>();

    private final ResourceLocation location;

    private ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    /** create(registry key, location) */
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return intern(registry.location, location);
    }

    /** createRegistryKey(location): the key of a registry itself. */
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation location) {
        return intern(new ResourceLocation("root"), location);
    }

    @SuppressWarnings("unchecked")
    private static synchronized <T> ResourceKey<T> intern(ResourceLocation registryName, ResourceLocation location) {
        return (ResourceKey<T>) KEYS.computeIfAbsent(registryName + " / " + location,
                k -> new ResourceKey<>(location));
    }

    /** location() */
    public ResourceLocation m_135782_() { return location; }
}
