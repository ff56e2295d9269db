// Stand-in for Minecraft 1.20.1 (net.minecraft.core.HolderLookup): a HolderGetter that can list its elements.
package net.minecraft.core;

import java.util.stream.Stream;

public interface HolderLookup<T> extends HolderGetter<T> {
    /** listElements */
    Stream<Holder.Reference<T>> m_214062_();
}
