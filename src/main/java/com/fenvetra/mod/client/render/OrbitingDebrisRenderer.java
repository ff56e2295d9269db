/*
 * Draws a debris entity as block models, either one block state or a land chunk made of many
 * states at stored offsets. States holding a fluid or with an invisible shape are swapped for
 * drawable ones. The model is scaled by the visual scale. When the debris is tethered and hot, it
 * is turned to face its black hole, stretched toward it, and shrunk near maximum heat.
 * Interpolated spin is then applied, and hot or ejected debris ignores world light. Every pose
 * push is matched by a pop before the base renderer is called.
 */
package com.fenvetra.mod.client.render;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;
import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.OrbitingDebrisEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.client.model.data.ModelData;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class OrbitingDebrisRenderer extends EntityRenderer<OrbitingDebrisEntity> {

    private final BlockRenderDispatcher blockRenderer;

    public OrbitingDebrisRenderer(EntityRendererProvider.Context context) {
        super(context);
        // The context's block dispatcher draws every block on both paths.
        this.blockRenderer = context.m_234597_();
        // Only f_114477_ is zeroed here; f_114478_ keeps its inherited value.
        this.f_114477_ = 0.0F;
    }

    @Override
    public void m_7392_(OrbitingDebrisEntity entity, float entityYaw, float partialTick, PoseStack poseStack, MultiBufferSource buffer, int packedLight) {
        BlockState state = entity.getBlockState();
        FluidState fluid = state.m_60819_();
        // States holding any fluid, or with an invisible shape, are replaced: one of two fixed
        // blocks is chosen by fluid tag, and a third default covers everything else, so the
        // single-block path always has something to draw.
        if (!fluid.m_76178_() || state.m_60799_() == RenderShape.INVISIBLE) {
            if (fluid.m_205070_(FluidTags.f_13132_)) {
                state = Blocks.f_50450_.m_49966_();
            } else if (fluid.m_205070_(FluidTags.f_13131_)) {
                state = Blocks.f_50211_.m_49966_();
            } else {
                state = Blocks.f_50069_.m_49966_();
            }
        }

        float heat = entity.getHeat();
        float baseScale = entity.getVisualScale();
        // This outer push is popped on both exit paths before the base renderer runs.
        poseStack.m_85836_();
        poseStack.m_85841_(baseScale, baseScale, baseScale);

        // Alignment applies only when the debris is not ejected, its parent id resolves to a
        // BlackHoleEntity, and heat exceeds 0.05.
        if (!entity.isEjected()) {
            Entity parent = entity.m_9236_().m_6815_(entity.getBlackHoleId());
            if (parent instanceof BlackHoleEntity bh && heat > 0.05f) {
                Vec3 debrisPos = entity.m_20318_(partialTick);
                Vec3 toBh = bh.m_20318_(partialTick).m_82546_(debrisPos);
                double dist = toBh.m_82553_();
                // Skipping very small distances avoids dividing by nearly zero when normalising.
                if (dist > 0.1) {
                    Vec3 dir = toBh.m_82490_(1.0 / dist);
                    // Turns local +Y onto the unit direction to the hole, so the Y scale below
                    // stretches toward it.
                    Quaternionf alignQ = new Quaternionf().rotationTo(new Vector3f(0, 1, 0), new Vector3f((float)dir.f_82479_, (float)dir.f_82480_, (float)dir.f_82481_));
                    poseStack.m_252781_(alignQ);
                    // Stretch along the direction to the black hole as heat rises.
                    float stretchAmt = entity.isLandChunk() ? 0.55f : 1.75f;
                    float stretchY = 1.0f + heat * stretchAmt;
                    float squishXZ = Math.max(0.26f, 1.0f - heat * (entity.isLandChunk() ? 0.30f : 0.66f));
                    
                    // Shrink away as heat nears its maximum
                    float fadeScale = 1.0f;
                    // Above heat 0.85 the whole model shrinks: heat 0.9 gives 0.667, and heat 1.0
                    // gives 0, clamped to 0.15, so it never vanishes entirely.
                    if (heat > 0.85f) {
                        float fadeT = (1.0f - heat) / 0.15f;
                        fadeScale = Mth.m_14036_(fadeT, 0.15f, 1.0f);
                    }
                    poseStack.m_85841_(squishXZ * fadeScale, stretchY * fadeScale, squishXZ * fadeScale);
                }
            }
        }
        // Animated rotation
        float rx = Mth.m_14179_(partialTick, entity.prevRotX, entity.rotX);
        float ry = Mth.m_14179_(partialTick, entity.prevRotY, entity.rotY);
        float rz = Mth.m_14179_(partialTick, entity.prevRotZ, entity.rotZ);
        poseStack.m_252781_(Axis.f_252529_.m_252977_(rx));
        poseStack.m_252781_(Axis.f_252436_.m_252977_(ry));
        poseStack.m_252781_(Axis.f_252403_.m_252977_(rz));

        // Hot or ejected debris is drawn full bright.
        int light = (heat > 0.35f || entity.isEjected()) ? 0xF000F0 : packedLight;

        // Render land chunks block-by-block
        if (entity.isLandChunk()) {
            // Each block is offset by its stored position minus 0.5, which places the block
            // model's center at that offset from the entity origin.
            int chunkCount = entity.getChunkBlockCount();
            for (int i = 0; i < chunkCount; i++) {
                BlockState chunkState = entity.getChunkState(i);
                if (chunkState.m_60795_()) continue; // skip air
                // Fluids are swapped for solid stand-ins; other invisible states are skipped
                FluidState chunkFluid = chunkState.m_60819_();
                // Unlike the single-block path, states that are invisible but not fluids are
                // skipped here rather than replaced.
                if (!chunkFluid.m_76178_() || chunkState.m_60799_() == RenderShape.INVISIBLE) {
                    if (chunkFluid.m_205070_(FluidTags.f_13132_)) chunkState = Blocks.f_50450_.m_49966_();
                    else if (chunkFluid.m_205070_(FluidTags.f_13131_)) chunkState = Blocks.f_50211_.m_49966_();
                    else continue;
                }
                poseStack.m_85836_();
                poseStack.m_85837_(entity.getChunkOffsetX(i) - 0.5, entity.getChunkOffsetY(i) - 0.5, entity.getChunkOffsetZ(i) - 0.5);
                // One particular block draws with a different render type from all others; the
                // single-block path below uses the same rule.
                RenderType chunkType = chunkState.m_60713_(Blocks.f_50211_) ? RenderType.m_110466_() : RenderType.m_110463_();
                blockRenderer.renderSingleBlock(chunkState, poseStack, buffer, light, OverlayTexture.f_118083_, ModelData.EMPTY, chunkType);
                poseStack.m_85849_();
            }
            // Pops the outer pose pushed before scaling, and returns early so the single-block
            // draw below is skipped.
            poseStack.m_85849_();
            super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
            return;
        }

        poseStack.m_85837_(-0.5, -0.5, -0.5); // Center the block

        RenderType renderType = state.m_60713_(Blocks.f_50211_) ? RenderType.m_110466_() : RenderType.m_110463_();
        blockRenderer.renderSingleBlock(state, poseStack, buffer, light, OverlayTexture.f_118083_, ModelData.EMPTY, renderType);
        poseStack.m_85849_();
        // The base renderer runs after the pop, so it sees the untransformed pose.
        super.m_7392_(entity, entityYaw, partialTick, poseStack, buffer, packedLight);
    }

    @Override
    public ResourceLocation m_5478_(OrbitingDebrisEntity entity) {
        return InventoryMenu.f_39692_; // Blocks standard atlas
    }
}
