/*
 * Every interval ticks, while fewer than 90 pieces are active, spawns one OrbitingDebrisEntity
 * just outside the hole moving outward in an upward-tilted direction, raises the hole's debris
 * count and its activity. Every 25 ticks it gives an effect to non-spectator players in a box
 * around the hole. It destroys no blocks; the ejected block states come from a fixed table.
 */
package com.fenvetra.mod.entity.blackhole;

import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.OrbitingDebrisEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** White hole: ejects debris outward and grants regeneration to nearby players. */
public final class WhiteHoleBehavior implements BlackHoleBehavior {

    public static final WhiteHoleBehavior INSTANCE = new WhiteHoleBehavior();

    // Blocks the white hole throws out as debris
    private static final BlockState[] EJECT_BLOCKS = new BlockState[]{
            Blocks.f_50080_.m_49966_(),
            Blocks.f_152550_.m_49966_(),
            Blocks.f_50137_.m_49966_(),
            Blocks.f_152490_.m_49966_(),
            Blocks.f_50723_.m_49966_(),
            Blocks.f_152467_.m_49966_(),
            Blocks.f_152474_.m_49966_(),
            Blocks.f_50141_.m_49966_()
    };

    private WhiteHoleBehavior() {}

    @Override
    public void tickServer(BlackHoleEntity bh, ServerLevel serverLevel, float r) {
        RandomSource random = bh.getRandom();
        Vec3 c = bh.m_20182_();

        // --- emission: eject debris upward, capped at 90 active pieces ---
        int interval = Mth.m_14045_((int) (14.0f - 0.25f * r), 3, 14);
        // The interval is 14 - 0.25r clamped to 3..14: r=20 gives 9, r of 44 or more gives 3.
        if (bh.f_19797_ % interval == 0 && bh.getActiveDebrisCount() < 90) {
            double theta = random.m_188500_() * Math.PI * 2.0D;
            // cosPhi in 0.2..0.95 keeps every direction above the horizontal, roughly 18 to 78
            // degrees from vertical.
            double cosPhi = 0.2D + 0.75D * random.m_188500_();
            double sinPhi = Math.sqrt(Math.max(0.0D, 1.0D - cosPhi * cosPhi));
            Vec3 dir = new Vec3(sinPhi * Math.cos(theta), cosPhi, sinPhi * Math.sin(theta));
            // Spawning at 1.45r + 1.2 along the direction places the debris beyond the hole's
            // radius.
            Vec3 spawnPos = c.m_82549_(dir.m_82490_(r * 1.45D + 1.2D));
            // Speed is 0.65 + min(0.04r, 1.2) plus up to 0.45: r=10 gives 1.05 to 1.5.
            Vec3 vel = dir.m_82490_(0.65D + Math.min(r * 0.04D, 1.2D) + random.m_188500_() * 0.45D);
            BlockState block = EJECT_BLOCKS[random.m_188503_(EJECT_BLOCKS.length)];
            float debrisScale = Mth.m_14036_(0.9f + 0.04f * r, 0.9f, 3.0f);
            OrbitingDebrisEntity ejected = OrbitingDebrisEntity.create(serverLevel, spawnPos, block, bh.m_19879_(), vel, debrisScale, true);
            serverLevel.m_7967_(ejected);
            // Each spawn raises the hole's count, which the 90-piece cap above reads.
            bh.incrementActiveDebris();
            // Activity rises by 0.15 per spawn and stops at 2.0.
            bh.setActivity(Math.min(2.0f, bh.getActivity() + 0.15f));
        }

        // --- regeneration for nearby players ---
        if (bh.f_19797_ % 25 == 0) {
            // 8r + 20 with bounds 22..140: r=0 gives 22 from the floor, r=10 gives 100.
            double healR = Mth.m_14008_(8.0D * r + 20.0D, 22.0D, 140.0D);
            for (Player player : serverLevel.m_45976_(Player.class, bh.m_20191_().m_82400_(healR))) {
                if (player.m_5833_()) continue;
                player.m_7292_(new MobEffectInstance(MobEffects.f_19605_, 50, 1, true, false));
            }
        }
    }
}
