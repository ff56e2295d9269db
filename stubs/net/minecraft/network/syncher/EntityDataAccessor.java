// Stand-in for Minecraft 1.20.1 (net.minecraft.network.syncher.EntityDataAccessor): the handle of one synced value.
package net.minecraft.network.syncher;

public record EntityDataAccessor<T>(int id) {
}
