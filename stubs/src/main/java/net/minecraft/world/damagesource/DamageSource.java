// Stand-in for Minecraft 1.20.1 (not the real class): a hit's type with its direct and causing entities.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    /** getEntity(): the causing entity. */
    @Nullable public Entity m_7639_() { return causingEntity; }

    /** getDirectEntity() */
    @Nullable public Entity m_7640_() { return directEntity; }

    /** is(tag) */
    public boolean m_269533_(TagKey<DamageType> tag) { return type.m_203334_().tags().contains(tag); }
}
