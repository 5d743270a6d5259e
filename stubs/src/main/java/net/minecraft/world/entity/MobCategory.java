// Stand-in for Minecraft 1.20.1 (not the real class): the spawn category of an entity type (only the one the mod names).
package net.minecraft.world.entity;

public enum MobCategory {
    MISC
}
