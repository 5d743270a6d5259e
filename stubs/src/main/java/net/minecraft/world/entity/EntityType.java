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
        new EntityType<>(null, MobCategory.MISC, 0.6f, 1.8f, "minecraft:player");
    /** ITEM */
    public static final EntityType<ItemEntity> f_20461_ =
        new EntityType<>(ItemEntity::new, MobCategory.MISC, 0.25f, 0.25f, "minecraft:item");
    /** BLOCK_DISPLAY */
    public static final EntityType<Display.BlockDisplay> f_268573_ =
        new EntityType<>(Display.BlockDisplay::new, MobCategory.MISC, 0f, 0f, "minecraft:block_display");

    @Nullable private final EntityFactory<T> factory;
    private final MobCategory category;
    /** Host: size and name. */
    public final float width, height;
    public final String name;

    public EntityType(@Nullable EntityFactory<T> factory, MobCategory category, float width, float height, String name) {
        this.factory = factory;
        this.category = category;
        this.width = width;
        this.height = height;
        this.name = name;
    }

    /** create(level): null when this type cannot be made that way. */
    @Nullable
    public T m_20615_(Level level) { return factory == null ? null : factory.m_20721_(this, level); }

    @Override
    public String toString() { return name; }

    public static class Builder<T extends Entity> {
        private final EntityFactory<T> factory;
        private final MobCategory category;
        private float width = 0.6f, height = 1.8f;

        private Builder(EntityFactory<T> factory, MobCategory category) {
            this.factory = factory;
            this.category = category;
        }

        /** of(factory, category) */
        public static <T extends Entity> Builder<T> m_20704_(EntityFactory<T> factory, MobCategory category) {
            return new Builder<>(factory, category);
        }
        /** sized(width, height) */
        public Builder<T> m_20699_(float width, float height) { this.width = width; this.height = height; return this; }
        /** clientTrackingRange(chunks) */
        public Builder<T> m_20702_(int range) { return this; }
        /** updateInterval(ticks) */
        public Builder<T> m_20717_(int interval) { return this; }
        /** build(name) */
        public EntityType<T> m_20712_(String name) { return new EntityType<>(factory, category, width, height, name); }
    }
}
