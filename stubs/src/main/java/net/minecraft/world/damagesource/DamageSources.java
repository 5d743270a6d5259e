// Stand-in for Minecraft 1.20.1 (not the real class): makers of the common damage sources.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

/**
 * Every maker here builds a new DamageSource on each call, while Minecraft's DamageSources builds
 * the common ones once and hands back the same object.
 */
public class DamageSources {
    private final Registry<DamageType> types;

    public DamageSources(RegistryAccess access) { this.types = access.m_175515_(Registries.f_268580_); }

    /** Host: a source of any (data-driven) type; throws when the type is absent. */
    public DamageSource source(ResourceKey<DamageType> key, @Nullable Entity direct, @Nullable Entity causing) {
        return new DamageSource(types.m_246971_(key), direct, causing);
    }

    private DamageSource of(String path, @Nullable Entity direct, @Nullable Entity causing) {
        return source(ResourceKey.m_135785_(Registries.f_268580_, new ResourceLocation("minecraft", path)), direct, causing);
    }

    /** generic() */
    public DamageSource m_269063_() { return of("generic", null, null); }
    /** magic() */
    public DamageSource m_269264_() { return of("magic", null, null); }
    /** fall() */
    public DamageSource m_268989_() { return of("fall", null, null); }
    /** fellOutOfWorld() */
    public DamageSource m_269341_() { return of("out_of_world", null, null); }
    /** mobProjectile(projectile, owner) */
    public DamageSource m_269299_(Entity projectile, @Nullable LivingEntity owner) { return of("mob_projectile", projectile, owner); }
    /** playerAttack(player) */
    public DamageSource m_269075_(Player player) { return of("player_attack", player, player); }
}
