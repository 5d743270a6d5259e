// Stand-in for Minecraft 1.20.1 (not the real class): the game's registries (only damage types are data-driven here).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.damagesource.DamageType;

public class RegistryAccess {
    /** Host: the one set of registries of this JVM. */
    public static final RegistryAccess INSTANCE = new RegistryAccess();

    private final Registry<DamageType> damageTypes = new Registry<>(DamageType::load);

    /** registryOrThrow(key) */
    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        if (key.m_135782_().toString().equals("minecraft:damage_type")) return (Registry<E>) damageTypes;
        throw new IllegalStateException("Missing registry: " + key.m_135782_());
    }
}
