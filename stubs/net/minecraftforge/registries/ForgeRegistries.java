// Stand-in for Forge 1.20.1 (net.minecraftforge.registries): the registries mods fill (items, entity types, creative tabs, others by key).
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

public final class ForgeRegistries {
    private static final Map<ResourceKey<?>, IForgeRegistry<?>> BY_KEY = new LinkedHashMap<>();

    public static final IForgeRegistry<Item> ITEMS = forKey(Registries.f_256913_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = forKey(Registries.f_256939_);
    public static final IForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS = forKey(Registries.f_279569_);

    private ForgeRegistries() {}

    /** The registry for a registry key (created empty on first request; minecraft:item etc. give the constants above). */
    @SuppressWarnings("unchecked")
    public static synchronized <T> IForgeRegistry<T> forKey(ResourceKey<? extends Registry<T>> key) {
        return (IForgeRegistry<T>) BY_KEY.computeIfAbsent(key, k -> new ForgeRegistry<>((ResourceKey<Registry<T>>) key));
    }

    /** Every registry in creation order: items, entity types, creative tabs, then the rest. */
    public static synchronized List<IForgeRegistry<?>> all() { return new ArrayList<>(BY_KEY.values()); }
}
