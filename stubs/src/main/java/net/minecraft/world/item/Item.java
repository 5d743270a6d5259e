// Stand-in for Minecraft 1.20.1 (not the real class): an item kind, known here by its id.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;

public class Item {
    /** Host: the item's registry name. */
    public final ResourceLocation id;

    /** Host constructor. */
    public Item(ResourceLocation id) { this.id = id; }

    @Override
    public String toString() { return id.toString(); }
}
