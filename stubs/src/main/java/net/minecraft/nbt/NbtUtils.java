// Stand-in for Minecraft 1.20.1 (not the real class): NBT helpers.
package net.minecraft.nbt;

import net.minecraft.world.level.block.state.BlockState;

public final class NbtUtils {
    private NbtUtils() {}

    /** writeBlockState(state): {Name: "ns:block"} (the stand-in's states have no properties). */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", state.m_60734_().id.toString());
        return tag;
    }
}
