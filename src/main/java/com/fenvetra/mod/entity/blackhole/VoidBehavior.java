/*
 * Runs each server tick. While block destruction is on, it samples random points in a spherical
 * shell from 1.5r out to entropyRadius, and any tearable block with light emission of at least 6
 * is replaced or erased while the hole absorbs 0.01 matter per block. Every 20th tick it applies
 * one effect to living entities in a box around the hole and a second one to those closer than 6r
 * + 14. This entity pass runs even when block destruction is off.
 */
package com.fenvetra.mod.entity.blackhole;

import com.fenvetra.mod.entity.BlackHoleEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Void hole: sparse erasure of light sources throughout its volume and passive
 * debuffs on nearby living entities.
 */
public final class VoidBehavior implements BlackHoleBehavior {

    public static final VoidBehavior INSTANCE = new VoidBehavior();

    private VoidBehavior() {}

    @Override
    public void tickServer(BlackHoleEntity bh, ServerLevel serverLevel, float r) {
        RandomSource random = bh.getRandom();
        // 8r + 26 clamped to 26..220: r=5 gives 66.
        double entropyRadius = Mth.m_14008_(8.0D * r + 26.0D, 26.0D, 220.0D);
        Vec3 c = bh.m_20182_();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        if (bh.isDestroyingBlocks()) {
            // 24 + 3.5r checks clamped to 24..180: r=10 gives 59.
            int checks = Mth.m_14045_((int) (24.0f + 3.5f * r), 24, 180);
            for (int i = 0; i < checks; i++) {
                double dist = r * 1.5D + random.m_188500_() * (entropyRadius - r * 1.5D);
                double theta = random.m_188500_() * Math.PI * 2.0D;
                // Uniform cosPhi with uniform theta spreads directions evenly over the sphere; the
                // distance itself is uniform, so points are denser near the inner radius. Math.max
                // keeps the square root's argument from going negative through rounding.
                double cosPhi = 2.0D * random.m_188500_() - 1.0D;
                double sinPhi = Math.sqrt(Math.max(0.0D, 1.0D - cosPhi * cosPhi));
                pos.m_122178_(
                        Mth.m_14107_(c.f_82479_ + sinPhi * Math.cos(theta) * dist),
                        Mth.m_14107_(c.f_82480_ + cosPhi * dist),
                        Mth.m_14107_(c.f_82481_ + sinPhi * Math.sin(theta) * dist)
                );
                if (!serverLevel.m_46739_(pos) || !serverLevel.m_46749_(pos)) continue;
                BlockState state = serverLevel.m_8055_(pos);
                // only bright light sources are targeted
                if (state.getLightEmission(serverLevel, pos) < 6) continue;
                if (!BlackHoleTerrain.canTearBlock(bh, state, pos, r, 0.2D)) continue;
                // depending on the block's shape it is replaced or erased
                if (state.m_60804_(serverLevel, pos)) {
                    serverLevel.m_7731_(pos, Blocks.f_50723_.m_49966_(), BlackHoleTerrain.FAST_CARVE_FLAGS);
                } else {
                    serverLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), BlackHoleTerrain.FAST_CARVE_FLAGS);
                }
                // Absorption counts each changed block, whether it was replaced or erased.
                bh.absorbMatter(0.01D);
            }
        }

        if (bh.f_19797_ % 20 == 0) {
            // The box reaches about 0.65 × entropyRadius beyond the hole's own box.
            AABB box = bh.m_20191_().m_82400_(entropyRadius * 0.65D);
            for (LivingEntity living : serverLevel.m_6443_(LivingEntity.class, box, LivingEntity::m_6084_)) {
                if (living instanceof Player p && (p.m_7500_() || p.m_5833_())) continue;
                living.m_7292_(new MobEffectInstance(MobEffects.f_216964_, 60, 0, true, false));
                // Inner range example: r=5 gives 44 blocks from the centre.
                if (living.m_20182_().m_82554_(c) < r * 6.0D + 14.0D) {
                    living.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 45, 0, true, false));
                }
            }
        }
    }
}
