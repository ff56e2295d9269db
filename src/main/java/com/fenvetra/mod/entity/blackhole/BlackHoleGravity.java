/*
 * Applies one tick of a black hole's gravity to nearby entities other than black holes and
 * orbiting debris. Each entity is pulled, or pushed for repulsive types, along the line to the
 * centre, with an added swirl around the spin axis and lift, and its speed is capped. Close
 * encounters are then resolved. Plunging players and flying creative players get their own
 * handling, and anything crossing the horizon is handed to PlungeTracker, killed or removed.
 */
package com.fenvetra.mod.entity.blackhole;

import com.fenvetra.mod.config.SingularityConfig;
import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.BlackHoleType;
import com.fenvetra.mod.entity.OrbitingDebrisEntity;
import com.fenvetra.mod.registry.ModDamageTypes;

import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Física gravitacional: atração, redemoinho, horizonte de eventos.
 */
public final class BlackHoleGravity {
    private BlackHoleGravity() {}

    public static void apply(BlackHoleEntity bh, float r, BlackHoleType type) {
        // Reach is r × 9.5 + 26 clamped to 28..440, so r = 1 gives 35.5, or 44.4 for VOID.
        double gravityRadius = Mth.m_14008_(r * 9.5 + 26.0, 28.0, 440.0)
                * (type == BlackHoleType.VOID ? 1.25 : 1.0);
        AABB box = new AABB(
                bh.m_20185_() - gravityRadius, bh.m_20186_() - gravityRadius, bh.m_20189_() - gravityRadius,
                bh.m_20185_() + gravityRadius, bh.m_20186_() + gravityRadius, bh.m_20189_() + gravityRadius);
        Vec3 center = bh.m_20182_();
        Vec3 spinAxis = bh.getSpinAxis();
        // The direction comes only from the repulsive flag, since the type multiplier is taken as
        // an absolute value.
        double gravSign = type.repulsive ? -1.0 : 1.0;
        double gravMult = SingularityConfig.COMMON.gravityMultiplier.get() * Math.abs(type.gravityMult);
        boolean pullCreativeNear = SingularityConfig.COMMON.pullCreativeNearHorizon.get();

        // Strength grows quadratically with radius: r = 1 gives 5.54 times the multiplier.
        double gm = (1.0 + r * 4.2 + r * r * 0.34) * gravMult;

        List<Entity> entities = bh.m_9236_().m_6249_(bh, box, e ->
                e.m_6084_() && !(e instanceof BlackHoleEntity)
                        && !(e instanceof OrbitingDebrisEntity) && !e.m_5833_());

        ServerLevel serverLevel = bh.m_9236_() instanceof ServerLevel sl ? sl : null;
        for (Entity entity : entities) {
            Vec3 entityCenter = entity.m_20182_().m_82520_(0, entity.m_20206_() * 0.5, 0);
            Vec3 toCenter = center.m_82546_(entityCenter);
            double distSq = toCenter.m_82556_();
            // The query box is a cube, so this trims its corners down to a sphere.
            if (distSq > gravityRadius * gravityRadius) continue;
            // Distance is floored at 0.2 so that the direction never divides by zero.
            double dist = Math.sqrt(Math.max(distSq, 0.04));
            Vec3 radialDir = toCenter.m_82490_(1.0 / dist);

            if (entity instanceof Player player) {
                // Players mid-plunge or in its grace period get no force at all.
                if (PlungeTracker.isPlayerInPlunge(player.m_20148_())
                        || serverLevel != null && PlungeTracker.hasPlungeGrace(serverLevel, player.m_20148_())) {
                    continue;
                }
                // Criativo voando: imune à gravidade normal; buracos repulsivos só o empurram,
                // os demais só o puxam perto do horizonte se pullCreativeNearHorizon estiver ativo.
                if (player.m_7500_() && player.m_150110_().f_35935_) {
                    if (type.repulsive) {
                        // r = 1 gives a reach of 10.5. At distance 5, prox is 0.52 and the added
                        // outward push is about 0.93.
                        double repelRange = r * 4.5 + 6.0;
                        if (dist < repelRange) {
                            double prox = 1.0 - dist / repelRange;
                            player.m_20256_(player.m_20184_().m_82549_(radialDir.m_82490_(-0.35 - prox * 1.1)));
                            player.f_19864_ = true;
                        }
                    } else if (pullCreativeNear) {
                        double creativeCaptureRadius = r * 4.8 + 5.5;
                        if (dist > creativeCaptureRadius) continue;
                        double prox = Mth.m_14008_(1.0 - dist / creativeCaptureRadius, 0.0, 1.0);
                        // r = 1 at distance 5 gives prox 0.515 and a pull speed of about 0.30.
                        double pullSpeed = 0.09 + prox * prox * (0.72 + Math.min(r * 0.055, 1.05));
                        Vec3 swirl = spinAxis.m_82537_(radialDir);
                        Vec3 creativeMove = radialDir.m_82490_(pullSpeed);
                        if (swirl.m_82556_() > 1.0E-4) {
                            creativeMove = creativeMove.m_82549_(swirl.m_82541_().m_82490_(pullSpeed * 0.42 * type.swirlMult));
                        }
                        // The existing velocity is damped to 65% so that the pull dominates over
                        // drift.
                        player.m_20256_(player.m_20184_().m_82490_(0.65).m_82549_(creativeMove));
                        player.f_19864_ = true;

                        // Close in, server players are also moved ahead by 55% of the move, so the
                        // capture does not rely on velocity alone.
                        if (dist < r * 2.6 + 2.5 && player instanceof ServerPlayer sp) {
                            Vec3 nextPos = sp.m_20182_().m_82549_(creativeMove.m_82490_(0.55));
                            sp.f_8906_.m_9774_(nextPos.f_82479_, nextPos.f_82480_, nextPos.f_82481_, sp.m_146908_(), sp.m_146909_());
                        }
                        if (dist < r * 1.25 + 0.65) {
                            PlungeTracker.start(bh, player);
                        }
                    }
                    continue;
                }
            }

            // The softening terms keep the pull finite near the centre. For r = 1 at distance 10
            // it is 5.54 / 101.1 ≈ 0.055.
            double accel = gm / (distSq + r * r * 0.3 + 1.8);
            double edgeFactor = Mth.m_14008_(1.0 - dist / gravityRadius, 0.0, 1.0);
            // A smoothstep fade toward the edge, applied through 0.28 + 0.72 × edgeFactor, never
            // drops below 28% of the raw pull. At distance 10 the factor is ≈ 0.81.
            edgeFactor = edgeFactor * edgeFactor * (3.0 - 2.0 * edgeFactor);
            accel = Math.min(accel * (0.28 + 0.72 * edgeFactor), 0.85);

            Vec3 totalForce = radialDir.m_82490_(accel * gravSign);
            Vec3 swirl = spinAxis.m_82537_(radialDir);
            double swirlLen = swirl.m_82553_();
            // The swirl is normalised and reaches only within r × 12 + 14, fading linearly to zero
            // there.
            if (swirlLen > 1.0E-4 && dist < r * 12.0 + 14.0) {
                double swirlStrength = accel * 0.56 * type.swirlMult * Mth.m_14008_(1.0 - dist / (r * 12.0 + 14.0), 0.0, 1.0);
                totalForce = totalForce.m_82549_(swirl.m_82490_(swirlStrength / swirlLen));
            }
            if (accel > 0.03 && !entity.m_20068_()) {
                // Lift is capped at 0.08 and applies only once the pull exceeds 0.03.
                totalForce = totalForce.m_82520_(0, Math.min(0.08, accel * 0.65), 0);
                entity.f_19789_ = 0.0F;
            }

            Vec3 newVel = entity.m_20184_().m_82549_(totalForce);
            double maxSpeed = 3.0;
            if (newVel.m_82556_() > maxSpeed * maxSpeed) {
                newVel = newVel.m_82541_().m_82490_(maxSpeed);
            }
            entity.m_20256_(newVel);
            entity.f_19864_ = true;

            if (type.repulsive) {
                if (dist < r * 1.5 + 1.0) {
                    // Inside r × 1.5 + 1, velocity is replaced outright by an outward and upward
                    // kick.
                    entity.m_20256_(radialDir.m_82490_(-1.85).m_82520_(0, 0.45, 0));
                    entity.f_19864_ = true;
                }
            } else {
                // For r = 1, the photon radius is 2.8 and the horizon radius is 1.65.
                double photonRadius = r * 2.4 + 0.4;
                double horizonRadius = r * 1.2 + 0.45;
                if ((type == BlackHoleType.QUASAR || type == BlackHoleType.CRIMSON)
                        && dist < photonRadius * 1.3 && !(entity instanceof Player)) {
                    entity.m_20254_(3);
                }
                if (dist < horizonRadius) {
                    if (entity instanceof Player horizonPlayer) {
                        PlungeTracker.start(bh, horizonPlayer);
                    } else if (entity instanceof LivingEntity living) {
                        living.m_6469_(ModDamageTypes.spaghettification(bh.m_9236_(), bh), Float.MAX_VALUE);
                        if (!living.m_6084_()) {
                            // Matter is credited only if the damage actually killed the entity.
                            bh.absorbMatter(0.1);
                        }
                    } else {
                        entity.m_146870_();
                        bh.absorbMatter(0.02);
                    }
                } else if (dist < photonRadius && entity instanceof LivingEntity living) {
                    if (living instanceof Player p && p.m_7500_()) continue;
                    // Tidal damage applies every 8 ticks. For r = 1 at distance 2.2 it is (1 -
                    // 0.786) × 10 + 1.5 ≈ 3.64, clamped to 1.5..12.
                    if (bh.f_19797_ % 8 == 0) {
                        float tidalDamage = (float) Mth.m_14008_((1.0 - dist / photonRadius) * 10.0 + 1.5, 1.5, 12.0);
                        // A player whose health would fall to 1 or below has it set to 1.5
                        // instead, so tidal damage alone never kills a player.
                        if (living instanceof Player p && p.m_21223_() - tidalDamage <= 1.0F) {
                            p.m_21153_(1.5F);
                        } else {
                            living.m_6469_(ModDamageTypes.spaghettification(bh.m_9236_(), bh), tidalDamage);
                        }
                    }
                }
            }
        }
    }
}
