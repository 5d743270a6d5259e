// Stand-in for Minecraft 1.20.1 (not the real class): a class test for entity searches.
package net.minecraft.world.level.entity;

import javax.annotation.Nullable;

public interface EntityTypeTest<B, T extends B> {
    /** forClass(clazz) */
    static <B, T extends B> EntityTypeTest<B, T> m_156916_(Class<T> clazz) {
        return new EntityTypeTest<>() {
            @Override public T m_141992_(B b) { return clazz.isInstance(b) ? clazz.cast(b) : null; }
        };
    }

    /** tryCast(value) */
    @Nullable T m_141992_(B value);
}
