// Stand-in for Forge 47 (not the real class): entries named now and made when the registries are filled
// (on the RegisterEvent of the mod bus it was attached to).
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modid;
    private final Map<ResourceLocation, Entry<T>> entries = new LinkedHashMap<>();
    private boolean attached;
    private boolean filled;

    private DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry, modid);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        if (filled) throw new IllegalStateException("Cannot register new entries after the registries are filled");
        RegistryObject<I> ro = new RegistryObject<>(new ResourceLocation(modid, name));
        if (entries.putIfAbsent(ro.getId(), new Entry<>(ro, supplier)) != null) {
            throw new IllegalArgumentException("Duplicate registration " + name);
        }
        return ro;
    }

    public void register(IEventBus bus) {
        if (attached) throw new IllegalStateException("This DeferredRegister is already attached to a bus");
        attached = true;
        bus.register(new Filler());
    }

    private record Entry<T>(RegistryObject<? extends T> object, Supplier<? extends T> supplier) {}

    public class Filler {
        @SubscribeEvent
        @SuppressWarnings("unchecked")
        public void onRegister(RegisterEvent event) {
            // Fills on the first RegisterEvent of any registry; Forge posts one per registry, and
            // a DeferredRegister acts only on the one for its own registry key.
            if (filled) return;
            filled = true;
            for (Entry<T> e : entries.values()) {
                T value = e.supplier().get();
                registry.register(e.object().getId(), value);
                ((RegistryObject<T>) e.object()).fill(value);
            }
        }
    }
}
