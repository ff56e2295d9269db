// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.entity.EntityTypeTest): a typed filter over entities.
package net.minecraft.world.level.entity;

public interface EntityTypeTest<B, T extends B> {
    T m_141992_(B entity);
}
