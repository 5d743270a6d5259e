// Stand-in for Minecraft 1.20.1 (not the real class): data kept in the world save, written when dirty.
package net.minecraft.world.level.saveddata;

import net.minecraft.nbt.CompoundTag;

public abstract class SavedData {
    private boolean dirty;

    /** save(tag) */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty() */
    public void m_77762_() { dirty = true; }
    /** setDirty(dirty) */
    public void m_77760_(boolean dirty) { this.dirty = dirty; }
    /** isDirty() */
    public boolean m_77764_() { return dirty; }
}
