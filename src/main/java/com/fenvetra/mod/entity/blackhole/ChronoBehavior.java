/*
 * Applies the chrono singularity's effects each server tick, with no state of its own beyond what
 * it reads from the entity. On every second tick it advances the level's day time by an amount
 * that grows with mass. It then collects nearby entities, excluding black holes, debris and
 * spectators. Each non-player inside the sphere has its velocity scaled down more strongly toward
 * the centre, and living ones receive an effect every 15 ticks. A pulse is set every 95 ticks.
 */
package com.fenvetra.mod.entity.blackhole;

import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.OrbitingDebrisEntity;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Chrono singularity — a time-dilation bubble around the event horizon.
 * It pushes the world's day time forward, drags the velocity of non-player
 * entities inside the bubble and periodically applies Slowness to living
 * ones.
 */
public final class ChronoBehavior implements BlackHoleBehavior {

    /**
     * A single stateless instance serves every chrono black hole; per-entity data lives in bh.
     */
    public static final ChronoBehavior INSTANCE = new ChronoBehavior();

    private ChronoBehavior() {}

    @Override
    public void tickServer(BlackHoleEntity bh, ServerLevel serverLevel, float r) {
        double bubbleRadius = Mth.m_14008_(26D + r * 9.5D, 28D, 260D);
        Vec3 center = bh.m_20182_();

        // Every other tick, advance the day time; bigger masses advance it faster.
        if (bh.f_19797_ % 2 == 0) {
            // For example, r = 10 gives 6 per even tick, so 3 per tick on average. The 35 cap is
            // reached near r = 73.
            long timeAdvance = Mth.m_14045_((int) (2F + r * 0.45F), 2, 35);
            serverLevel.m_8615_(serverLevel.m_46468_() + timeAdvance);
        }

        AABB box = bh.m_20191_().m_82400_(bubbleRadius);
        List<Entity> entities = serverLevel.m_6249_(bh, box, candidate ->
                candidate.m_6084_() && !(candidate instanceof BlackHoleEntity)
                        && !(candidate instanceof OrbitingDebrisEntity)
                        && !candidate.m_5833_());

        for (Entity e : entities) {
            if (e instanceof Player) continue;
            double dist = e.m_20182_().m_82554_(center);
            // The query box is a cube, so this distance test trims its corners to a sphere.
            if (dist >= bubbleRadius) continue;
            // Time dilation: drag entity velocity harder closer to the center.
            double dilation = Mth.m_14008_(dist / bubbleRadius, 0.08D, 0.85D);
            e.m_20256_(e.m_20184_().m_82490_(0.15D + 0.65D * dilation));
            e.f_19864_ = true;
            if (e instanceof LivingEntity living && bh.f_19797_ % 15 == 0) {
                // Amplifier 4 applies inside 45% of the radius and 2 beyond it. The 35-tick
                // duration outlasts the 15-tick reapply period, so coverage is continuous.
                int amp = dilation < 0.45D ? 4 : 2;
                living.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 35, amp, true, false));
            }
        }

        // Periodic pulse.
        if (bh.f_19797_ % 95 == 0) {
            bh.setPulse(0.02F);
        }
    }
}
