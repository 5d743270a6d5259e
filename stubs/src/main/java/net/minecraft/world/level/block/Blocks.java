// Stand-in for Minecraft 1.20.1 (not the real class): the few blocks the mod and the host name.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;

public final class Blocks {
    /** AIR */
    public static final Block f_50016_ = new Block(new ResourceLocation("air"), false);
    /** STONE */
    public static final Block f_50069_ = new Block(new ResourceLocation("stone"), true);
    /** The block the mod shows in its block displays (any distinct block will do). */
    public static final Block f_50505_ = new Block(new ResourceLocation("f_50505_"), true);

    private Blocks() {}
}
