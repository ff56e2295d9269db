/*
 * A growing singularity entity whose state lives in synced data values, so every reader sees the
 * same radius, activity, age and flags. On each m_8119_ call, one branch eases the position toward
 * a stored target and runs tickClient, which smooths synced values into prev/current pairs for the
 * interpolated getters and spawns particles. The other branch damps and applies motion and runs
 * tickServer. tickServer drives a staged life: a 124-step star-collapse birth, then growth and
 * merging with per-step calls into PlungeTracker, BlackHoleGravity, BinaryInteractions, the
 * terrain helper and a per-type BlackHoleBehavior. This lasts until triggerCollapse starts a
 * 50-step collapse that ends in an outward push and m_146870_().
 */
package com.fenvetra.mod.entity;

import com.fenvetra.mod.config.SingularityConfig;
import com.fenvetra.mod.entity.blackhole.BinaryInteractions;
import com.fenvetra.mod.entity.blackhole.BlackHoleBehavior;
import com.fenvetra.mod.entity.blackhole.BlackHoleGravity;
import com.fenvetra.mod.entity.blackhole.BlackHoleTerrain;
import com.fenvetra.mod.entity.blackhole.PlungeTracker;
import com.fenvetra.mod.registry.ModEntities;

import java.util.List;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class BlackHoleEntity extends Entity {

    /**
     * Every value below is registered against this class and written only through the setters
     * further down, several of which floor what they store: the radius never drops below 0.1 and
     * the max radius never drops below 0.5.
     */
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_GROWTH_RATE = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_MAX_RADIUS = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_TILT_PITCH = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_TILT_YAW = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_ACTIVITY = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_CLOUD_SUCTION = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_PULSE = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_MERGE_PROG = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_GW_RING = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_MERGE_PARTNER_ID = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Boolean> DATA_BEING_ABSORBED = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_PAUSED = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_DESTROY_BLOCKS = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_PULL_CLOUDS = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_COLLAPSING = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DATA_COLLAPSE_TICKS = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_AGE_TICKS = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_TYPE = SynchedEntityData.m_135353_(BlackHoleEntity.class, EntityDataSerializers.f_135028_);

    // Star-collapse birth sequence timings, in ticks.
    public static final int BIRTH_COLLAPSE_START = 56;
    /**
     * Birth phases are measured against getAgeTicks(). Before 56 the client star shell drifts
     * outward, and from 56 to 82 it shrinks while matter rushes in. The supernova fires at 82, and
     * from 82 to 124 the rendered radius rises from 12% to full.
     */
    public static final int BIRTH_SUPERNOVA_TICK = 82;
    public static final int BIRTH_TOTAL_TICKS = 124;
    /**
     * Length of the collapse in server steps; tickCollapse finishes at this count, and
     * getCollapseProgress and getInterpolatedRadius divide by it.
     */
    public static final int COLLAPSE_DURATION = 50;
    public static final int PLUNGE_TOTAL_TICKS = 1200;

    /**
     * Render pairs: tickClient copies each current value into prev, then moves current toward the
     * synced value, and the getInterpolated methods blend the two by the partial tick; 0.85
     * matches the default synced radius.
     */
    private float prevRenderRadius = 0.85f;
    private float currentRenderRadius = 0.85f;
    private float prevActivity = 0.0f;
    private float currentActivity = 0.0f;
    private float prevCloudSuction = 0.0f;
    private float currentCloudSuction = 0.0f;
    private float prevPulse = 0.0f;
    private float currentPulse = 0.0f;
    private float prevMergeProg = 0.0f;
    private float currentMergeProg = 0.0f;
    private float prevGwRing = 0.0f;
    private float currentGwRing = 0.0f;
    /**
     * Synced collapse count as seen at the last tickClient, blended with the live count so the
     * collapse shrink moves smoothly between steps.
     */
    private int prevCollapseTicks = 0;

    /**
     * Target position and remaining steps for the position easing in m_8119_; zero steps means no
     * easing is pending.
     */
    private int clientLerpSteps = 0;
    private double clientLerpX;
    private double clientLerpY;
    private double clientLerpZ;

    /**
     * Sums every absorbMatter gain, including gains made while paused or collapsing; it is saved
     * with the entity and only read back through getAccumulatedMass.
     */
    private double accumulatedMass = 0.0;
    /**
     * Cached count of live debris bound to this entity, refreshed every 15 server steps by
     * recountActiveDebris and raised in between by incrementActiveDebris; the timer starts at 0 so
     * the first server step recounts.
     */
    private int activeDebrisCount = 0;
    private int debrisCountRecalcTimer = 0;

    private final BlackHoleTerrain terrain = new BlackHoleTerrain(this);

    /**
     * Starts at -1 so that on the first server step any radius (floored at 0.1) differs by more
     * than 0.5 and m_6210_() runs.
     */
    private float cachedLastRadius = -1f;
    /**
     * A mergeTargetRadius above zero marks a coalescence in progress; tickServer resets it to 0
     * when done, so beginMergeCoalescence with a target of 0 or less starts nothing.
     */
    private float mergeTargetRadius = 0f;
    private float mergeInitialRadius = 0f;
    private int mergeTicks = 0;
    /**
     * Coalescence length in server steps.
     */
    private static final int MERGE_COALESCE_TICKS = 44;

    public BlackHoleEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
        this.f_19850_ = false;
    }

    /**
     * Shorthand for the full overload with the GARGANTUA type.
     */
    public static BlackHoleEntity create(Level level, Vec3 pos, float initialRadius, float growthRate) {
        return create(level, pos, initialRadius, growthRate, BlackHoleType.GARGANTUA);
    }

    /**
     * Builds the entity but does not add it to the level. Radius floors at 0.15 and growth rate at
     * 0, and the max radius is at least the initial radius, so a large start raises the cap
     * instead of being cut. Tilt pitch is 14 degrees plus 11 times a random draw, and yaw is 360
     * times another draw; both are stored in radians.
     */
    public static BlackHoleEntity create(Level level, Vec3 pos, float initialRadius, float growthRate, BlackHoleType type) {
        BlackHoleEntity bh = new BlackHoleEntity(ModEntities.BLACK_HOLE.get(), level);
        bh.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        bh.setBlackHoleType(type);
        bh.setSchwarzschildRadius(Math.max(0.15f, initialRadius));
        bh.setGrowthRate(Math.max(0f, growthRate));
        bh.setMaxRadius(Math.max(SingularityConfig.COMMON.maxSchwarzschildRadius.get().floatValue(), initialRadius));
        float tp = 14.0f + level.f_46441_.m_188501_() * 11.0f;
        float ty = level.f_46441_.m_188501_() * 360.0f;
        bh.setTiltPitch((float) Math.toRadians(tp));
        bh.setTiltYaw((float) Math.toRadians(ty));
        bh.setDestroyBlocks(SingularityConfig.COMMON.destroyBlocks.get());
        bh.setPullClouds(SingularityConfig.COMMON.pullClouds.get());
        // Starts bright; tickServer then lowers activity by 3.2% per step toward a floor of 0.06.
        bh.setActivity(1.2f);
        // With birth disabled, age starts at BIRTH_TOTAL_TICKS, so tickServer, tickClient and the
        // radius and progress getters skip every birth branch.
        if (!SingularityConfig.COMMON.enableStarCollapseBirth.get()) {
            bh.setAgeTicks(BIRTH_TOTAL_TICKS);
        }
        return bh;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_RADIUS, 0.85f);
        this.f_19804_.m_135372_(DATA_GROWTH_RATE, 1.0f);
        this.f_19804_.m_135372_(DATA_MAX_RADIUS, 120.0f);
        this.f_19804_.m_135372_(DATA_TILT_PITCH, (float) Math.toRadians(17.0));
        this.f_19804_.m_135372_(DATA_TILT_YAW, 0.4f);
        this.f_19804_.m_135372_(DATA_ACTIVITY, 0.8f);
        this.f_19804_.m_135372_(DATA_CLOUD_SUCTION, 0.0f);
        this.f_19804_.m_135372_(DATA_PULSE, 0.0f);
        this.f_19804_.m_135372_(DATA_MERGE_PROG, 0.0f);
        this.f_19804_.m_135372_(DATA_GW_RING, 0.0f);
        this.f_19804_.m_135372_(DATA_MERGE_PARTNER_ID, -1);
        this.f_19804_.m_135372_(DATA_BEING_ABSORBED, false);
        this.f_19804_.m_135372_(DATA_PAUSED, false);
        this.f_19804_.m_135372_(DATA_DESTROY_BLOCKS, true);
        this.f_19804_.m_135372_(DATA_PULL_CLOUDS, true);
        this.f_19804_.m_135372_(DATA_COLLAPSING, false);
        this.f_19804_.m_135372_(DATA_COLLAPSE_TICKS, 0);
        this.f_19804_.m_135372_(DATA_AGE_TICKS, 0);
        this.f_19804_.m_135372_(DATA_TYPE, BlackHoleType.GARGANTUA.id);
    }

    @Override
    public void m_6453_(double x, double y, double z, float yRot, float xRot, int lerpSteps, boolean teleport) {
        // Stores the target and a step count of at least 3, so the move is spread over three or
        // more steps even when a smaller count is passed.
        clientLerpX = x;
        clientLerpY = y;
        clientLerpZ = z;
        clientLerpSteps = Math.max(lerpSteps, 3);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) {
            // Each step covers 1/steps of the remaining distance; with 3 steps the moves are a
            // third, then half of what is left, then the rest, landing exactly on the target.
            if (clientLerpSteps > 0) {
                double nx = this.m_20185_() + (clientLerpX - this.m_20185_()) / clientLerpSteps;
                double ny = this.m_20186_() + (clientLerpY - this.m_20186_()) / clientLerpSteps;
                double nz = this.m_20189_() + (clientLerpZ - this.m_20189_()) / clientLerpSteps;
                clientLerpSteps--;
                this.m_6034_(nx, ny, nz);
            }
            tickClient();
        } else {
            // Motion is multiplied by 0.92 each step, so a push falls to about 43% after 10 steps
            // (0.92^10 ≈ 0.434); position moves only while squared motion exceeds 1e-6.
            this.m_20256_(this.m_20184_().m_82490_(0.92));
            if (this.m_20184_().m_82556_() > 1.0E-6) {
                this.m_6034_(
                        this.m_20185_() + this.m_20184_().f_82479_,
                        this.m_20186_() + this.m_20184_().f_82480_,
                        this.m_20189_() + this.m_20184_().f_82481_);
            }
            tickServer();
        }
    }

    private void tickClient() {
        prevRenderRadius = currentRenderRadius;
        // Each smoothed value gets its own first argument (0.22 radius, 0.16 activity, 0.10 cloud
        // suction, 0.24 merge progress); changing one alters only how that value follows its
        // synced target.
        currentRenderRadius = Mth.m_14179_(0.22f, currentRenderRadius, getSchwarzschildRadius());

        prevActivity = currentActivity;
        currentActivity = Mth.m_14179_(0.16f, currentActivity, getActivity());

        prevCloudSuction = currentCloudSuction;
        currentCloudSuction = Mth.m_14179_(0.10f, currentCloudSuction, getCloudSuction());

        prevPulse = currentPulse;
        float targetPulse = getPulse();
        // tickServer wraps pulse from near 1 back to 0, so a drop of more than 0.30 is treated as
        // that wrap: prev and current both snap to the new value and the rendered pulse restarts
        // instead of sweeping back down.
        if (targetPulse < currentPulse - 0.30f) {
            currentPulse = targetPulse;
            prevPulse = targetPulse;
        } else {
            currentPulse = Mth.m_14179_(0.25f, currentPulse, targetPulse);
        }

        prevMergeProg = currentMergeProg;
        currentMergeProg = Mth.m_14179_(0.24f, currentMergeProg, getMergeProgress());

        prevGwRing = currentGwRing;
        float targetGw = getGwRing();
        // Same wrap handling for the gw ring, which tickServer also wraps to 0 at 1.
        if (targetGw < currentGwRing - 0.30f) {
            currentGwRing = targetGw;
            prevGwRing = targetGw;
        } else {
            currentGwRing = Mth.m_14179_(0.28f, currentGwRing, targetGw);
        }

        // Taken before the birth early return so collapse blending stays current in every phase.
        prevCollapseTicks = getCollapseTicks();

        int age = getAgeTicks();
        float r = getSchwarzschildRadius();
        BlackHoleType type = getBlackHoleType();

        // Star-collapse birth visuals: matter drifts outward, then rushes inward as the star shrinks.
        if (age < BIRTH_SUPERNOVA_TICK) {
            // Birth shell, drawn when f_19797_ is even: four particles per step along random
            // sphere directions, with cosPhi drawn straight and theta around it. The shell radius
            // is max(r*5.2, 4.8), which is 4.8 at the default radius 0.85.
            if (f_19797_ % 2 == 0) {
                double starR = Math.max(r * 5.2, 4.8);
                if (age > BIRTH_COLLAPSE_START) {
                    // c runs from 0 to 1 over ages 56 to 82, and the shell scales by 1 − c² with a
                    // floor of 0.15; at age 69, c = 0.5 and the scale is 0.75.
                    float c = (float) (age - BIRTH_COLLAPSE_START) / (BIRTH_SUPERNOVA_TICK - BIRTH_COLLAPSE_START);
                    starR *= Math.max(0.15, 1.0 - c * c);
                }
                for (int i = 0; i < 4; i++) {
                    double theta = f_19796_.m_188500_() * Math.PI * 2.0;
                    double cosPhi = 2.0 * f_19796_.m_188500_() - 1.0;
                    double sinPhi = Math.sqrt(Math.max(0.0, 1.0 - cosPhi * cosPhi));
                    Vec3 dir = new Vec3(sinPhi * Math.cos(theta), cosPhi, sinPhi * Math.sin(theta));
                    // Once the shrink starts, particles begin at 1.8 times the shell radius and
                    // move inward at 0.45; before that they start just outside it (1.05) and drift
                    // outward at 0.18.
                    Vec3 sp = this.m_20182_().m_82549_(dir.m_82490_(starR * (age > BIRTH_COLLAPSE_START ? 1.8 : 1.05)));
                    Vec3 vel = age > BIRTH_COLLAPSE_START
                            ? dir.m_82490_(-0.45)
                            : dir.m_82490_(0.18);
                    m_9236_().m_7106_(
                            type == BlackHoleType.QUASAR || type == BlackHoleType.WHITE_HOLE
                                    ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_,
                            sp.f_82479_, sp.f_82480_, sp.f_82481_, vel.f_82479_, vel.f_82480_, vel.f_82481_);
                }
            }
            // No disk particles appear before the supernova tick.
            return;
        }

        // Disk particles are drawn when f_19797_ is even and the entity is not collapsing. u and v
        // span the plane perpendicular to the spin axis. The count is (int)(r*0.6)+2 with 2 and 10
        // as the limits given to m_14045_, so r = 5 gives 5.
        if (!isCollapsing() && f_19797_ % 2 == 0) {
            Vec3 spinAxis = getSpinAxis();
            Vec3 u = getDiskBasisU(spinAxis);
            Vec3 v = spinAxis.m_82537_(u).m_82541_();
            int count = Mth.m_14045_((int) (r * 0.6f) + 2, 2, 10);
            for (int i = 0; i < count; i++) {
                double angle = f_19796_.m_188500_() * Math.PI * 2.0;
                // Each particle sits r*(2.6 + 5.8·draw) from the center in the disk plane and
                // (draw − 0.5)·0.85·r along the spin axis.
                double dist = r * (2.6 + f_19796_.m_188500_() * 5.8);
                double height = (f_19796_.m_188500_() - 0.5) * r * 0.85;
                Vec3 offset = u.m_82490_(Math.cos(angle) * dist)
                        .m_82549_(v.m_82490_(Math.sin(angle) * dist))
                        .m_82549_(spinAxis.m_82490_(height));
                Vec3 spawnPos = this.m_20182_().m_82549_(offset);
                // Velocity is the tangent (spin × offset) scaled by type.swirlMult, plus a radial
                // part. That part points outward at 0.32 for repulsive types and inward at 0.22
                // otherwise, and both grow slightly with r.
                Vec3 tangent = spinAxis.m_82537_(offset).m_82541_();
                double radialSign = type.repulsive ? 0.32 : -0.22;
                Vec3 vel = tangent.m_82490_((0.35 + 0.08 * Math.sqrt(r)) * type.swirlMult)
                        .m_82549_(offset.m_82541_().m_82490_(radialSign * (1.0 + 0.06 * Math.sqrt(r))));
                // The threshold on each draw sets the mix between a type's two particle kinds;
                // WHITE_HOLE uses a single kind.
                SimpleParticleType particle = switch (type) {
                    case QUASAR -> f_19796_.m_188501_() < 0.5f ? ParticleTypes.f_123745_ : ParticleTypes.f_175830_;
                    case VOID -> f_19796_.m_188501_() < 0.5f ? ParticleTypes.f_123760_ : ParticleTypes.f_123789_;
                    case CRIMSON -> f_19796_.m_188501_() < 0.65f ? ParticleTypes.f_123744_ : ParticleTypes.f_123756_;
                    case CHRONO -> f_19796_.m_188501_() < 0.5f ? ParticleTypes.f_175821_ : ParticleTypes.f_123810_;
                    case WHITE_HOLE -> ParticleTypes.f_123810_;
                    default -> f_19796_.m_188501_() < 0.4f ? ParticleTypes.f_123744_ : ParticleTypes.f_123810_;
                };
                m_9236_().m_7106_(particle,
                        spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                        vel.f_82479_, vel.f_82480_, vel.f_82481_);
            }
        }
    }

    private void tickServer() {
        int age = getAgeTicks();
        BlackHoleType type = getBlackHoleType();

        // Star-collapse birth; nothing else runs before the supernova tick.
        if (age < BIRTH_TOTAL_TICKS) {
            tickStarCollapseBirth(age, type);
            setAgeTicks(age + 1);
            if (age < BIRTH_SUPERNOVA_TICK) {
                return;
            }
        } else {
            setAgeTicks(age + 1);
        }

        // A collapsing entity skips decay, merging, growth, gravity and every helper until
        // tickCollapse ends it.
        if (isCollapsing()) {
            tickCollapse();
            return;
        }

        float activity = getActivity();
        // From the 1.2 set by create, activity reaches the 0.06 floor after about 92 steps
        // (0.968^92 ≈ 0.05).
        if (activity > 0.06f) setActivity(Math.max(0.06f, activity * 0.968f));

        float pulse = getPulse();
        // A pulse above 0.005 advances 0.045 per step and wraps to 0 once it would reach 1, giving
        // about 22 steps per cycle. A pulse at or below 0.005 stays put until something sets it
        // higher.
        if (pulse > 0.005f) setPulse(pulse + 0.045f >= 1.0f ? 0.0f : pulse + 0.045f);

        float gw = getGwRing();
        // The gw ring advances 0.016 per step, about 62 steps from start to wrap.
        if (gw > 0.002f) setGwRing(gw + 0.016f >= 1.0f ? 0.0f : gw + 0.016f);

        // t is mergeTicks/44, eased by t²(3 − 2t); at step 22, t = 0.5 and ease = 0.5. Activity
        // goes from 2.8 at the start to 1.8 at the end. Each step's radius set here replaces
        // whatever growth was added after it the step before, so natural growth has no lasting
        // effect until the merge ends.
        if (mergeTargetRadius > 0f) {
            mergeTicks++;
            float t = Mth.m_14036_((float) mergeTicks / MERGE_COALESCE_TICKS, 0.0f, 1.0f);
            float ease = t * t * (3.0f - 2.0f * t);
            setSchwarzschildRadius(Mth.m_14179_(ease, mergeInitialRadius, mergeTargetRadius));
            setActivity(Math.min(2.8f, 1.8f + (1.0f - t) * 1.0f));
            if (t >= 1.0f) { mergeTargetRadius = 0f; mergeTicks = 0; }
        }

        float r = getSchwarzschildRadius();
        float maxR = getMaxRadius();
        // Natural growth is skipped when paused or at the cap. The step is 0.0022 × growthRate ×
        // type.growthMult × (1 + 0.22·m_14116_(r)), and Math.min keeps the result from passing
        // maxR.
        if (!isPaused() && r < maxR) {
            float growthRate = getGrowthRate() * type.growthMult;
            float naturalDelta = 0.0022f * growthRate * (1.0f + 0.22f * Mth.m_14116_(r));
            r = Math.min(maxR, r + naturalDelta);
            setSchwarzschildRadius(r);
        }
        // m_6210_() runs only after the radius has moved more than 0.5 since its last call.
        if (Math.abs(r - cachedLastRadius) > 0.5f) { cachedLastRadius = r; m_6210_(); }
        // Recount every 15 steps; incrementActiveDebris covers the steps in between.
        if (--debrisCountRecalcTimer <= 0) { debrisCountRecalcTimer = 15; recountActiveDebris(); }

        if (m_9236_() instanceof ServerLevel serverLevel) {
            PlungeTracker.tick(this, serverLevel, r);
        }

        // All helpers get the same r computed above, in this order: gravity, binary interactions,
        // terrain, then the type behavior. Terrain runs only for non-repulsive types with block
        // destruction on.
        BlackHoleGravity.apply(this, r, type);
        BinaryInteractions.tick(this, r, type);
        if (!type.repulsive && isDestroyingBlocks()) {
            terrain.tick(r, type);
        }

        if (m_9236_() instanceof ServerLevel serverLevel) {
            BlackHoleBehavior.forType(type).tickServer(this, serverLevel, r);
        }

        // Repulsive types skip cloud suction and drop any leftover value straight to 0.
        if (!type.repulsive) updateCloudSuction(r);
        else if (getCloudSuction() > 0.0f) setCloudSuction(0.0f);
    }

    private void tickStarCollapseBirth(int age, BlackHoleType type) {
        // Each sound plays only on its exact birth age, and WHITE_HOLE gets higher pitches on the
        // opening and supernova sounds.
        if (age == 0) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11736_,
                    SoundSource.AMBIENT, 2.4f, type == BlackHoleType.WHITE_HOLE ? 1.15f : 0.55f);
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11874_,
                    SoundSource.AMBIENT, 2.0f, 0.5f);
            return;
        }
        if (age == 28 || age == 44) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_215762_,
                    SoundSource.AMBIENT, 2.8f, 0.55f);
            return;
        }
        if (age == BIRTH_COLLAPSE_START) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_215772_,
                    SoundSource.AMBIENT, 3.0f, 0.55f);
            return;
        }
        if (age == BIRTH_SUPERNOVA_TICK) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_215771_,
                    SoundSource.AMBIENT, 3.5f, type == BlackHoleType.WHITE_HOLE ? 0.95f : 0.45f);
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11860_,
                    SoundSource.AMBIENT, 2.8f, 0.52f);
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11913_,
                    SoundSource.AMBIENT, 2.6f, 0.50f);
            // At the supernova, activity jumps to 2.2 and a particle burst spawns; the radius
            // ramp-up after this point is produced by getInterpolatedRadius.
            setActivity(2.2f);
            if (m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123747_,
                        m_20185_(), m_20186_(), m_20189_(), 10, 1.5, 1.5, 1.5, 0.0);
                serverLevel.m_8767_(ParticleTypes.f_123810_,
                        m_20185_(), m_20186_(), m_20189_(), 120, 2.5, 2.5, 2.5, 0.85);
            }
        }
    }

    private void tickCollapse() {
        // The counter increments before the checks, so the first call sees 1 and plays the opening
        // sound; activity is held at 2.4 for the whole collapse.
        int ticks = getCollapseTicks() + 1;
        setCollapseTicks(ticks);
        setActivity(2.4f);

        if (ticks == 1) {
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_215772_,
                    SoundSource.AMBIENT, 2.5f, 0.65f);
        }

        if (ticks >= COLLAPSE_DURATION) {
            float r = getSchwarzschildRadius();
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_215771_,
                    SoundSource.AMBIENT, 3.0f, 0.55f);
            m_9236_().m_5594_(null, m_20183_(), SoundEvents.f_11913_,
                    SoundSource.AMBIENT, 2.5f, 0.60f);

            if (m_9236_() instanceof ServerLevel serverLevel) {
                serverLevel.m_8767_(ParticleTypes.f_123747_,
                        m_20185_(), m_20186_(), m_20189_(), 8, 0.8, 0.8, 0.8, 0.0);
                serverLevel.m_8767_(ParticleTypes.f_123810_,
                        m_20185_(), m_20186_(), m_20189_(), 90, r * 0.5, r * 0.5, r * 0.5, 0.65);
            }

            // pushRadius is min(r·8 + 12, 110), so r = 5 gives 52. Each entity inside gets an
            // impulse of (1 − dist/pushRadius)·1.5 away from the center, with dist floored at 1:
            // 0.75 at a distance of 26, and close to 1.5 near the center.
            double pushRadius = Math.min(r * 8.0 + 12.0, 110.0);
            List<Entity> nearby = m_9236_().m_45933_(this, m_20191_().m_82400_(pushRadius));
            for (Entity entity : nearby) {
                // Other BlackHoleEntity instances are never pushed.
                if (entity == this || entity instanceof BlackHoleEntity) continue;
                Vec3 dir = entity.m_20182_().m_82546_(m_20182_());
                double dist = Math.max(1.0, dir.m_82553_());
                if (dist < pushRadius) {
                    double impulse = (1.0 - dist / pushRadius) * 1.5;
                    entity.m_20256_(entity.m_20184_().m_82549_(dir.m_82541_().m_82490_(impulse)));
                    entity.f_19864_ = true;
                }
            }
            // Runs only after the push loop has finished.
            this.m_146870_();
        }
    }

    private void updateCloudSuction(float r) {
        if (!isPullingClouds()) {
            // With cloud pulling off, suction fades by 0.04 per step, taking 25 steps to fall from
            // 1 to 0.
            if (getCloudSuction() > 0.001f) setCloudSuction(Math.max(0.0f, getCloudSuction() - 0.04f));
            return;
        }
        // Target suction is a size factor times a height factor, with clouds taken at height 192.
        // The size factor is (r − 0.85)/5.5, which is 0 at the default radius. Example: r = 3 at y
        // = 64 gives a vertical distance of 128 and a reach of 112. The height factor is 1.25 −
        // 0.743 = 0.507 and the size factor is 0.391, for a target of about 0.198.
        double cloudAltitude = 192.0;
        double verticalDist = Math.abs(cloudAltitude - m_20186_());
        double reach = r * 24.0 + 40.0;
        float sizeFactor = Mth.m_14036_((r - 0.85f) / 5.5f, 0.0f, 1.0f);
        float heightFactor = (float) Mth.m_14008_(1.25 - (verticalDist / Math.max(reach, 80.0)) * 0.65, 0.22, 1.0);
        float targetSuction = sizeFactor * heightFactor;
        setCloudSuction(Mth.m_14179_(0.04f, getCloudSuction(), targetSuction));
        // Above a target of 0.10, and when not paused, a step where f_19797_ is a multiple of 5
        // absorbs 0.0014 × target; the example above adds about 0.00028.
        if (targetSuction > 0.10f && !isPaused() && f_19797_ % 5 == 0) {
            absorbMatter(0.0014 * targetSuction);
        }
    }

    /**
     * Mass always accumulates, and activity becomes min(2.4, activity + 8·gain), so an activity
     * already above 2.4, as during a merge, is lowered to 2.4. The radius grows only when not
     * paused, not collapsing and below the cap. The growth is gain·0.16·growthMult/(1 + 0.12·r): a
     * gain of 1 at r = 5 with multiplier 1 adds 0.1, so the same gain grows a large hole less.
     */
    public void absorbMatter(double massGain) {
        accumulatedMass += massGain;
        setActivity(Math.min(2.4f, getActivity() + (float)(massGain * 8.0)));
        if (!isPaused() && !isCollapsing()) {
            float r = getSchwarzschildRadius();
            float maxR = getMaxRadius();
            if (r < maxR) {
                float deltaR = (float)(massGain * 0.16 * getBlackHoleType().growthMult / (1.0 + r * 0.12));
                setSchwarzschildRadius(Math.min(maxR, r + deltaR));
            }
        }
    }

    private void recountActiveDebris() {
        // The search radius is r·8 + 30 capped at 320 (r = 10 gives 110). Only
        // OrbitingDebrisEntity that pass m_6084_() and whose getBlackHoleId matches this entity's
        // m_19879_() are counted.
        double radius = Math.min(getSchwarzschildRadius() * 8.0 + 30.0, 320.0);
        List<OrbitingDebrisEntity> list = m_9236_().m_6443_(
                OrbitingDebrisEntity.class,
                m_20191_().m_82400_(radius),
                d -> d.m_6084_() && d.getBlackHoleId() == this.m_19879_());
        activeDebrisCount = list.size();
    }

    public RandomSource getRandom() { return f_19796_; }
    public int getActiveDebrisCount() { return activeDebrisCount; }
    /**
     * Raises the cached count between recounts; the next recount replaces it with the measured
     * value.
     */
    public void incrementActiveDebris() { activeDebrisCount++; }
    /**
     * Starts a coalescence from initialRadius to targetRadius over 44 server steps; calling it
     * again mid-merge restarts from step 0 with the new pair.
     */
    public void beginMergeCoalescence(float initialRadius, float targetRadius) {
        this.mergeInitialRadius = initialRadius;
        this.mergeTargetRadius = targetRadius;
        this.mergeTicks = 0;
    }
    /**
     * Only the first call takes effect; later calls during a collapse leave the tick count alone.
     */
    public void triggerCollapse() {
        if (!isCollapsing()) {
            setCollapsing(true);
            setCollapseTicks(0);
        }
    }

    /**
     * Pitch is measured from vertical and yaw around it, so pitch 0 gives straight up (0, 1, 0).
     * The vector already has length 1, so its y equals cos(pitch).
     */
    public Vec3 getSpinAxis() {
        float pitch = getTiltPitch();
        float yaw = getTiltYaw();
        double x = Math.sin(pitch) * Math.cos(yaw);
        double z = Math.sin(pitch) * Math.sin(yaw);
        double y = Math.cos(pitch);
        return new Vec3(x, y, z).m_82541_();
    }

    /** Stable basis for accretion-disk plane (perpendicular to spin axis). */
    public static Vec3 getDiskBasisU(Vec3 spinAxis) {
        // The reference is world up unless the axis lies within about 25.8 degrees of vertical
        // (|y| ≥ 0.9), where X keeps the cross product away from zero length. Pitches from create
        // (14 to 25 degrees) give |y| from 0.906 to 0.970, so those entities use X.
        Vec3 ref = Math.abs(spinAxis.f_82480_) < 0.9 ? new Vec3(0.0, 1.0, 0.0) : new Vec3(1.0, 0.0, 0.0);
        return spinAxis.m_82537_(ref).m_82541_();
    }

    /**
     * Blends prev and current radius, then scales it for birth and collapse. Before age 82 the
     * radius is returned unscaled. From 82 to 124 the scale is 0.12 + 0.88·(1 − (1 − t)³): 0.12 at
     * 82, about 0.89 at t = 0.5, and 1 at 124.
     */
    public float getInterpolatedRadius(float partialTick) {
        float baseR = Mth.m_14179_(partialTick, prevRenderRadius, currentRenderRadius);
        int age = getAgeTicks();
        if (age < BIRTH_TOTAL_TICKS) {
            float smoothAge = age + partialTick;
            if (smoothAge < BIRTH_SUPERNOVA_TICK) return baseR;
            float t = Mth.m_14036_(
                    (smoothAge - BIRTH_SUPERNOVA_TICK) / (BIRTH_TOTAL_TICKS - BIRTH_SUPERNOVA_TICK),
                    0.0f, 1.0f);
            float ease = 1.0f - (1.0f - t) * (1.0f - t) * (1.0f - t);
            baseR *= 0.12f + 0.88f * ease;
        }
        if (isCollapsing()) {
            // The collapse scale is 1 − ct², with ct = ticks/50 and a floor of 0.02; halfway
            // through (ct = 0.5) it is 0.75.
            float ct = Mth.m_14036_(Mth.m_14179_(partialTick, prevCollapseTicks, getCollapseTicks()) / COLLAPSE_DURATION, 0.0f, 1.0f);
            baseR *= Math.max(0.02f, 1.0f - ct * ct);
        }
        return baseR;
    }

    /** 0→1 through star collapse and supernova reveal. */
    public float getBirthProgress(float partialTick) {
        int age = getAgeTicks();
        if (age >= BIRTH_TOTAL_TICKS) return 1.0f;
        // Age 62 with a partial tick of 0 gives 0.5.
        return Mth.m_14036_((age + partialTick) / BIRTH_TOTAL_TICKS, 0.0f, 1.0f);
    }
    public float getInterpolatedActivity(float partialTick) { return Mth.m_14179_(partialTick, prevActivity, currentActivity); }
    public float getInterpolatedCloudSuction(float partialTick) { return Mth.m_14179_(partialTick, prevCloudSuction, currentCloudSuction); }
    public float getInterpolatedPulse(float partialTick) { return Mth.m_14179_(partialTick, prevPulse, currentPulse); }
    public float getInterpolatedMergeProgress(float partialTick) { return Mth.m_14179_(partialTick, prevMergeProg, currentMergeProg); }
    public float getInterpolatedGwRing(float partialTick) { return Mth.m_14179_(partialTick, prevGwRing, currentGwRing); }
    public float getCollapseProgress(float partialTick) {
        // Returns 0 outside a collapse; otherwise it uses the same ticks/50 measure as
        // getInterpolatedRadius.
        if (!isCollapsing()) return 0.0f;
        return Mth.m_14036_(Mth.m_14179_(partialTick, prevCollapseTicks, getCollapseTicks()) / COLLAPSE_DURATION, 0.0f, 1.0f);
    }

    /**
     * The type is stored as its id and converted back through BlackHoleType.byId.
     */
    public BlackHoleType getBlackHoleType() { return BlackHoleType.byId(this.f_19804_.m_135370_(DATA_TYPE)); }
    public void setBlackHoleType(BlackHoleType type) { this.f_19804_.m_135381_(DATA_TYPE, type.id); }

    public float getSchwarzschildRadius() { return this.f_19804_.m_135370_(DATA_RADIUS); }
    /**
     * The 0.1 floor applies on every write, including values restored from a tag.
     */
    public void setSchwarzschildRadius(float radius) { this.f_19804_.m_135381_(DATA_RADIUS, Math.max(0.1f, radius)); }
    public float getGrowthRate() { return this.f_19804_.m_135370_(DATA_GROWTH_RATE); }
    public void setGrowthRate(float rate) { this.f_19804_.m_135381_(DATA_GROWTH_RATE, Math.max(0f, rate)); }
    public float getMaxRadius() { return this.f_19804_.m_135370_(DATA_MAX_RADIUS); }
    public void setMaxRadius(float maxRadius) { this.f_19804_.m_135381_(DATA_MAX_RADIUS, Math.max(0.5f, maxRadius)); }
    public float getTiltPitch() { return this.f_19804_.m_135370_(DATA_TILT_PITCH); }
    public void setTiltPitch(float pitch) { this.f_19804_.m_135381_(DATA_TILT_PITCH, pitch); }
    public float getTiltYaw() { return this.f_19804_.m_135370_(DATA_TILT_YAW); }
    public void setTiltYaw(float yaw) { this.f_19804_.m_135381_(DATA_TILT_YAW, yaw); }
    public float getActivity() { return this.f_19804_.m_135370_(DATA_ACTIVITY); }
    public void setActivity(float activity) { this.f_19804_.m_135381_(DATA_ACTIVITY, Mth.m_14036_(activity, 0.0f, 3.0f)); }
    public float getCloudSuction() { return this.f_19804_.m_135370_(DATA_CLOUD_SUCTION); }
    public void setCloudSuction(float suction) { this.f_19804_.m_135381_(DATA_CLOUD_SUCTION, Mth.m_14036_(suction, 0.0f, 1.0f)); }
    public float getPulse() { return this.f_19804_.m_135370_(DATA_PULSE); }
    public void setPulse(float pulse) { this.f_19804_.m_135381_(DATA_PULSE, Mth.m_14036_(pulse, 0.0f, 1.0f)); }
    public float getMergeProgress() { return this.f_19804_.m_135370_(DATA_MERGE_PROG); }
    public void setMergeProgress(float prog) { this.f_19804_.m_135381_(DATA_MERGE_PROG, Mth.m_14036_(prog, 0.0f, 1.0f)); }
    public float getGwRing() { return this.f_19804_.m_135370_(DATA_GW_RING); }
    public void setGwRing(float gw) { this.f_19804_.m_135381_(DATA_GW_RING, Mth.m_14036_(gw, 0.0f, 1.0f)); }
    public int getMergePartnerId() { return this.f_19804_.m_135370_(DATA_MERGE_PARTNER_ID); }
    public void setMergePartnerId(int id) { this.f_19804_.m_135381_(DATA_MERGE_PARTNER_ID, id); }
    public boolean isBeingAbsorbed() { return this.f_19804_.m_135370_(DATA_BEING_ABSORBED); }
    public void setBeingAbsorbed(boolean absorbed) { this.f_19804_.m_135381_(DATA_BEING_ABSORBED, absorbed); }
    public boolean isPaused() { return this.f_19804_.m_135370_(DATA_PAUSED); }
    public void setPaused(boolean paused) { this.f_19804_.m_135381_(DATA_PAUSED, paused); }
    public boolean isDestroyingBlocks() { return this.f_19804_.m_135370_(DATA_DESTROY_BLOCKS); }
    public void setDestroyBlocks(boolean destroy) { this.f_19804_.m_135381_(DATA_DESTROY_BLOCKS, destroy); }
    public boolean isPullingClouds() { return this.f_19804_.m_135370_(DATA_PULL_CLOUDS); }
    public void setPullClouds(boolean pull) { this.f_19804_.m_135381_(DATA_PULL_CLOUDS, pull); }
    public boolean isCollapsing() { return this.f_19804_.m_135370_(DATA_COLLAPSING); }
    public void setCollapsing(boolean collapsing) { this.f_19804_.m_135381_(DATA_COLLAPSING, collapsing); }
    public int getCollapseTicks() { return this.f_19804_.m_135370_(DATA_COLLAPSE_TICKS); }
    public void setCollapseTicks(int ticks) { this.f_19804_.m_135381_(DATA_COLLAPSE_TICKS, ticks); }
    public int getAgeTicks() { return this.f_19804_.m_135370_(DATA_AGE_TICKS); }
    public void setAgeTicks(int ticks) { this.f_19804_.m_135381_(DATA_AGE_TICKS, ticks); }
    public double getAccumulatedMass() { return accumulatedMass; }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Only keys present in the tag are applied, so a partial tag keeps the current values for
        // the rest; all values pass through the setters and get their floors.
        if (tag.m_128441_("BlackHoleType")) setBlackHoleType(BlackHoleType.byId(tag.m_128451_("BlackHoleType")));
        if (tag.m_128441_("Radius")) setSchwarzschildRadius(tag.m_128457_("Radius"));
        if (tag.m_128441_("GrowthRate")) setGrowthRate(tag.m_128457_("GrowthRate"));
        if (tag.m_128441_("MaxRadius")) setMaxRadius(tag.m_128457_("MaxRadius"));
        if (tag.m_128441_("TiltPitch")) setTiltPitch(tag.m_128457_("TiltPitch"));
        if (tag.m_128441_("TiltYaw")) setTiltYaw(tag.m_128457_("TiltYaw"));
        if (tag.m_128441_("Activity")) setActivity(tag.m_128457_("Activity"));
        if (tag.m_128441_("CloudSuction")) setCloudSuction(tag.m_128457_("CloudSuction"));
        if (tag.m_128441_("Paused")) setPaused(tag.m_128471_("Paused"));
        if (tag.m_128441_("DestroyBlocks")) setDestroyBlocks(tag.m_128471_("DestroyBlocks"));
        if (tag.m_128441_("PullClouds")) setPullClouds(tag.m_128471_("PullClouds"));
        if (tag.m_128441_("Collapsing")) setCollapsing(tag.m_128471_("Collapsing"));
        if (tag.m_128441_("CollapseTicks")) setCollapseTicks(tag.m_128451_("CollapseTicks"));
        if (tag.m_128441_("AgeTicks")) setAgeTicks(tag.m_128451_("AgeTicks"));
        if (tag.m_128441_("AccumulatedMass")) accumulatedMass = tag.m_128459_("AccumulatedMass");
        // The render radius is set directly to the restored value so it does not animate up from
        // 0.85.
        prevRenderRadius = currentRenderRadius = getSchwarzschildRadius();
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        // Pulse, gw ring, merge progress, merge partner, being-absorbed and the coalescence fields
        // are not stored, so after a restore they hold their defaults.
        tag.m_128405_("BlackHoleType", getBlackHoleType().id);
        tag.m_128350_("Radius", getSchwarzschildRadius());
        tag.m_128350_("GrowthRate", getGrowthRate());
        tag.m_128350_("MaxRadius", getMaxRadius());
        tag.m_128350_("TiltPitch", getTiltPitch());
        tag.m_128350_("TiltYaw", getTiltYaw());
        tag.m_128350_("Activity", getActivity());
        tag.m_128350_("CloudSuction", getCloudSuction());
        tag.m_128379_("Paused", isPaused());
        tag.m_128379_("DestroyBlocks", isDestroyingBlocks());
        tag.m_128379_("PullClouds", isPullingClouds());
        tag.m_128379_("Collapsing", isCollapsing());
        tag.m_128405_("CollapseTicks", getCollapseTicks());
        tag.m_128405_("AgeTicks", getAgeTicks());
        tag.m_128347_("AccumulatedMass", accumulatedMass);
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // Size is twice the radius, between 1 and 240: r = 5 gives 10, and r = 0.3 gives 1.
        float d = Math.max(1.0f, Math.min(getSchwarzschildRadius() * 2.0f, 240.0f));
        return EntityDimensions.m_20395_(d, d);
    }

    @Override
    public AABB m_6921_() {
        // Grows the entity box by max(128, 20·r) on each side; r = 10 gives 200.
        double inflate = Math.max(128.0, getSchwarzschildRadius() * 20.0);
        return this.m_20191_().m_82400_(inflate);
    }

    @Override
    public boolean m_6783_(double distanceSqr) { return distanceSqr < 4194304.0; }
    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_20068_() { return true; }
    @Override public boolean m_5825_() { return true; }
    @Override public boolean m_6128_() { return true; }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // The spawn packet is built through Forge's NetworkHooks.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
