// Stand-in for Minecraft 1.20.1 (net.minecraft.core.HolderGetter): looks up holders by key.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface HolderGetter<T> {
    /** get */
    Optional<Holder.Reference<T>> m_254926_(ResourceKey<T> key);
}
