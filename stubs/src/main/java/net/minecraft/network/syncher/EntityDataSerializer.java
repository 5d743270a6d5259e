// Stand-in for Minecraft 1.20.1 (not the real class): the kind of value a synced entity datum holds.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
}
