// Stand-in for Minecraft 1.20.1 (not the real class): anything that answers the block state at a position (Level implements it).
package net.minecraft.world.level;

public interface BlockGetter {
}
