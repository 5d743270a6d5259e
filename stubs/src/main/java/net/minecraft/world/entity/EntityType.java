// Stand-in for Minecraft 1.20.1 (not the real class): a kind of entity with its factory and size.
package net.minecraft.world.entity;

import javax.annotation.Nullable;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
    @FunctionalInterface
    public interface EntityFactory<T extends Entity> {
        T m_20721_(EntityType<T> type, Level level);
    }

    /** PLAYER (players are made by the host, not by create) */
    public static final EntityType<net.minecraft.world.entity.player.Player> f_20532_ =
        new EntityType<>(null, 0.6f, 1.8f);
    /** ITEM */
    public static final EntityType<ItemEntity> f_20461_ =
        new EntityType<>(ItemEntity::new, 0.25f, 0.25f);
    /** BLOCK_DISPLAY */
    public static final EntityType<Display.BlockDisplay> f_268573_ =
        new EntityType<>(Display.BlockDisplay::new, 0f, 0f);

    @Nullable private final EntityFactory<T> factory;
    /** Host: size. */
    public final float width, height;

    public EntityType(@Nullable EntityFactory<T> factory, float width, float height) {
        this.factory = factory;
        this.width = width;
        this.height = height;
    }

    /** create(level): null when this type cannot be made that way. */
    @Nullable
    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory) {
            this.factory = factory;
        }

        /** of(factory, category) */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory);
        }
        /** sized(width, height) */
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        /** clientTrackingRange(chunks) */
        public Builder<T> m_20702_(int range) { return this; }
        /** updateInterval(ticks) */
        public Builder<T> m_20717_(int interval) { return this; }
        /** build(name) */
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, width, height); }
    }
}
