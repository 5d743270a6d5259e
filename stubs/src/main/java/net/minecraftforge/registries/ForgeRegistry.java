// Stand-in for Forge 47 (not the real class): a plain map-backed registry. With a factory, a name not yet
// registered is made on demand (used for items: any "ns:path" item exists).
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final String name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
    @Nullable
    private final Function<ResourceLocation, V> factory;

    public ForgeRegistry(String name, @Nullable Function<ResourceLocation, V> factory) {
        this.name = name;
        this.factory = factory;
    }

    @Override
    public void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate " + name + " entry: " + key);
        byKey.put(key, value);
        keys.put(value, key);
    }

    @Override
    @Nullable
    public V getValue(ResourceLocation key) {
        V value = byKey.get(key);
        if (value == null && factory != null) {
            value = factory.apply(key);
            register(key, value);
        }
        return value;
    }

    @Override
    @Nullable
    public ResourceLocation getKey(V value) { return keys.get(value); }
}
