// Stand-in for Minecraft 1.20.1 (not the real class): the damage type tags the mod names.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

public final class DamageTypeTags {
    /** BYPASSES_INVULNERABILITY */
    public static final TagKey<DamageType> f_268738_ =
            TagKey.m_203882_(Registries.f_268580_, new ResourceLocation("bypasses_invulnerability"));

    private DamageTypeTags() {}
}
