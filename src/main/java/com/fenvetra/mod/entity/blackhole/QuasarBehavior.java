/*
 * Each server tick of a hole that is destroying blocks samples random points in a cone along both
 * directions of the spin axis and erases or converts blocks there that
 * BlackHoleTerrain.canTearBlock allows. Every 5th entity tick it pushes living entities inside a
 * widened copy of that cone outward along the axis, sets them on fire and damages them. Every 48th
 * tick it may spawn a lightning bolt on the surface some distance from the hole. The singleton
 * holds no state; all randomness comes from the hole's random source.
 */
package com.fenvetra.mod.entity.blackhole;

import com.fenvetra.mod.entity.BlackHoleEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Relativistic jet: a widening cone along both directions of the spin axis that carves
 * blocks, hurls and burns entities inside it, and occasionally strikes lightning nearby.
 */
public final class QuasarBehavior implements BlackHoleBehavior {

    public static final QuasarBehavior INSTANCE = new QuasarBehavior();

    private QuasarBehavior() {}

    @Override
    public void tickServer(BlackHoleEntity bh, ServerLevel serverLevel, float r) {
        // This early return also disables the entity push and the lightning, not only the block
        // carving.
        if (!bh.isDestroyingBlocks()) return;
        RandomSource random = bh.getRandom();
        Vec3 axis = bh.getSpinAxis();
        Vec3 c = bh.m_20182_();

        // Jet length: 36..240 blocks, growing with the radius
        double jetLength = Mth.m_14008_(16.0D * r + 36.0D, 36.0D, 240.0D);
        // base radius of the jet cone
        double beamBaseR = Mth.m_14008_(0.55D * r + 1.2D, 1.5D, 14.0D);
        // expanding cone: radius grows by 0.08 per block along the axis
        final double coneSlope = 0.08D;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        // 12 + 1.4r samples clamped to 12..90: r=10 gives 26, r=60 gives 90.
        int samplesPerTick = Mth.m_14045_((int) (12.0f + 1.4f * r), 12, 90);
        for (int i = 0; i < samplesPerTick; i++) {
            // Even and odd samples alternate between the two ends of the jet, splitting the
            // samples evenly.
            double sign = (i % 2 == 0) ? 1.0D : -1.0D;
            // Distances along the axis start at 1.5r, so the hole's own core is skipped, and are
            // uniform up to jetLength.
            double distAlong = r * 1.5D + random.m_188500_() * (jetLength - r * 1.5D);
            double coneR = beamBaseR + distAlong * coneSlope;
            // u, v and axis form the frame for the cone's circular cross-section.
            Vec3 u = BlackHoleEntity.getDiskBasisU(axis);
            Vec3 v = axis.m_82537_(u).m_82541_();
            double ang = random.m_188500_() * Math.PI * 2.0D;
            // Taking the square root of a uniform value spreads points evenly over the disc's area
            // instead of clustering them at the centre.
            double rad = Math.sqrt(random.m_188500_()) * coneR;
            Vec3 target = c.m_82549_(axis.m_82490_(sign * distAlong))
                    .m_82549_(u.m_82490_(Math.cos(ang) * rad))
                    .m_82549_(v.m_82490_(Math.sin(ang) * rad));
            pos.m_122178_(Mth.m_14107_(target.f_82479_), Mth.m_14107_(target.f_82480_), Mth.m_14107_(target.f_82481_));
            if (!serverLevel.m_46739_(pos) || !serverLevel.m_46749_(pos)) continue;
            BlockState state = serverLevel.m_8055_(pos);
            if (state.m_60795_()) continue;
            if (!BlackHoleTerrain.canTearBlock(bh, state, pos, r, 0.2D)) continue;
            // near the funnel rim some blocks are converted instead of erased
            if (rad > coneR * 0.72D && (state.m_60713_(Blocks.f_49992_) || state.m_60713_(Blocks.f_49993_))) {
                serverLevel.m_7731_(pos, Blocks.f_50058_.m_49966_(), BlackHoleTerrain.FAST_CARVE_FLAGS);
            } else if (rad > coneR * 0.78D && state.m_60713_(Blocks.f_50069_)) {
                serverLevel.m_7731_(pos, Blocks.f_50450_.m_49966_(), BlackHoleTerrain.FAST_CARVE_FLAGS);
            } else {
                // everything else is erased
                serverLevel.m_7731_(pos, Blocks.f_50016_.m_49966_(), BlackHoleTerrain.FAST_CARVE_FLAGS);
            }
        }

        // Fast eject: throw entities parallel to the axis
        if (bh.f_19797_ % 5 == 0) {
            // The search box reaches about 0.65 × jetLength, e.g. 156 blocks for a 240-block jet,
            // while the along-axis test below allows up to jetLength.
            AABB beamBox = bh.m_20191_().m_82400_(jetLength * 0.65D);
            for (Entity e : serverLevel.m_6249_(bh, beamBox, e -> e.m_6084_() && e instanceof LivingEntity && !e.m_5833_())) {
                if (e instanceof Player p && p.m_7500_()) continue;
                // along is the signed projection onto the axis; its sign picks the jet the entity
                // is in and the direction of the push.
                double along = e.m_20182_().m_82546_(c).m_82526_(axis);
                // Entities within 1.4r of the centre along the axis are left alone.
                if (Math.abs(along) > r * 1.4D && Math.abs(along) < jetLength) {
                    double perpDist = e.m_20182_().m_82546_(c).m_82546_(axis.m_82490_(along)).m_82553_();
                    double coneR = beamBaseR + Math.abs(along) * coneSlope;
                    // only entities inside the slightly widened cone are hurled
                    if (perpDist < coneR * 1.3D) {
                        e.m_20254_(5);
                        Vec3 ejectDir = axis.m_82490_(Math.signum(along) * 0.55D);
                        // The 0.55 push is added to the existing motion, so it stacks over
                        // repeated passes every 5 ticks.
                        e.m_20256_(e.m_20184_().m_82549_(ejectDir));
                        e.f_19864_ = true;
                        e.m_6469_(serverLevel.m_269111_().m_269387_(), 4.0f);
                    }
                }
            }
        }

        // Occasional lightning strikes on the surface around the hole
        if (bh.f_19797_ % 48 == 0 && random.m_188501_() < 0.65f) {
            double ang = random.m_188500_() * Math.PI * 2.0D;
            // Strike distance ranges from 2.5r + 6 to 7.5r + 6: r=4 gives 16 to 36 blocks.
            double rad = r * (2.5D + random.m_188500_() * 5.0D) + 6.0D;
            int lx = Mth.m_14107_(c.f_82479_ + Math.cos(ang) * rad);
            int lz = Mth.m_14107_(c.f_82481_ + Math.sin(ang) * rad);
            BlockPos strikePos = new BlockPos(lx, Mth.m_14107_(c.f_82480_), lz);
            if (serverLevel.m_46749_(strikePos)) {
                // The bolt's height comes from the surface heightmap of that column; the hole's y
                // is used only for the check above.
                int ly = serverLevel.m_6924_(Heightmap.Types.WORLD_SURFACE, lx, lz);
                LightningBolt bolt = EntityType.f_20465_.m_20615_(serverLevel);
                if (bolt != null) {
                    bolt.m_6027_(lx + 0.5, ly, lz + 0.5);
                    bolt.m_20874_(false);
                    serverLevel.m_7967_(bolt);
                }
            }
        }
    }
}
