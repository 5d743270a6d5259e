// Stand-in for Minecraft 1.20.1 (not the real class): a network packet for a listener of type T (plain marker here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
