// Stand-in for Minecraft 1.20.1 (not the real class): an entity's synced values (one JVM: nothing is sent).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    /** The last id defined by each class; a subclass continues after its nearest superclass. */
    private static final Map<Class<?>, Integer> LAST_ID = new HashMap<>();

    private final Entity entity;
    private final Map<Integer, Object> values = new HashMap<>();

    public SynchedEntityData(Entity entity) {
        this.entity = entity;
    }

    /** defineId(class, serializer): a new id for the class, after the ids of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> clazz,
            EntityDataSerializer<T> serializer) {
        int id;
        if (LAST_ID.containsKey(clazz)) {
            id = LAST_ID.get(clazz) + 1;
        } else {
            id = 0;
            for (Class<?> c = clazz.getSuperclass(); c != null; c = c.getSuperclass()) {
                if (LAST_ID.containsKey(c)) {
                    id = LAST_ID.get(c) + 1;
                    break;
                }
            }
        }
        LAST_ID.put(clazz, id);
        return new EntityDataAccessor<>(id);
    }

    /** define(accessor, default): each id once per entity. */
    public <T> void m_135372_(EntityDataAccessor<T> key, T value) {
        if (values.containsKey(key.m_135015_()))
            throw new IllegalArgumentException("Duplicate id value for " + key.m_135015_() + " in " + entity.getClass());
        values.put(key.m_135015_(), value);
    }

    /** set(accessor, value) */
    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        check(key);
        values.put(key.m_135015_(), value);
    }

    /** get(accessor) */
    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) {
        check(key);
        return (T) values.get(key.m_135015_());
    }

    private void check(EntityDataAccessor<?> key) {
        if (!values.containsKey(key.m_135015_()))
            throw new IllegalArgumentException("Unknown data id " + key.m_135015_() + " for " + entity.getClass());
    }
}
