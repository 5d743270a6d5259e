// Stand-in for Minecraft 1.20.1 (not the real class): a registry answering holders by key (data-driven damage types here).
package net.minecraft.core;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Registry<T> {
    private final Function<ResourceLocation, T> loader;
    private final Map<String, Holder<T>> cache = new HashMap<>();

    /** Host constructor: the loader answers a location, or null when it is absent. */
    public Registry(Function<ResourceLocation, T> loader) { this.loader = loader; }

    /** getHolderOrThrow(key): throws when absent. */
    public Holder<T> m_246971_(ResourceKey<T> key) {
        ResourceLocation id = key.m_135782_();
        Holder<T> h = cache.get(id.toString());
        if (h == null) {
            T value = loader.apply(id);
            if (value == null) throw new IllegalStateException("Missing key in registry: " + id);
            h = Holder.direct(value);
            cache.put(id.toString(), h);
        }
        return h;
    }
}
