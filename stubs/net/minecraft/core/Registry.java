// Stand-in for Minecraft 1.20.1 (net.minecraft.core.Registry): a keyed registry of values.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Stream;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** getHolderOrThrow */
    Holder.Reference<T> m_246971_(ResourceKey<T> key);

    /** get; null if absent */
    T m_7745_(ResourceLocation id);

    /** getKey; null if absent */
    ResourceLocation m_7981_(T value);

    ResourceKey<? extends Registry<T>> key();

    HolderLookup<T> asLookup();

    /** Insertion-ordered registry used by the stand-in. */
    final class Mapped<T> implements Registry<T>, HolderLookup<T> {
        private final ResourceKey<? extends Registry<T>> key;
        private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
        private final Map<T, ResourceLocation> byValue = new LinkedHashMap<>();

        public Mapped(ResourceKey<? extends Registry<T>> key) { this.key = key; }

        @SuppressWarnings("unchecked")
        public void register(ResourceLocation id, T value) {
            Holder.Reference<T> old = byId.put(id, new Holder.Reference<>(ResourceKey.m_135785_((ResourceKey<Registry<T>>) key, id), value));
            if (old != null) byValue.remove(old.m_203334_());
            byValue.put(value, id);
        }

        public Holder.Reference<T> m_246971_(ResourceKey<T> k) {
            return m_254926_(k).orElseThrow(() -> new IllegalStateException("Missing key in " + key + ": " + k));
        }

        public Optional<Holder.Reference<T>> m_254926_(ResourceKey<T> k) {
            return k.m_211136_().equals(key.m_135782_()) ? Optional.ofNullable(byId.get(k.m_135782_())) : Optional.empty();
        }

        public Stream<Holder.Reference<T>> m_214062_() { return byId.values().stream(); }

        public T m_7745_(ResourceLocation id) {
            Holder.Reference<T> h = byId.get(id);
            return h == null ? null : h.m_203334_();
        }

        public ResourceLocation m_7981_(T value) { return byValue.get(value); }

        public ResourceKey<? extends Registry<T>> key() { return key; }

        public HolderLookup<T> asLookup() { return this; }

        public int size() { return byId.size(); }

        public String toString() { return "Registry[" + key.m_135782_() + "]"; }
    }
}
