/*
 * Simulates a block, or a cluster of blocks, caught by a black hole. Each m_8119_ call does one of
 * two things: an ejected piece flies a falling arc until it settles into the world or expires, and
 * any other piece is steered along a swirling, inward-spiralling path around the BlackHoleEntity
 * whose id it stores until it is absorbed. Block state, hole id, heat, scale and the ejected flag
 * live in synched entity data. The land-chunk arrays travel only through NBT and through the spawn
 * data that writeSpawnData writes and readSpawnData reads back. Branches on f_46443_ keep heat
 * updates, block placement and absorption apart from particle spawning.
 */
package com.fenvetra.mod.entity;

import com.fenvetra.mod.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;
import net.minecraftforge.network.NetworkHooks;

public class OrbitingDebrisEntity extends Entity implements IEntityAdditionalSpawnData {
    /**
     * Synched values registered for this class; each needs a starting value in m_8097_ before it
     * is read or set.
     */
    private static final EntityDataAccessor<Integer> DATA_BLOCK_STATE_ID =
            SynchedEntityData.m_135353_(OrbitingDebrisEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Integer> DATA_BLACK_HOLE_ID =
            SynchedEntityData.m_135353_(OrbitingDebrisEntity.class, EntityDataSerializers.f_135028_);
    private static final EntityDataAccessor<Float> DATA_HEAT =
            SynchedEntityData.m_135353_(OrbitingDebrisEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Float> DATA_SCALE =
            SynchedEntityData.m_135353_(OrbitingDebrisEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Boolean> DATA_EJECTED =
            SynchedEntityData.m_135353_(OrbitingDebrisEntity.class, EntityDataSerializers.f_135035_);

    /**
     * Orbit limit in lifeTicks for single-block debris; land chunks use CHUNK_MAX_LIFETIME
     * instead, and ejected pieces have their own fixed limit of 180.
     */
    public static final int MAX_LIFETIME = 340;

    /**
     * Current tumble angles, advanced on each m_8119_ call by the spin velocities; the prevRot
     * fields keep the angles from before that call's update.
     */
    public float rotX;
    public float rotY;
    public float rotZ;
    public float prevRotX;
    public float prevRotY;
    public float prevRotZ;

    /**
     * Per-axis tumble speed, each drawn in [-7, 7) by the constructor and scaled down for land
     * chunks; these are not written to NBT, so a reloaded entity draws fresh values.
     */
    private float spinVelX;
    private float spinVelY;
    private float spinVelZ;

    /**
     * Counts m_8119_ calls and is saved as LifeTicks, so the lifetime limits keep counting across
     * a save and reload.
     */
    private int lifeTicks = 0;

    /**
     * Upper bound on cluster size, applied when building a chunk and when reading spawn data or
     * NBT; CHUNK_MAX_LIFETIME is the longer orbit limit used for chunks.
     */
    public static final int MAX_CHUNK_BLOCKS = 420;
    public static final int CHUNK_MAX_LIFETIME = 900;

    // Land chunk contents. Empty for normal single-block debris.
    // Chunk entries pack dx/dy/dz relative to the chunk center as signed 8-bit values:
    // (x & 255) << 16 | (y & 255) << 8 | (z & 255).
    // Saved to NBT and synced to clients separately via writeSpawnData.
    private int[] chunkOffsets = new int[0];
    /**
     * chunkStates[i] holds the Block.m_49956_ id of the block at chunkOffsets[i]; both arrays must
     * stay the same length, which loading and spawn reading check.
     */
    private int[] chunkStates = new int[0];

    public OrbitingDebrisEntity(EntityType<?> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
        this.spinVelX = (this.f_19796_.m_188501_() - 0.5f) * 14.0f;
        this.spinVelY = (this.f_19796_.m_188501_() - 0.5f) * 14.0f;
        this.spinVelZ = (this.f_19796_.m_188501_() - 0.5f) * 14.0f;
    }

    /**
     * Single-block debris at scale 1.0 that is not ejected.
     */
    public static OrbitingDebrisEntity create(Level level, Vec3 pos, BlockState state, int blackHoleId, Vec3 initialVel) {
        return create(level, pos, state, blackHoleId, initialVel, 1.0f, false);
    }

    /**
     * Scale is first limited to 0.7..6.0 here, before setVisualScale applies its own 0.5..6.0
     * bound; ejected pieces start at heat 0.95, which the ejected branch of m_8119_ then decays.
     */
    public static OrbitingDebrisEntity create(Level level, Vec3 pos, BlockState state, int blackHoleId, Vec3 initialVel, float scale, boolean ejected) {
        OrbitingDebrisEntity debris = new OrbitingDebrisEntity(ModEntities.ORBITING_DEBRIS.get(), level);
        debris.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        debris.setBlockState(state);
        debris.setBlackHoleId(blackHoleId);
        debris.m_20256_(initialVel);
        debris.setVisualScale(Mth.m_14036_(scale, 0.7f, 6.0f));
        debris.setEjected(ejected);
        if (ejected) {
            debris.setHeat(0.95f);
        }
        return debris;
    }

    // Land chunk: a cluster of blocks moving as one entity. The entity's own block state is
    // the first block of the cluster at 1x scale; the whole cluster is stored as
    // chunkOffsets/chunkStates around that center.
    public static OrbitingDebrisEntity createLandChunk(Level level, Vec3 center, int blackHoleId,
                                                       Vec3 initialVel, int[] offsetsXYZ,
                                                       BlockState[] states, int count) {
        OrbitingDebrisEntity debris = new OrbitingDebrisEntity(ModEntities.ORBITING_DEBRIS.get(), level);
        debris.m_6034_(center.f_82479_, center.f_82480_, center.f_82481_);
        debris.setBlockState(states[0]);
        debris.setBlackHoleId(blackHoleId);
        debris.m_20256_(initialVel);
        debris.setVisualScale(1.0f);

        // Counts beyond MAX_CHUNK_BLOCKS are dropped. states must hold at least one element
        // because states[0] is read first; offsetsXYZ needs 3*n values as x,y,z triples and states
        // needs n.
        int n = Math.min(count, MAX_CHUNK_BLOCKS);
        debris.chunkOffsets = new int[n];
        debris.chunkStates = new int[n];
        for (int i = 0; i < n; i++) {
            debris.chunkOffsets[i] = packOffset(offsetsXYZ[i * 3], offsetsXYZ[i * 3 + 1], offsetsXYZ[i * 3 + 2]);
            debris.chunkStates[i] = Block.m_49956_(states[i]);
        }

        // Larger chunks tumble more slowly than a single block.
        float weight = 1.0f / (1.0f + n * 0.05f);
        // Example: n = 20 gives weight 1/(1+1) = 0.5 and slow = 0.10 + 0.30 = 0.40; n = 420 gives
        // weight of about 0.045 and slow of about 0.127, so slow never drops below 0.10.
        float slow = 0.10f + 0.60f * weight;
        debris.spinVelX *= slow;
        debris.spinVelY *= slow;
        debris.spinVelZ *= slow;
        return debris;
    }

    /**
     * Example: packOffset(-1, 2, 3) gives 0xFF0000 | 0x200 | 0x3 = 0xFF0203. Each component keeps
     * only its low 8 bits, so values outside -128..127 wrap around.
     */
    private static int packOffset(int dx, int dy, int dz) {
        return ((dx & 255) << 16) | ((dy & 255) << 8) | (dz & 255);
    }

    /**
     * Any non-empty offset array marks a chunk; single-block debris keeps both arrays at length
     * zero.
     */
    public boolean isLandChunk() {
        return chunkOffsets.length > 0;
    }

    public int getChunkBlockCount() {
        return chunkOffsets.length;
    }

    public int getChunkOffsetX(int i) {
        // The byte cast restores the sign: for 0xFF0203 the top field is 255, which becomes -1.
        return (byte) ((chunkOffsets[i] >> 16) & 255);
    }

    public int getChunkOffsetY(int i) {
        return (byte) ((chunkOffsets[i] >> 8) & 255);
    }

    public int getChunkOffsetZ(int i) {
        return (byte) (chunkOffsets[i] & 255);
    }

    /**
     * Turns the stored id back into a state with Block.m_49803_; i must be below
     * getChunkBlockCount.
     */
    public BlockState getChunkState(int i) {
        return Block.m_49803_(chunkStates[i]);
    }

    @Override
    public void writeSpawnData(FriendlyByteBuf buf) {
        // Offsets are written before states, and readSpawnData must read them in this same order.
        buf.m_130089_(chunkOffsets);
        buf.m_130089_(chunkStates);
    }

    @Override
    public void readSpawnData(FriendlyByteBuf buf) {
        // MAX_CHUNK_BLOCKS is passed as the length limit for each array read.
        chunkOffsets = buf.m_130116_(MAX_CHUNK_BLOCKS);
        chunkStates = buf.m_130116_(MAX_CHUNK_BLOCKS);
        if (chunkStates.length != chunkOffsets.length) {
            // Mismatched arrays from a malformed spawn packet are discarded.
            chunkOffsets = new int[0];
            chunkStates = new int[0];
        }
    }

    @Override
    protected void m_8097_() {
        // Starting values: the default state of Blocks.f_50069_, hole id -1, zero heat, scale 1.0
        // and not ejected.
        this.f_19804_.m_135372_(DATA_BLOCK_STATE_ID, Block.m_49956_(Blocks.f_50069_.m_49966_()));
        this.f_19804_.m_135372_(DATA_BLACK_HOLE_ID, -1);
        this.f_19804_.m_135372_(DATA_HEAT, 0.0f);
        this.f_19804_.m_135372_(DATA_SCALE, 1.0f);
        this.f_19804_.m_135372_(DATA_EJECTED, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        this.lifeTicks++;
        // Previous angles are copied before either branch updates rotX, rotY and rotZ.
        this.prevRotX = this.rotX;
        this.prevRotY = this.rotY;
        this.prevRotZ = this.rotZ;

        // Ejected pieces ignore the black hole entirely: they move by their own velocity, and the
        // method returns once this branch finishes.
        if (isEjected()) {
            this.rotX += this.spinVelX * 1.4f;
            this.rotY += this.spinVelY * 1.4f;
            this.rotZ += this.spinVelZ * 1.4f;
            // Each call adds -0.045 to the vertical velocity and then multiplies every component
            // by 0.992; starting from rest, the first call gives y = -0.045 * 0.992 = -0.04464.
            Vec3 vel = this.m_20184_().m_82520_(0.0, -0.045, 0.0).m_82490_(0.992);
            this.m_20256_(vel);
            Vec3 next = this.m_20182_().m_82549_(vel);
            this.m_6034_(next.f_82479_, next.f_82480_, next.f_82481_);
            if (this.m_9236_().f_46443_) {
                if (this.f_19796_.m_188501_() < 0.45f) {
                    this.m_9236_().m_7106_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0, 0.0, 0.0);
                }
            } else {
                // Heat shrinks by 1.5% per call but never below 0.15; from 0.95 the next value is
                // 0.93575.
                this.setHeat(Math.max(0.15f, this.getHeat() * 0.985f));
                BlockPos bp = BlockPos.m_274446_(next);
                // Placement is skipped while lifeTicks is 14 or less, and it needs both m_46739_
                // and m_46749_ to hold for bp.
                if (lifeTicks > 14 && this.m_9236_().m_46739_(bp) && this.m_9236_().m_46749_(bp)) {
                    BlockState below = this.m_9236_().m_8055_(bp.m_7495_());
                    BlockState at = this.m_9236_().m_8055_(bp);
                    // The piece writes its own getBlockState into bp with flag 3 only when the
                    // block below is not m_60795_ and the block at bp is, then stops processing
                    // for this call.
                    if (!below.m_60795_() && at.m_60795_()) {
                        this.m_9236_().m_7731_(bp, this.getBlockState(), 3);
                        this.m_146870_();
                        return;
                    }
                }
                // An ejected piece that has not settled ends after 180 calls, or once next drops
                // below m_141937_.
                if (lifeTicks > 180 || next.f_82480_ < this.m_9236_().m_141937_()) {
                    this.m_146870_();
                }
            }
            return;
        }

        // Orbiting debris looks up its hole by stored id on every call. A missing target, a target
        // that is not a BlackHoleEntity, one that fails m_6084_ or one that is collapsing all fall
        // through to the end of the method.
        Entity target = this.m_9236_().m_6815_(getBlackHoleId());
        if (target instanceof BlackHoleEntity bh && bh.m_6084_() && !bh.isCollapsing()) {
            BlackHoleType type = bh.getBlackHoleType();
            // Chrono holes slow down everything orbiting them.
            float timeScale = type == BlackHoleType.CHRONO ? 0.24f : 1.0f;
            // Example: heat 0.5 gives spin 1 + 1.2 = 2.2, or 2.2 * 0.24 = 0.528 around a CHRONO
            // hole.
            float spin = (1.0f + this.getHeat() * 2.4f) * timeScale;
            this.rotX += this.spinVelX * spin;
            this.rotY += this.spinVelY * spin;
            this.rotZ += this.spinVelZ * spin;

            Vec3 center = bh.m_20182_();
            Vec3 offset = this.m_20182_().m_82546_(center);
            // dist is floored at 0.1 so the later division by dist for radialOut stays finite.
            double dist = Math.max(0.1, offset.m_82553_());
            float radius = bh.getSchwarzschildRadius();
            boolean chunk = isLandChunk();
            // Example: a hole of radius 2 captures anything closer than 2 * 1.18 + 0.25 = 2.61.
            // Debris also ends here after MAX_LIFETIME calls, or after CHUNK_MAX_LIFETIME for a
            // land chunk.
            if (dist < radius * 1.18 + 0.25 || lifeTicks > (chunk ? CHUNK_MAX_LIFETIME : MAX_LIFETIME)) {
                // When f_46443_ is true, only three particles appear, with QUASAR holes using a
                // different particle type. Otherwise the hole is fed and the debris removed: 100
                // chunk blocks give 0.08, anything from 188 blocks up gives the 0.15 cap, and a
                // single piece at scale 2 gives 0.01.
                if (this.m_9236_().f_46443_) {
                    for (int i = 0; i < 3; i++) {
                        this.m_9236_().m_7106_(
                                type == BlackHoleType.QUASAR ? ParticleTypes.f_123745_ : ParticleTypes.f_123744_,
                                this.m_20185_(), this.m_20186_(), this.m_20189_(),
                                (this.f_19796_.m_188500_() - 0.5) * 0.25,
                                (this.f_19796_.m_188500_() - 0.5) * 0.25,
                                (this.f_19796_.m_188500_() - 0.5) * 0.25);
                    }
                } else {
                    // Land chunks feed mass per block, capped; single debris feeds by visual scale.
                    bh.absorbMatter(chunk ? Math.min(0.15, 0.0008 * getChunkBlockCount()) : 0.005 * this.getVisualScale());
                    this.m_146870_();
                }
                return;
            }

            Vec3 spinAxis = bh.getSpinAxis();
            Vec3 radialOut = offset.m_82490_(1.0 / dist);
            // The tangent combines spinAxis and radialOut through m_82537_; when its length falls
            // below 0.0001 it cannot be normalized, so getDiskBasisU supplies a direction instead.
            Vec3 tangent = spinAxis.m_82537_(radialOut);
            double tLen = tangent.m_82553_();
            if (tLen < 0.0001) {
                tangent = BlackHoleEntity.getDiskBasisU(spinAxis);
            } else {
                tangent = tangent.m_82490_(1.0 / tLen);
            }

            // heightAboveDisk is the offset component along spinAxis; diskForce points the
            // opposite way with factor 0.045, pulling debris back toward the disk plane.
            double heightAboveDisk = offset.m_82526_(spinAxis);
            Vec3 diskForce = spinAxis.m_82490_(-heightAboveDisk * 0.045);

            // fieldScale stays at 1.0 until radius * 0.28 exceeds 1, so only holes with a radius
            // above about 3.57 widen the speed bounds; radius 10 gives about 1.67.
            double fieldScale = Math.max(1.0, Math.sqrt(radius * 0.28));
            // Example: radius 2 and dist 5 give orbital = sqrt(9.3 / 5) ≈ 1.364 times swirlMult,
            // bounded by 0.22 and 2.8 * fieldScale. The divisor is never allowed below 0.9 *
            // radius.
            double orbital = Math.sqrt((radius * 4.2 + 0.9) / Math.max(dist, radius * 0.90)) * type.swirlMult;
            double orbitalSpeed = Mth.m_14008_(orbital, 0.22, 2.8 * fieldScale) * timeScale;
            // Example: radius 2 and dist 5 give inflow = 0.12 + 3.2 / 6.5 ≈ 0.612, inside the
            // 0.12..1.8 bounds at fieldScale 1; inflow grows as debris nears the hole.
            double inflow = 0.12 + radius * 1.6 / (dist + 1.5);
            double inflowSpeed = Mth.m_14008_(inflow * fieldScale, 0.12, 1.8 * fieldScale) * timeScale;
            // desiredVel sums the swirl along the tangent, the pull toward the center (negative
            // radialOut) and the disk restoring force, with a CHRONO hole slowing all three by
            // timeScale.
            Vec3 desiredVel = tangent.m_82490_(orbitalSpeed)
                    .m_82549_(radialOut.m_82490_(-inflowSpeed))
                    .m_82549_(diskForce.m_82490_(timeScale));

            // Land chunks approach the desired velocity far more slowly than a loose block.
            Vec3 newVel = this.m_20184_().m_165921_(desiredVel, chunk ? 0.045 : 0.24);
            this.m_20256_(newVel);
            // Position is advanced here by adding newVel to the current coordinates.
            this.m_6034_(this.m_20185_() + newVel.f_82479_, this.m_20186_() + newVel.f_82480_, this.m_20189_() + newVel.f_82481_);

            if (!this.m_9236_().f_46443_) {
                // Heat is 1 at 1.2 * radius and falls linearly to 0 over a further 4.2 * radius +
                // 2.5. Radius 2 and dist 5 give 1 - 2.6 / 10.9 ≈ 0.76, which CRIMSON lifts to
                // min(1, 0.76 * 1.45 + 0.20) = 1.0.
                float baseHeat = (float) Mth.m_14008_(1.0 - (dist - radius * 1.20) / (radius * 4.2 + 2.5), 0.0, 1.0);
                if (type == BlackHoleType.CRIMSON) {
                    baseHeat = Math.min(1.0f, baseHeat * 1.45f + 0.20f);
                }
                this.setHeat(baseHeat);
            } else if (this.getHeat() > 0.45f && this.f_19796_.m_188501_() < 0.30f) {
                this.m_9236_().m_7106_(ParticleTypes.f_123762_, this.m_20185_(), this.m_20186_(), this.m_20189_(), -newVel.f_82479_ * 0.15, -newVel.f_82480_ * 0.15, -newVel.f_82481_ * 0.15);
            }
            return;
        }

        // Debris without a live, non-collapsing hole is removed when f_46443_ is false; when
        // f_46443_ is true nothing happens here.
        if (!this.m_9236_().f_46443_) {
            this.m_146870_();
        }
    }

    public BlockState getBlockState() {
        // A stored state that tests m_60795_ is replaced by the default state of Blocks.f_50069_,
        // so callers, including block placement in m_8119_, never receive such a state.
        BlockState state = Block.m_49803_(this.f_19804_.m_135370_(DATA_BLOCK_STATE_ID));
        return state.m_60795_() ? Blocks.f_50069_.m_49966_() : state;
    }

    public void setBlockState(BlockState state) {
        this.f_19804_.m_135381_(DATA_BLOCK_STATE_ID, Block.m_49956_(state));
    }

    public int getBlackHoleId() {
        return this.f_19804_.m_135370_(DATA_BLACK_HOLE_ID);
    }

    public void setBlackHoleId(int id) {
        this.f_19804_.m_135381_(DATA_BLACK_HOLE_ID, id);
    }

    public float getHeat() {
        return this.f_19804_.m_135370_(DATA_HEAT);
    }

    /**
     * Heat is bounded to 0..1 on every write.
     */
    public void setHeat(float heat) {
        this.f_19804_.m_135381_(DATA_HEAT, Mth.m_14036_(heat, 0.0f, 1.0f));
    }

    public float getVisualScale() {
        return this.f_19804_.m_135370_(DATA_SCALE);
    }

    public void setVisualScale(float scale) {
        // Scale is bounded to 0.5..6.0; values loaded from NBT pass through this bound too.
        this.f_19804_.m_135381_(DATA_SCALE, Mth.m_14036_(scale, 0.5f, 6.0f));
    }

    public boolean isEjected() {
        return this.f_19804_.m_135370_(DATA_EJECTED);
    }

    public void setEjected(boolean ejected) {
        this.f_19804_.m_135381_(DATA_EJECTED, ejected);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // Each key is read only if present, so a missing key leaves the m_8097_ default or the
        // constructor value in place; BlockState must be tag type 10.
        if (tag.m_128425_("BlockState", 10)) {
            this.setBlockState(NbtUtils.m_247651_(this.m_9236_().m_246945_(Registries.f_256747_), tag.m_128469_("BlockState")));
        }
        if (tag.m_128441_("BlackHoleId")) {
            this.setBlackHoleId(tag.m_128451_("BlackHoleId"));
        }
        if (tag.m_128441_("LifeTicks")) {
            this.lifeTicks = tag.m_128451_("LifeTicks");
        }
        if (tag.m_128441_("VisualScale")) {
            this.setVisualScale(tag.m_128457_("VisualScale"));
        }
        if (tag.m_128441_("Ejected")) {
            this.setEjected(tag.m_128471_("Ejected"));
        }
        if (tag.m_128441_("ChunkOffsets") && tag.m_128441_("ChunkStates")) {
            int[] o = tag.m_128465_("ChunkOffsets");
            int[] s = tag.m_128465_("ChunkStates");
            // Chunk arrays are accepted only as a pair of equal length no longer than
            // MAX_CHUNK_BLOCKS; otherwise the debris loads as a single block.
            if (o.length == s.length && o.length <= MAX_CHUNK_BLOCKS) {
                this.chunkOffsets = o;
                this.chunkStates = s;
            }
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128365_("BlockState", NbtUtils.m_129202_(this.getBlockState()));
        tag.m_128405_("BlackHoleId", this.getBlackHoleId());
        tag.m_128405_("LifeTicks", this.lifeTicks);
        tag.m_128350_("VisualScale", this.getVisualScale());
        tag.m_128379_("Ejected", this.isEjected());
        // Chunk arrays are written only for land chunks, matching the check on load that needs
        // both keys.
        if (isLandChunk()) {
            tag.m_128385_("ChunkOffsets", this.chunkOffsets);
            tag.m_128385_("ChunkStates", this.chunkStates);
        }
    }

    @Override
    public boolean m_6783_(double distanceSqr) {
        // The argument is already a squared distance, so it is compared against 1024 squared,
        // which is 1048576.
        return distanceSqr < 1024.0 * 1024.0;
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        // NetworkHooks.getEntitySpawningPacket builds the Forge spawn packet that carries the
        // writeSpawnData payload, which is how clients receive the chunk arrays.
        return NetworkHooks.getEntitySpawningPacket(this);
    }
}
