// Stand-in for Minecraft 1.20.1 (net.minecraft.core.Holder): a handle to a registry value.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    /** value */
    T m_203334_();

    /** A holder bound to a registry key. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) { this.key = key; this.value = value; }

        public T m_203334_() { return value; }

        public String toString() { return "Reference{" + key + "=" + value + "}"; }
    }
}
