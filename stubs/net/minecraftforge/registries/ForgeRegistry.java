// Stand-in for Forge 1.20.1 (net.minecraftforge.registries): plain map-backed registry.
package net.minecraftforge.registries;

import java.util.*;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<T> implements IForgeRegistry<T> {
    private final ResourceKey<Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> byValue = new IdentityHashMap<>();

    public ForgeRegistry(ResourceKey<Registry<T>> key) { this.key = key; }

    @Override public ResourceKey<Registry<T>> getRegistryKey() { return key; }
    /**
     * An unknown id gives null in this stub, whereas Forge's registry gives its default entry for
     * defaulted registries, such as air for items.
     */
    @Override public T getValue(ResourceLocation id) { return byId.get(id); }
    @Override public ResourceLocation getKey(T value) { return byValue.get(value); }
    @Override public boolean containsKey(ResourceLocation id) { return byId.containsKey(id); }
    @Override public Collection<T> getValues() { return Collections.unmodifiableCollection(byId.values()); }
    @Override public Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(byId.keySet()); }

    @Override
    public void register(ResourceLocation id, T value) {
        Objects.requireNonNull(value, "value");
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        if (byValue.containsKey(value)) throw new IllegalStateException("Object registered twice: " + byValue.get(value) + " and " + id);
        byId.put(id, value);
        byValue.put(value, id);
    }

    @Override
    public String toString() { return "Registry[" + key.m_135782_() + "]"; }
}
