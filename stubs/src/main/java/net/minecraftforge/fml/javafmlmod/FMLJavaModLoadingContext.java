// Stand-in for Forge 47 (not the real class): the context of the mod being constructed (set by standin.ModLoader).
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;

    private final IEventBus modBus;

    private FMLJavaModLoadingContext(IEventBus modBus) { this.modBus = modBus; }

    public static FMLJavaModLoadingContext get() {
        if (current == null) throw new IllegalStateException("No mod is being loaded");
        return current;
    }

    public IEventBus getModEventBus() { return modBus; }

    /** Host-side: makes this mod bus the current one while its mod is constructed. */
    public static void begin(IEventBus modBus) { current = new FMLJavaModLoadingContext(modBus); }
}
