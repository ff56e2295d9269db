// Stand-in for Minecraft 1.20.1 (net.minecraft.core.Registry): a keyed registry of values.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** getHolderOrThrow */
    Holder.Reference<T> m_246971_(ResourceKey<T> key);

    /** Insertion-ordered registry used by the stand-in. */
    final class Mapped<T> implements Registry<T>, HolderLookup<T> {
        private final ResourceKey<? extends Registry<T>> key;
        private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();

        public Mapped(ResourceKey<? extends Registry<T>> key) { this.key = key; }

        @SuppressWarnings("unchecked")
        public void register(ResourceLocation id, T value) {
            // No freeze check here, so writes work at any time, whereas a frozen vanilla registry
            // rejects them with an exception.
            byId.put(id, new Holder.Reference<>(ResourceKey.m_135785_((ResourceKey<Registry<T>>) key, id), value));
        }

        public Holder.Reference<T> m_246971_(ResourceKey<T> k) {
            return m_254926_(k).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + k));
        }

        public Optional<Holder.Reference<T>> m_254926_(ResourceKey<T> k) {
            return k.m_211136_().equals(key.m_135782_()) ? Optional.ofNullable(byId.get(k.m_135782_())) : Optional.empty();
        }

        public String toString() { return "Registry[" + key.m_135782_() + "]"; }
    }
}
