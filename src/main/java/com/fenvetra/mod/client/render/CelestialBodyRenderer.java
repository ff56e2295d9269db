/*
 * Renderer for celestial body entities that draws nothing. Its draw method is empty, its
 * visibility test always passes, and the constructor zeroes the inherited fields f_114477_ and
 * f_114478_.
 */
package com.fenvetra.mod.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.fenvetra.mod.entity.CelestialBodyEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.InventoryMenu;

public class CelestialBodyRenderer extends EntityRenderer<CelestialBodyEntity> {
    public CelestialBodyRenderer(EntityRendererProvider.Context context) {
        super(context);
        this.f_114477_ = 0.0F;
        this.f_114478_ = 0.0F;
    }

    @Override
    public void m_7392_(CelestialBodyEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        // Nothing is drawn by the entity renderer.
    }

    @Override
    public boolean m_5523_(CelestialBodyEntity entity, Frustum frustum, double camX, double camY, double camZ) {
        // Returns true whatever the frustum or camera position, so this check never rejects the
        // entity.
        return true;
    }

    @Override
    public ResourceLocation m_5478_(CelestialBodyEntity entity) {
        // Every entity gets the same InventoryMenu atlas location.
        return InventoryMenu.f_39692_;
    }
}
