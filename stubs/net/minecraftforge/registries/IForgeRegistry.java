// Stand-in for Forge 1.20.1 (net.minecraftforge.registries): a registry of game objects by id.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<T> {
    ResourceKey<Registry<T>> getRegistryKey();

    T getValue(ResourceLocation id);

    ResourceLocation getKey(T value);

    boolean containsKey(ResourceLocation id);

    /** In registration order. */
    Collection<T> getValues();

    Set<ResourceLocation> getKeys();

    void register(ResourceLocation id, T value);
}
