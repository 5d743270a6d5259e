// Stand-in for Minecraft 1.20.1 (not the real class): a registry entry that holds its value.
package net.minecraft.core;

public interface Holder<T> {
    /** value() */
    T m_203334_();

    /** Host: a holder of a value. */
    static <T> Holder<T> direct(T value) { return () -> value; }
}
