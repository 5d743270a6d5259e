// Stand-in for Minecraft 1.20.1 (not the real class): the key of one synced entity datum (its id within the entity's class chain).
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;

    public EntityDataAccessor(int id) {
        this.id = id;
    }

    /** getId() */
    public int m_135015_() { return id; }
}
