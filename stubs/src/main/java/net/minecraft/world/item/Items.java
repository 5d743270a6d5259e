// Stand-in for Minecraft 1.20.1 (not the real class): the empty item.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public final class Items {
    private Items() {}

    /** AIR */
    public static final Item f_41852_ = new Item(new ResourceLocation("minecraft", "air"));
}
