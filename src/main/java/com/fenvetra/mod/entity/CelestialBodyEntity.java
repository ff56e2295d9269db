/*
 * Simulates four kinds of celestial body (pulsar, wormhole, hypergiant star, kilonova) as one
 * entity whose kind is a synced type id. Each server tick tickServer advances a synced age counter
 * and hands the pre-increment age to a per-type handler. The handler writes a synced phase and
 * acts on nearby entities, blocks and the world. The client branch eases its own copy of that
 * phase toward the synced value and spawns particles, and getInterpolatedPhase blends the two
 * client copies between ticks. All wormholes share one static cooldown map keyed by entity UUID,
 * and a stabilized star or kilonova stops ageing.
 */
package com.fenvetra.mod.entity;

import com.fenvetra.mod.registry.ModEntities;

import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Pose;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;

public class CelestialBodyEntity extends Entity {
    /**
     * Synced state. The type is stored as CelestialBodyType.id and decoded with byId. Phase means
     * something different per type: a spin angle in radians for pulsars, a growing counter for
     * wormholes, a 0..1 instability for stars, and a 0..1 timeline for kilonovas.
     */
    private static final EntityDataAccessor<Integer> DATA_TYPE = SynchedEntityData.m_135353_(CelestialBodyEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_RADIUS = SynchedEntityData.m_135353_(CelestialBodyEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_TILT_PITCH = SynchedEntityData.m_135353_(CelestialBodyEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_TILT_YAW = SynchedEntityData.m_135353_(CelestialBodyEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_PHASE = SynchedEntityData.m_135353_(CelestialBodyEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DATA_STABILIZED = SynchedEntityData.m_135353_(CelestialBodyEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Read by tickServer before it is incremented, so each handler sees 0 on the body's first
     * server tick.
     */
    private static final EntityDataAccessor<Integer> DATA_AGE_TICKS = SynchedEntityData.m_135353_(CelestialBodyEntity.class, EntityDataSerializers.f_135028_);

    /** Tick of the kilonova's collision, when the ejecta is released */
    public static final int KILONOVA_COLLISION_TICK = 220;
    /** After this tick the kilonova disappears unless it is stabilized */
    public static final int KILONOVA_END_TICK = 820;
    /** Ticks until a hypergiant star collapses into its remnant */
    public static final int STAR_LIFETIME_TICKS = 20 * 60;

    /** Short per-entity cooldown so a wormhole can't ping-pong an entity between two poles */
    private static final Map<UUID, Integer> WORMHOLE_COOLDOWN = new HashMap<>();

    /**
     * Client-only smoothing state, never synced or saved; prevPhase keeps the previous tick's
     * currentPhase so getInterpolatedPhase can blend between them.
     */
    private float prevPhase = 0F;
    private float currentPhase = 0F;

    /**
     * Position, type and radius stay at their defaults here; create fills them in.
     */
    public CelestialBodyEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
        this.f_19850_ = false;
    }

    /**
     * Builds a body but does not add it to the level, so callers must spawn it, as
     * tickHypergiantStar does for its pulsar remnant. The tilt pitch is drawn uniformly from 16 to
     * 30 degrees and stored in radians; for example, a draw of 0.5 gives 23 degrees, about 0.401
     * rad. The yaw is drawn uniformly from the full circle.
     */
    public static CelestialBodyEntity create(Level level, Vec3 pos, CelestialBodyType type, float radius) {
        CelestialBodyEntity entity = new CelestialBodyEntity(ModEntities.CELESTIAL_BODY.get(), level);
        entity.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        entity.setCelestialType(type);
        entity.setRadius(Math.max(0.5f, radius));
        entity.setTiltPitch((float) Math.toRadians(16 + level.f_46441_.m_188501_() * 14f));
        entity.setTiltYaw((float) Math.toRadians(level.f_46441_.m_188501_() * 360f));
        return entity;
    }

    /**
     * Starting values for every synced accessor: a pulsar of radius 3 with a 20 degree tilt, phase
     * 0, not stabilized, age 0.
     */
    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_TYPE, CelestialBodyType.PULSAR.id);
        this.f_19804_.m_135372_(DATA_RADIUS, 3.0F);
        this.f_19804_.m_135372_(DATA_TILT_PITCH, (float) Math.toRadians(20));
        this.f_19804_.m_135372_(DATA_TILT_YAW, 0.3F);
        this.f_19804_.m_135372_(DATA_PHASE, 0.0F);
        this.f_19804_.m_135372_(DATA_STABILIZED, false);
        this.f_19804_.m_135372_(DATA_AGE_TICKS, 0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (this.m_9236_().f_46443_) {
            this.prevPhase = this.currentPhase;
            float targetPhase = this.getPhase();
            // A pulsar's phase is an angle, so the difference is folded into [-pi, pi] to ease the
            // short way around. For example, current 6.2 and target 0.1 give a raw difference of
            // -6.1, which becomes 0.183, so the phase moves to about 6.28 rather than swinging
            // back through pi. Adding two_pi before the final % keeps the result non-negative,
            // because Java's % keeps the sign of the dividend.
            if (this.getCelestialType() == CelestialBodyType.PULSAR) {
                float two_pi = (float) (Math.PI * 2);
                float diff = (targetPhase - this.currentPhase) % two_pi;
                if (diff > Math.PI) diff -= two_pi;
                if (diff < -Math.PI) diff += two_pi;
                this.currentPhase = (this.currentPhase + diff * 0.45F + two_pi) % two_pi;
            } else {
                // The other types' phases are not angles, so they are eased without any wraparound
                // handling.
                this.currentPhase = Mth.m_14179_(0.25F, this.currentPhase, targetPhase);
            }
            this.tickClient();
        } else {
            this.tickServer();
        }
    }

    private void tickClient() {
        CelestialBodyType type = this.getCelestialType();
        float r = this.getRadius();

        // Every third tick each type spawns one particle in a random unit direction. A pulsar's
        // starts at 2.5r and moves outward, a star's at 1.15r moving outward more slowly, and a
        // wormhole's at 1.6r moving inward because the direction is negated. A kilonova spawns
        // none here.
        if (this.f_19797_ % 3 == 0) {
            if (type == CelestialBodyType.PULSAR) {
                Vec3 dir = new Vec3(this.f_19796_.m_188583_(), this.f_19796_.m_188583_(), this.f_19796_.m_188583_()).m_82541_();
                Vec3 p = this.m_20182_().m_82549_(dir.m_82490_(r * 2.5));
                m_9236_().m_7106_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_, p.f_82481_, dir.f_82479_ * 0.4, dir.f_82480_ * 0.4, dir.f_82481_ * 0.4);
            } else if (type == CelestialBodyType.HYPERGIANT_STAR) {
                Vec3 dir = new Vec3(this.f_19796_.m_188583_(), this.f_19796_.m_188583_(), this.f_19796_.m_188583_()).m_82541_();
                Vec3 p = this.m_20182_().m_82549_(dir.m_82490_(r * 1.15));
                m_9236_().m_7106_(ParticleTypes.f_123744_, p.f_82479_, p.f_82480_, p.f_82481_, dir.f_82479_ * 0.25, dir.f_82480_ * 0.25, dir.f_82481_ * 0.25);
            } else if (type == CelestialBodyType.WORMHOLE) {
                Vec3 dir = new Vec3(this.f_19796_.m_188583_(), this.f_19796_.m_188583_(), this.f_19796_.m_188583_()).m_82541_();
                Vec3 p = this.m_20182_().m_82549_(dir.m_82490_(r * 1.6));
                m_9236_().m_7106_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, -dir.f_82479_ * 0.08, -dir.f_82480_ * 0.08, -dir.f_82481_ * 0.08);
            }
        }
    }

    private void tickServer() {
        int age = this.getAgeTicks();
        CelestialBodyType type = this.getCelestialType();
        // Only stars and kilonovas freeze while stabilized; pulsars and wormholes keep ageing
        // regardless of the flag.
        boolean freezeAge = this.isStabilized()
            && (type == CelestialBodyType.HYPERGIANT_STAR || type == CelestialBodyType.KILONOVA);
        // Plays only on the tick where the stored age leaves 0, at pitch 1.4 for pulsars and
        // 0.75 for everything else.
        if (age == 0 && !freezeAge) {
            m_9236_().m_5594_(null, this.m_20183_(), SoundEvents.f_11736_, SoundSource.AMBIENT, 2.2F, this.getCelestialType() == CelestialBodyType.PULSAR ? 1.4F : 0.75F);
        }
        if (!freezeAge) {
            this.setAgeTicks(age + 1);
        }

        switch (type) {
            case PULSAR -> tickPulsar(age);
            case WORMHOLE -> tickWormhole();
            case HYPERGIANT_STAR -> tickHypergiantStar(age);
            case KILONOVA -> tickKilonova(age);
        }
    }

    /**
     * The spin angle advances 0.22 rad per tick, so one turn takes about 28.6 ticks. For example,
     * age 30 gives 6.6 mod 2pi, which is about 0.317.
     */
    private void tickPulsar(int age) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        float r = this.getRadius();

        // The beacon spins: its phase is the angle the jet sweeps around the rotation axis
        float spinAngle = (age * 0.22F) % ((float) (Math.PI * 2));
        this.setPhase(spinAngle);

        Vec3 spinAxis = this.getSpinAxis();
        // u comes from BlackHoleEntity.getDiskBasisU and v is derived from the axis and u; eqDir
        // below sweeps the circle they span as spinAngle grows.
        Vec3 u = BlackHoleEntity.getDiskBasisU(spinAxis);
        Vec3 v = spinAxis.m_82537_(u).m_82541_();

        // The beam is tilted away from the spin axis and sweeps around it with spinAngle
        double tiltMag = Math.toRadians(42);
        Vec3 eqDir = u.m_82490_(Math.cos(spinAngle)).m_82549_(v.m_82490_(Math.sin(spinAngle)));
        // Mixes cos(42 deg) of the spin axis with sin(42 deg) of the sweeping equatorial
        // direction, so the beam traces a cone 42 degrees around the axis and points both ways
        // along beamAxis.
        Vec3 beamAxis = spinAxis.m_82490_(Math.cos(tiltMag))
            .m_82549_(eqDir.m_82490_(Math.sin(tiltMag))).m_82541_();
        // For example, radius 3 gives a 142-block beam; at radius 4.12 and above the length is
        // capped at 180.
        double beamLen = Math.min(r * 34.0 + 40.0, 180.0);

        Vec3 center = this.m_20182_();

        // The candidate box is inflated by 0.65 of the beam length, and other celestial bodies and
        // black holes are never affected.
        if (age % 3 == 0) {
            AABB box = this.m_20191_().m_82400_(beamLen * 0.65);
            for (Entity e : sl.m_6249_(this, box, e -> e.m_6084_() && !e.m_5833_()
                && !(e instanceof CelestialBodyEntity) && !(e instanceof BlackHoleEntity))) {
                Vec3 rel = e.m_20182_().m_82546_(center);
                double dist = rel.m_82553_();
                // Debris whirls in tight orbit around the spinning star, losing energy
                if (e instanceof ItemEntity && dist < r * 9.0 + 10.0 && dist > r * 1.6) {
                    Vec3 tang = spinAxis.m_82537_(rel).m_82541_();
                    Vec3 pull = rel.m_82541_().m_82490_(-0.08);
                    e.m_20256_(e.m_20184_().m_82490_(0.85).m_82549_(tang.m_82490_(0.32)).m_82549_(pull));
                    e.f_19864_ = true;
                    continue;
                }
                if (e instanceof Player p && p.m_7500_()) continue;
                // along is the signed projection onto the beam axis. Entities within 1.4r of the
                // star, or beyond beamLen, are ignored on both ends.
                double along = rel.m_82526_(beamAxis);
                if (Math.abs(along) > r * 1.4 && Math.abs(along) < beamLen) {
                    double perp = rel.m_82546_(beamAxis.m_82490_(along)).m_82553_();
                    // The beam widens with distance; for example, with r = 3 at 50 blocks along
                    // the axis it is 2.25 + 5.5 = 7.75 blocks wide. Anything inside is pushed 0.65
                    // outward along its own end of the beam, and living targets also burn and take
                    // 3 damage.
                    double coneR = r * 0.75 + Math.abs(along) * 0.11;
                    if (perp < coneR) {
                        e.m_20256_(e.m_20184_().m_82549_(beamAxis.m_82490_(Math.signum(along) * 0.65)));
                        e.f_19864_ = true;
                        if (e instanceof LivingEntity living) {
                            living.m_20254_(2);
                            living.m_6469_(sl.m_269111_().m_269548_(), 3.0f);
                        }
                    }
                }
            }
        }

        // Sparse sky flashes, locked to the rotation (not scattered)
        if (age % 38 == 0) {
            for (double sign : new double[]{1, -1}) {
                // Probe a point along each end of the beam; strike only if the ground is near it
                Vec3 probe = center.m_82549_(beamAxis.m_82490_(sign * (r * 10.0 + 16.0)));
                BlockPos bp = BlockPos.m_274446_(probe);
                if (!sl.m_46749_(bp)) continue;
                int surfY = sl.m_6924_(Heightmap.Types.WORLD_SURFACE, bp.m_123341_(), bp.m_123343_());
                if (Math.abs(surfY - probe.f_82480_) >= 35.0) continue;
                // The bolt may be null, in which case that end is skipped.
                LightningBolt bolt = EntityType.f_20465_.m_20615_(sl);
                if (bolt != null) {
                    bolt.m_6027_(bp.m_123341_() + 0.5, surfY, bp.m_123343_() + 0.5);
                    sl.m_7967_(bolt);
                }
            }
        }
    }

    private void tickWormhole() {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        float r = this.getRadius();
        // The phase grows 0.03 per tick of age and wraps at 1000, which takes about 33,333 ticks.
        this.setPhase((this.getAgeTicks() * 0.03F) % 1000F);

        // Candidates come from an inflated box around the shell; the exact capture
        // distance is checked per entity below.
        int serverTick = sl.m_7654_().m_129921_();
        AABB captureBox = this.m_20191_().m_82400_(r * 1.25 + 0.8);
        List<Entity> touching = sl.m_6249_(this, captureBox, e ->
            e.m_6084_() && !e.m_5833_() && !(e instanceof CelestialBodyEntity) && !(e instanceof BlackHoleEntity));
        // Returning here also skips the partner search and the cooldown pruning below when nothing
        // is close.
        if (touching.isEmpty()) return;

        // The partner is the nearest other live wormhole in this level by cb.m_20280_(this); with
        // three or more wormholes, pairings need not be mutual.
        List<? extends CelestialBodyEntity> allWormholes = sl.m_143280_(ModEntities.CELESTIAL_BODY.get(),
            cb -> cb != this && cb.m_6084_() && cb.getCelestialType() == CelestialBodyType.WORMHOLE);
        CelestialBodyEntity partner = allWormholes.stream().min(Comparator.comparingDouble(cb -> cb.m_20280_(this))).orElse(null);

        // Expired entries are pruned every 200 ticks of this entity's own counter; the map is
        // static and unsaved, so it is shared by all wormholes in every level.
        if (this.f_19797_ % 200 == 0) {
            WORMHOLE_COOLDOWN.values().removeIf(until -> until < serverTick);
        }

        for (Entity entity : touching) {
            // Exact capture test; the inflated box only narrows the candidates.
            if (entity.m_20182_().m_82554_(this.m_20182_()) > WormholeTransits.captureRadius(r)) continue;
            if (WormholeTransits.isInTransit(entity.m_20148_())) continue;
            Integer cdUntil = WORMHOLE_COOLDOWN.get(entity.m_20148_());
            if (cdUntil != null && serverTick < cdUntil) continue;
            // The cooldown is written before the move, so the arrival at the partner cannot
            // recapture the entity straight away. For example, a player taken at server tick 1000
            // is ignored by every wormhole until tick 1280; other entities wait 65 ticks.
            int cooldown = entity instanceof ServerPlayer ? 280 : 65;
            WORMHOLE_COOLDOWN.put(entity.m_20148_(), serverTick + cooldown);

            double tx, ty, tz;
            if (partner != null) {
                // The entity leaves along its m_20154_ vector, falling back to +X when that vector
                // is nearly zero. It lands 1.65 times the partner's radius plus 2.5 blocks from
                // the partner's centre, which is 7.45 blocks for a partner of radius 3.
                Vec3 exitDir = entity.m_20154_().m_82556_() > 0.01 ? entity.m_20154_().m_82541_() : new Vec3(1, 0, 0);
                Vec3 dest = partner.m_20182_().m_82549_(exitDir.m_82490_(partner.getRadius() * 1.65 + 2.5));
                tx = dest.f_82479_; ty = dest.f_82480_; tz = dest.f_82481_;
            } else {
                // With no partner, the exit is a random point 240 blocks away horizontally, at
                // least 6 blocks above both the surface there and this wormhole.
                double ang = this.f_19796_.m_188500_() * Math.PI * 2;
                tx = this.m_20185_() + Math.cos(ang) * 240.0;
                tz = this.m_20189_() + Math.sin(ang) * 240.0;
                int surfY = sl.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, Mth.m_14107_(tx), Mth.m_14107_(tz));
                ty = Math.max(surfY + 6.0, this.m_20186_() + 6.0);
            }

            // Players are handed to WormholeTransits.begin with the start and end points, and only
            // the departure sound plays now. Other entities are moved at once, with sounds at both
            // ends and particles at the exit.
            if (entity instanceof ServerPlayer sp) {
                // Remote endpoint (other side of the hole): staged in-flight crossing
                WormholeTransits.begin(sp, this.m_20182_(), new Vec3(tx, ty, tz));
                sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.AMBIENT, 1.8F, 0.55F);
            } else {
                entity.m_6021_(tx, ty, tz);
                sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11852_, SoundSource.AMBIENT, 1.8F, 0.55F);
                sl.m_5594_(null, BlockPos.m_274561_(tx, ty, tz), SoundEvents.f_11739_, SoundSource.AMBIENT, 1.8F, 1.25F);
                sl.m_8767_(ParticleTypes.f_123747_, tx, ty + 1.0, tz, 3, 0.5, 0.5, 0.5, 0.0);
            }
        }
    }

    private void tickHypergiantStar(int age) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        float r = this.getRadius();
        // Instability stays 0 until 65% of the lifetime (780 ticks), then rises linearly to 1 at
        // 1200. For example, age 990 gives (990 - 780) / 420 = 0.5. A stabilized star always
        // reports 0.
        float instability = this.isStabilized() ? 0f : Mth.m_14036_((age - STAR_LIFETIME_TICKS * 0.65f) / (STAR_LIFETIME_TICKS * 0.35f), 0f, 1f);
        this.setPhase(instability);
        Vec3 center = this.m_20182_();

        // Photospheric heat at a scale that fits the in-game distances (not proportional stars)
        double heatRadius = Mth.m_14008_(r * 4.5 + 16.0, 18.0, 90.0);

        if (this.f_19797_ % 3 == 0) {
            BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
            // Every third tick, 24 random blocks are sampled in the shell from 1.15r out to
            // heatRadius. Drawing cosPhi uniformly in [-1, 1] with a uniform theta spreads the
            // directions evenly over the sphere.
            for (int i = 0; i < 24; i++) {
                double dist = r * 1.15 + this.f_19796_.m_188500_() * (heatRadius - r * 1.15);
                double theta = this.f_19796_.m_188500_() * Math.PI * 2.0;
                double cosPhi = 2.0 * this.f_19796_.m_188500_() - 1.0;
                double sinPhi = Math.sqrt(Math.max(0.0, 1.0 - cosPhi * cosPhi));
                pos.m_122178_(
                    Mth.m_14107_(center.f_82479_ + sinPhi * Math.cos(theta) * dist),
                    Mth.m_14107_(center.f_82480_ + cosPhi * dist),
                    Mth.m_14107_(center.f_82481_ + sinPhi * Math.sin(theta) * dist)
                );
                // Positions that fail either level check are skipped, and air is left alone.
                if (!sl.m_46739_(pos) || !sl.m_46749_(pos)) continue;
                BlockState st = sl.m_8055_(pos);
                if (st.m_60795_()) continue;
                // The five listed blocks are removed anywhere in the shell. Within 1.35r, any
                // block whose m_60800_ value is not negative is removed. Within 2.6r, the two
                // listed blocks are replaced. All of these changes use flag 2.
                if (st.m_60713_(Blocks.f_50125_) || st.m_60713_(Blocks.f_50127_) || st.m_60713_(Blocks.f_50126_)
                    || st.m_60713_(Blocks.f_50354_) || st.m_60713_(Blocks.f_49990_)) {
                    sl.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                } else if (dist < r * 1.35 && st.m_60800_(sl, pos) >= 0f) {
                    sl.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
                } else if (dist < r * 2.6 && (st.m_60713_(Blocks.f_50440_) || st.m_60713_(Blocks.f_50493_))) {
                    sl.m_7731_(pos, Blocks.f_50546_.m_49966_(), 2);
                }
            }
        }

        // Every 8 ticks, living entities within 2.8r+5 are set on fire, and those within 1.35r
        // also take 10 damage. With r = 3 those distances are 13.4 and 4.05. Players matching
        // either check are skipped.
        if (this.f_19797_ % 8 == 0) {
            for (Entity e : sl.m_45933_(this, this.m_20191_().m_82400_(r * 3.0 + 8.0))) {
                if (e instanceof Player p && (p.m_7500_() || p.m_5833_())) continue;
                if (e instanceof LivingEntity living && living.m_20182_().m_82554_(center) < r * 2.8 + 5.0) {
                    living.m_20254_(4);
                    if (living.m_20182_().m_82554_(center) < r * 1.35) {
                        living.m_6469_(sl.m_269111_().m_269387_(), 10f);
                    }
                }
            }
        }

        // A star that is not stabilized collapses once its age reaches 1200. In 65% of cases it
        // leaves a GARGANTUA black hole with its age preset to 82; otherwise it leaves a pulsar.
        // The remnant's radius is 35% of the star's, with floors of 1.8 and 2; for example, r = 10
        // gives 3.5. The star is then removed.
        if (!this.isStabilized() && age >= STAR_LIFETIME_TICKS) {
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215771_, SoundSource.AMBIENT, 4.0F, 0.42F);
            if (this.f_19796_.m_188501_() < 0.65F) {
                BlackHoleEntity bh = BlackHoleEntity.create(sl, center, Math.max(1.8f, r * 0.35f), 1.0f, BlackHoleType.GARGANTUA);
                bh.setAgeTicks(BlackHoleEntity.BIRTH_SUPERNOVA_TICK);
                sl.m_7967_(bh);
            } else {
                CelestialBodyEntity pulsar = CelestialBodyEntity.create(sl, center, CelestialBodyType.PULSAR, Math.max(2.0f, r * 0.35f));
                sl.m_7967_(pulsar);
            }
            this.m_146870_();
        }
    }

    private void tickKilonova(int age) {
        if (!(this.m_9236_() instanceof ServerLevel sl)) return;
        float r = this.getRadius();
        Vec3 center = this.m_20182_();

        if (age < KILONOVA_COLLISION_TICK) {
            // Phase climbs from 0 to 0.5 during the inspiral. The sound interval shrinks from 24
            // ticks at age 0, to 14 at age 110, down to the floor of 6 near collision. Because the
            // interval changes as it goes, the spacing between chirps is only approximate.
            float inspiral = (float) age / KILONOVA_COLLISION_TICK;
            this.setPhase(inspiral * 0.5F);
            if (this.f_19797_ % Math.max(6, (int) (24 * (1f - inspiral * 0.78f))) == 0) {
                sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215762_, SoundSource.AMBIENT, 2.2F + inspiral, 0.65F + inspiral * 1.15F);
            }
        } else if (age == KILONOVA_COLLISION_TICK && !this.isStabilized()) {
            this.setPhase(0.5F);
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_215771_, SoundSource.AMBIENT, 4.5F, 0.38F);
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11860_, SoundSource.AMBIENT, 4.0F, 0.5F);
            sl.m_5594_(null, this.m_20183_(), SoundEvents.f_11913_, SoundSource.AMBIENT, 3.5F, 0.45F);
            sl.m_8767_(ParticleTypes.f_123747_, center.f_82479_, center.f_82480_, center.f_82481_, 20, 3.0, 3.0, 3.0, 0.0);
            sl.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 220, 4.0, 4.0, 4.0, 1.4);

            // Spawns 32 stacks. A roll of 0 to 9 picks the first item (40%, count 1 or 2), the
            // second (30%, count 2), the third (20%) or the fourth (10%). Each stack is flung in a
            // random horizontal direction at 0.55 to 1.8 speed, with 0.35 to 1.1 upward.
            for (int k = 0; k < 32; k++) {
                ItemStack forged;
                int roll = this.f_19796_.m_188503_(10);
                if (roll < 4) forged = new ItemStack(Items.f_42417_, 1 + this.f_19796_.m_188503_(2));
                else if (roll < 7) forged = new ItemStack(Items.f_151049_, 2);
                else if (roll < 9) forged = new ItemStack(Items.f_42415_);
                else forged = new ItemStack(Items.f_42419_);
                ItemEntity item = new ItemEntity(sl, center.f_82479_, center.f_82480_, center.f_82481_, forged);
                double ang = this.f_19796_.m_188500_() * Math.PI * 2.0;
                double spd = 0.55 + this.f_19796_.m_188500_() * 1.25;
                item.m_20334_(Math.cos(ang) * spd, 0.35 + this.f_19796_.m_188500_() * 0.75, Math.sin(ang) * spd);
                sl.m_7967_(item);
            }

            // The blast box reaches 16r+36, which is 84 blocks for r = 3. Items are excluded so
            // the freshly spawned ejecta keep their own velocities.
            for (Entity e : sl.m_45933_(this, this.m_20191_().m_82400_(r * 16.0 + 36.0))) {
                if (e == this || e instanceof BlackHoleEntity || e instanceof CelestialBodyEntity || e instanceof ItemEntity) continue;
                Vec3 dir = e.m_20182_().m_82546_(center);
                double dist = Math.max(1.0, dir.m_82553_());
                // The push is min(2.2, 35/dist) directly away from the centre. It is capped at 2.2
                // inside about 15.9 blocks, is 1.0 at 35 blocks and 0.5 at 70. The one-block floor
                // on dist avoids dividing by nearly zero.
                e.m_20256_(e.m_20184_().m_82549_(dir.m_82541_().m_82490_(Math.min(2.2, 35.0 / dist))));
                e.f_19864_ = true;
            }
        } else if (age < KILONOVA_END_TICK) {
            // Over the 600 nebula ticks the phase runs from 0.5 to 1; for example, age 520 gives
            // 0.75.
            float nebulaT = (age - KILONOVA_COLLISION_TICK) / (float) (KILONOVA_END_TICK - KILONOVA_COLLISION_TICK);
            this.setPhase(0.5F + nebulaT * 0.5F);
        } else if (!this.isStabilized()) {
            this.m_146870_();
        } else {
            this.setPhase(0.72F);
        }
    }

    /**
     * Spherical coordinates with y up: pitch is the angle from vertical and yaw turns around y, so
     * pitch 0 gives (0, 1, 0).
     */
    public Vec3 getSpinAxis() {
        float pitch = this.getTiltPitch();
        float yaw = this.getTiltYaw();
        return new Vec3(
            Math.sin(pitch) * Math.cos(yaw),
            Math.cos(pitch),
            Math.sin(pitch) * Math.sin(yaw)
        ).m_82541_();
    }

    /**
     * Pulsars blend along the shorter arc, so the result can step just past 2pi. For example, prev
     * 6.2 and current 0.05 at half a tick give about 6.27, and the value can run slightly over 2pi
     * near the wrap. Other types blend plainly.
     */
    public float getInterpolatedPhase(float partialTick) {
        if (this.getCelestialType() == CelestialBodyType.PULSAR) {
            float two_pi = (float) (Math.PI * 2);
            float diff = (this.currentPhase - this.prevPhase) % two_pi;
            if (diff > Math.PI) diff -= two_pi;
            if (diff < -Math.PI) diff += two_pi;
            return this.prevPhase + diff * partialTick;
        }
        return Mth.m_14179_(partialTick, this.prevPhase, this.currentPhase);
    }

    public CelestialBodyType getCelestialType() { return CelestialBodyType.byId(this.f_19804_.m_135370_(DATA_TYPE)); }
    public void setCelestialType(CelestialBodyType type) { this.f_19804_.m_135381_(DATA_TYPE, type.id); }

    public float getRadius() { return this.f_19804_.m_135370_(DATA_RADIUS); }
    /**
     * The 0.5 floor applies to every caller, including radii loaded from a tag.
     */
    public void setRadius(float radius) { this.f_19804_.m_135381_(DATA_RADIUS, Math.max(0.5f, radius)); }

    public float getTiltPitch() { return this.f_19804_.m_135370_(DATA_TILT_PITCH); }
    public void setTiltPitch(float pitch) { this.f_19804_.m_135381_(DATA_TILT_PITCH, pitch); }

    public float getTiltYaw() { return this.f_19804_.m_135370_(DATA_TILT_YAW); }
    public void setTiltYaw(float yaw) { this.f_19804_.m_135381_(DATA_TILT_YAW, yaw); }

    public float getPhase() { return this.f_19804_.m_135370_(DATA_PHASE); }
    public void setPhase(float phase) { this.f_19804_.m_135381_(DATA_PHASE, phase); }

    public boolean isStabilized() { return this.f_19804_.m_135370_(DATA_STABILIZED); }
    public void setStabilized(boolean stab) { this.f_19804_.m_135381_(DATA_STABILIZED, stab); }

    public int getAgeTicks() { return this.f_19804_.m_135370_(DATA_AGE_TICKS); }
    public void setAgeTicks(int ticks) { this.f_19804_.m_135381_(DATA_AGE_TICKS, ticks); }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Only keys that are present are applied; missing ones keep their current values.
        if (tag.m_128441_("CelestialType")) setCelestialType(CelestialBodyType.byId(tag.m_128451_("CelestialType")));
        if (tag.m_128441_("Radius")) setRadius(tag.m_128457_("Radius"));
        if (tag.m_128441_("TiltPitch")) setTiltPitch(tag.m_128457_("TiltPitch"));
        if (tag.m_128441_("TiltYaw")) setTiltYaw(tag.m_128457_("TiltYaw"));
        if (tag.m_128441_("Phase")) setPhase(tag.m_128457_("Phase"));
        if (tag.m_128441_("Stabilized")) setStabilized(tag.m_128471_("Stabilized"));
        if (tag.m_128441_("AgeTicks")) setAgeTicks(tag.m_128451_("AgeTicks"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128405_("CelestialType", getCelestialType().id);
        tag.m_128350_("Radius", getRadius());
        tag.m_128350_("TiltPitch", getTiltPitch());
        tag.m_128350_("TiltYaw", getTiltYaw());
        tag.m_128350_("Phase", getPhase());
        tag.m_128379_("Stabilized", isStabilized());
        tag.m_128405_("AgeTicks", getAgeTicks());
    }

    @Override
    public EntityDimensions m_6972_(Pose pose) {
        // A square box whose side is twice the radius, clamped to 1.5..80; for example, r = 3
        // gives 6, and radii of 40 and above give 80.
        float d = Math.max(1.5f, Math.min(getRadius() * 2.0f, 80.0f));
        return EntityDimensions.m_20395_(d, d);
    }

    @Override
    public AABB m_6921_() {
        // Returns the bounding box grown by at least 120 blocks, or 25 times the radius when that
        // is larger; for example, r = 6 grows it by 150.
        return m_20191_().m_82400_(Math.max(120.0, getRadius() * 25.0));
    }

    // Rendered up to 2048 blocks away
    @Override
    public boolean m_6783_(double distanceSqr) {
        return distanceSqr < 4194304.0;
    }

    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override public boolean m_20068_() { return true; }
    @Override public boolean m_5825_() { return true; }
    @Override public boolean m_6128_() { return true; }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
