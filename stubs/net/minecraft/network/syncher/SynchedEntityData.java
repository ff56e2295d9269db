// Stand-in for Minecraft 1.20.1 (net.minecraft.network.syncher.SynchedEntityData): an entity's synced values.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_ID = new HashMap<>();
    private final Map<Integer, Object> values = new LinkedHashMap<>();

    public SynchedEntityData(Entity entity) {
    }

    /** Ids continue from the superclass's count, so each class's ids are unique along its hierarchy. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = nextId(owner);
        // There is no cap on ids here, while the game rejects ids above 254.
        NEXT_ID.put(owner, id + 1);
        return new EntityDataAccessor<>(id);
    }

    private static int nextId(Class<?> owner) {
        Integer id = NEXT_ID.get(owner);
        if (id != null) return id;
        return owner == Entity.class || owner.getSuperclass() == null ? 0 : nextId(owner.getSuperclass());
    }

    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        if (values.containsKey(accessor.id())) throw new IllegalArgumentException("Duplicate id value for " + accessor.id() + "!");
        values.put(accessor.id(), value);
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        if (!values.containsKey(accessor.id())) throw new IllegalArgumentException("Unknown data accessor " + accessor.id());
        return (T) values.get(accessor.id());
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        // The value is stored even when it is equal, and the entity is never called back or marked
        // dirty, unlike the game.
        m_135370_(accessor);
        values.put(accessor.id(), value);
    }

    public void standinCopyFrom(SynchedEntityData other) {
        values.putAll(other.values);
    }
}
