/*
 * Runs the crimson singularity's server-side heat effects, with no state of its own. While bh
 * reports that it is destroying blocks, each tick samples random positions in a spherical band
 * between 1.6·r and the heat radius. Sampled blocks in the first group are removed, blocks in the
 * second group become one of two replacements, and blocks in the third group become
 * Blocks.f_50134_. Any other block is left unchanged. This path never calls canTearBlock, never
 * absorbs matter and never spawns debris. Separately, once every 140 ticks it triggers a pulse,
 * raises activity and emits sound and particles.
 */
package com.fenvetra.mod.entity.blackhole;

import com.fenvetra.mod.entity.BlackHoleEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Crimson — flame variant. A heat aura around the event horizon removes
 * some nearby blocks outright and bakes others into scorched variants.
 *
 * A pulse emits on a steady cadence.
 */
public final class CrimsonBehavior implements BlackHoleBehavior {

    /**
     * A single stateless instance is shared by all crimson black holes.
     */
    public static final CrimsonBehavior INSTANCE = new CrimsonBehavior();

    private CrimsonBehavior() {}

    @Override
    public void tickServer(BlackHoleEntity bh, ServerLevel serverLevel, float r) {
        RandomSource random = bh.getRandom();
        Vec3 center = bh.m_20182_();

        // Heat aura — remove or convert randomly sampled nearby blocks.
        if (bh.isDestroyingBlocks()) {
            double heatRadius = Mth.m_14008_(16D + r * 6.0D, 18D, 240D);
            // For example, r = 10 gives a heat radius of 76 with 45 samples. The radius caps at
            // 240 from r ≈ 37.3, and the sample count caps at 160 from r = 56.
            int checks = Mth.m_14045_((int) (20 + r * 2.5F), 20, 160);
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            for (int i = 0; i < checks; i++) {
                // The distance is uniform across the band, with no bias toward the horizon. Unlike
                // the terrain peel, there is no exposure test, so buried blocks are as likely to
                // be hit.
                double dist = r * 1.6D + random.m_188500_() * (heatRadius - r * 1.6D);
                double theta = random.m_188500_() * Math.PI * 2D;
                double cosPhi = 2D * random.m_188500_() - 1D;
                double sinPhi = Math.sqrt(Math.max(0D, 1D - cosPhi * cosPhi));
                pos.m_122178_(
                        Mth.m_14107_(center.f_82479_ + sinPhi * Math.cos(theta) * dist),
                        Mth.m_14107_(center.f_82480_ + cosPhi * dist),
                        Mth.m_14107_(center.f_82481_ + sinPhi * Math.sin(theta) * dist));
                if (!serverLevel.m_46739_(pos) || !serverLevel.m_46749_(pos)) continue;
                BlockState s = serverLevel.m_8055_(pos);
                if (s.m_60795_()) continue;
                if (s.m_60713_(Blocks.f_49990_) || s.m_60713_(Blocks.f_50126_) || s.m_60713_(Blocks.f_50354_)
                        || s.m_60713_(Blocks.f_50125_) || s.m_60713_(Blocks.f_50127_)) {
                    serverLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), BlackHoleTerrain.FAST_CARVE_FLAGS);
                } else if (s.m_60713_(Blocks.f_50069_) || s.m_60713_(Blocks.f_152550_) || s.m_60713_(Blocks.f_50652_)) {
                    // A converted block becomes Blocks.f_50450_ 35% of the time, otherwise
                    // Blocks.f_50137_.
                    serverLevel.m_7731_(pos, (random.m_188501_() < 0.35F ? Blocks.f_50450_ : Blocks.f_50137_).m_49966_(), BlackHoleTerrain.FAST_CARVE_FLAGS);
                } else if (s.m_60713_(Blocks.f_50440_) || s.m_60713_(Blocks.f_50493_)) {
                    serverLevel.m_7731_(pos, Blocks.f_50134_.m_49966_(), BlackHoleTerrain.FAST_CARVE_FLAGS);
                }
            }
        }

        // Fires when the tick count is 70 modulo 140, so a new entity waits 70 ticks for the first
        // pulse. Activity rises by 1.2 per pulse and is capped at 2.6.
        if (bh.f_19797_ % 140 == 70) {
            bh.setPulse(0.02F);
            bh.setActivity(Math.min(2.6F, bh.getActivity() + 1.2F));
            serverLevel.m_5594_(null, bh.m_20183_(), SoundEvents.f_215771_, SoundSource.AMBIENT, 2.8F, 0.42F);
            // Spawns 45 particles at the centre with a spread of 0.8·r on each axis, so the burst
            // widens with mass.
            serverLevel.m_8767_(
                    ParticleTypes.f_123756_,
                    center.f_82479_, center.f_82480_, center.f_82481_,
                    45, r * 0.8D, r * 0.8D, r * 0.8D,
                    0.6D);
        }
    }
}
