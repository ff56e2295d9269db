// Stand-in for Minecraft 1.20.1 (net.minecraft.core.HolderLookup): a HolderGetter over a registry.
package net.minecraft.core;

public interface HolderLookup<T> extends HolderGetter<T> {
}
