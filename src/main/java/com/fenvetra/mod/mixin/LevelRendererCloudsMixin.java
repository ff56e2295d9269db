/*
 * Two hooks bracket each cloud draw. The head hook scales the alpha of the current shader color by
 * the fade factor and records that it did so. The return hook resets the color only when that
 * record is set. The flag is per-renderer state shared by both hooks, so they depend on running in
 * head-then-return order for every cloud pass.
 */
package com.fenvetra.mod.mixin;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;
import com.fenvetra.mod.client.BlackHoleRenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Fades the vanilla cloud layer by the factor that
 * {@link BlackHoleRenderPipeline#getVanillaCloudFadeFactor} reports for the camera
 * position. The hooks are marked {@code require = 0}, so a missing target does not fail.
 */
@Mixin(LevelRenderer.class)
public class LevelRendererCloudsMixin {
    /**
     * True only between a head hook that changed the shader color and the matching return hook.
     */
    @Unique
    private boolean singularity$fadedClouds = false;

    @Inject(method = "renderClouds", at = @At("HEAD"), require = 0)
    private void singularity$beforeRenderClouds(PoseStack poseStack, Matrix4f projectionMatrix,
                                                float partialTick, double camX, double camY, double camZ,
                                                CallbackInfo ci) {
        // Cleared before the level check, so that when no level is loaded the return hook leaves
        // the shader color as it is.
        singularity$fadedClouds = false;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;

        float fade = BlackHoleRenderPipeline.getVanillaCloudFadeFactor(mc.f_91073_, new Vec3(camX, camY, camZ));
        // Factors of 0.99 or above count as no fade and leave the color untouched. For example, a
        // factor of 0.5 turns an alpha of 1.0 into 0.5.
        if (fade < 0.99f) {
            float[] c = RenderSystem.getShaderColor();
            RenderSystem.setShaderColor(c[0], c[1], c[2], c[3] * fade);
            singularity$fadedClouds = true;
        }
    }

    @Inject(method = "renderClouds", at = @At("RETURN"), require = 0)
    private void singularity$afterRenderClouds(PoseStack poseStack, Matrix4f projectionMatrix,
                                               float partialTick, double camX, double camY, double camZ,
                                               CallbackInfo ci) {
        if (singularity$fadedClouds) {
            // Sets opaque white instead of restoring the exact color read in the head hook.
            RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
            singularity$fadedClouds = false;
        }
    }
}
