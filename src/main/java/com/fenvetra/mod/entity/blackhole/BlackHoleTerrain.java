/*
 * Carves terrain around one black hole entity on the server. tick runs the core sweep before the
 * surface peel, so the inside is cleared before blocks farther out are sampled. The sweep keeps
 * its cursor in instance fields (origin, shell, dx, dy, cooldown) between ticks, so each entity
 * needs its own instance. Both passes use canTearBlock and swallowRadius, and both pass an amount
 * based on their removal count to bh.absorbMatter. The peel also spawns OrbitingDebrisEntity
 * instances and increments the entity's active-debris counter, which later attempts compare
 * against their cap.
 */
package com.fenvetra.mod.entity.blackhole;

import com.fenvetra.mod.config.SingularityConfig;
import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.BlackHoleType;
import com.fenvetra.mod.entity.OrbitingDebrisEntity;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Server-side terrain consumption for the black hole. Two passes per tick:
 *
 * <ol>
 *     <li><b>Core sweep</b> – a shell-by-shell cursor that visits every
 *         block inside the swallow radius and clears it, resuming where it
 *         left off when the per-tick budget runs out.</li>
 *     <li><b>Surface peel</b> – random samples around the event horizon.
 *         Small masses rip single blocks or small bites, large masses rip
 *         ellipsoidal "land chunks" that are spawned as a single orbiting
 *         debris entity.</li>
 * </ol>
 *
 * Per-tick work is bounded by the check and removal budgets, and the sweep
 * keeps only a small cursor between ticks.
 */
public final class BlackHoleTerrain {
    /**
     * Used as the flags argument of every block replacement here and in the Crimson, Quasar and
     * Void behaviours, so all carving shares one update mode.
     */
    public static final int FAST_CARVE_FLAGS = 18;

    /**
     * The owning entity. It supplies the level, position, random source and spin axis, and it
     * receives absorbed matter and debris counts.
     */
    private final BlackHoleEntity bh;

    /** Core sweep cursor (shell by shell). */
    private BlockPos sweepOrigin = null;
    /**
     * Integer radius of the shell being swept. Each block belongs to the one shell whose squared
     * radius range contains its squared distance from sweepOrigin.
     */
    private int sweepShell = 0;
    /**
     * Column coordinates within the current shell. dx and dy each run from -sweepShell to
     * sweepShell, with dy varying fastest.
     */
    private int sweepDx = 0;
    private int sweepDy = 0;
    /**
     * Counts down only on ticks where the sweep is already complete. Because it starts at 0, the
     * first completion restarts immediately; every later completion waits 80 ticks.
     */
    private int resweepCooldown = 0;

    /**
     * The cursor fields are per instance, so sharing one instance between entities would mix their
     * sweeps.
     */
    public BlackHoleTerrain(BlackHoleEntity bh) {
        this.bh = bh;
    }

    // ── Public helpers ────────────────────────────────────────────────

    /**
     * Standard "is this block safe to tear at mass {@code r}?" test. Exposed
     * so behaviors can make consistent decisions.
     */
    public static boolean canTearBlock(BlackHoleEntity bh, BlockState state, BlockPos pos, float r, double normalizedDist) {
        if (state.m_60713_(Blocks.f_50272_)
                || state.m_60713_(Blocks.f_50448_)
                || state.m_60713_(Blocks.f_50447_)
                || state.m_60713_(Blocks.f_50375_)
                || state.m_60713_(Blocks.f_50257_)
                || state.m_60713_(Blocks.f_50258_)
                || state.m_60713_(Blocks.f_50446_)) {
            return false;
        }
        if (state.m_60713_(Blocks.f_50752_)) {
            return SingularityConfig.COMMON.breakBedrockAtExtremeMass.get() && r >= 14F;
        }
        float destroySpeed = state.m_60800_(bh.m_9236_(), pos);
        if (destroySpeed < 0F) return false;
        if (destroySpeed > 25F) return r >= 4.5F && normalizedDist < 0.65D;
        if (destroySpeed > 4F) return r >= 1.2F || normalizedDist < 0.72D;
        if (destroySpeed > 1.2F && normalizedDist > 0.82D) {
            return bh.getRandom().m_188501_() < 0.4F;
        }
        return true;
    }

    /** Strict event-horizon radius. */
    public static double swallowRadius(float r) {
        // Grows linearly and caps at 260. For example, r = 10 gives 16.3, and the cap is reached
        // near r = 167.2.
        return Math.min(r * 1.55D + 0.8D, 260.0D);
    }

    // ── Per-tick orchestration ───────────────────────────────────────

    public void tick(float r, BlackHoleType type) {
        sweepCore(r);
        peelSurface(r, type);
    }

    /**
     * Guaranteed clearing of the inside of the singularity. We walk discrete
     * shells centered on the entity origin, so a budget exhausted mid-tick
     * can be resumed later.
     */
    private void sweepCore(float r) {
        Level level = bh.m_9236_();
        BlockPos center = bh.m_20183_();
        int targetShell = Mth.m_14165_(swallowRadius(r));
        // The cursor restarts only when the entity's block position has moved more than 1 (by
        // m_123333_) from sweepOrigin. Small drift keeps sweeping around the old origin. The
        // cooldown is not reset here.
        if (sweepOrigin == null || sweepOrigin.m_123333_(center) > 1) {
            sweepOrigin = center;
            resetCursor(0);
        }

        // Aggressive budget — clearing the inside is geometric, not random.
        int checkBudget = Mth.m_14045_((int) (2500 + r * 450), 2500, 60000);
        int removeBudget = Mth.m_14045_((int) (300 + r * 55), 300, 4500);

        int checks = 0;
        int removed = 0;
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();

        // Walk one or more shells.
        while (checks < checkBudget && removed < removeBudget) {
            // targetShell is recomputed every tick, so a mass increase after completion makes the
            // next sweep reach further out.
            if (sweepShell > targetShell) {
                // Sweep complete: restart from the center after a cooldown.
                if (--resweepCooldown <= 0) {
                    resweepCooldown = 80;
                    resetCursor(0);
                }
                break;
            }

            // For the current (dx, dy) column, visit the |dz| values that lie
            // between the previous shell's sphere and this shell's sphere,
            // in both signs, so each block is checked once per full sweep.
            int rr = sweepShell;
            // A negative remainder means column (dx, dy) lies entirely outside this shell's
            // sphere, so the cursor moves on without any checks.
            int rem = rr * rr - sweepDx * sweepDx - sweepDy * sweepDy;
            if (rem < 0) {
                advanceCursor();
                continue;
            }
            int zMax = isqrt(rem);
            int innerRem = (rr - 1) * (rr - 1) - sweepDx * sweepDx - sweepDy * sweepDy;
            // zMin is the first |dz| beyond the previous shell. Example: shell 2 at dx = 1, dy = 0
            // gives rem = 3, so zMax = 1. innerRem = 0, so zMin = 1, and only dz = ±1 is visited.
            // dz = 0 at (1, 0) was already taken in shell 1.
            int zMin = rr == 0 || innerRem < 0 ? 0 : isqrt(innerRem) + 1;

            for (int az = zMin; az <= zMax; az++) {
                // dz = 0 is a single position; any other |dz| is visited at both +az and -az.
                int signs = az == 0 ? 1 : 2;
                for (int s = 0; s < signs; s++) {
                    int dz = s == 0 ? az : -az;
                    checks++;
                    pos.m_122178_(sweepOrigin.m_123341_() + sweepDx, sweepOrigin.m_123342_() + sweepDy, sweepOrigin.m_123343_() + dz);
                    // Skipped positions still count against the check budget, so unloaded or
                    // failing areas cannot stall the loop.
                    if (!level.m_46739_(pos) || !level.m_46749_(pos)) continue;
                    BlockState st = level.m_8055_(pos);
                    if (st.m_60795_()) continue;
                    // Fluids are always drained; other blocks must pass the tear test.
                    if (!st.m_60819_().m_76178_() || canTearBlock(bh, st, pos, r, 0.0D)) {
                        level.m_7731_(pos, Blocks.f_50016_.m_49966_(), FAST_CARVE_FLAGS);
                        removed++;
                    }
                }
            }

            advanceCursor();
        }

        // Each removed block adds 0.0004, capped at 0.05, so 125 or more removals in a tick all
        // absorb the same amount.
        if (removed > 0) bh.absorbMatter(Math.min(0.05D, removed * 0.0004D));
    }

    /**
     * Starts a shell at its corner column (-shell, -shell). Shell 0 is the single column (0, 0).
     */
    private void resetCursor(int shell) {
        sweepShell = shell;
        sweepDx = -shell;
        sweepDy = -shell;
    }

    /**
     * Steps dy, then dx. After the last column of a shell it moves to the next shell's first
     * column, so shells are visited strictly outward.
     */
    private void advanceCursor() {
        sweepDy++;
        if (sweepDy > sweepShell) {
            sweepDy = -sweepShell;
            sweepDx++;
            if (sweepDx > sweepShell) {
                resetCursor(sweepShell + 1);
            }
        }
    }

    /**
     * Gives the floor square root. The two loops correct any rounding from the double square root
     * in either direction. Callers only pass values >= 0.
     */
    private static int isqrt(int v) {
        int s = (int) Math.sqrt(v);
        while (s * s > v) s--;
        while ((s + 1) * (s + 1) <= v) s++;
        return s;
    }

    /**
     * Surface erosion: samples blocks between the swallow radius and the
     * suction radius and tears single blocks, small bites or randomized
     * ellipsoidal land chunks depending on mass.
     */
    private void peelSurface(float r, BlackHoleType type) {
        Level level = bh.m_9236_();
        RandomSource random = bh.getRandom();
        // For example, r = 10 gives a suction radius of 59.5 and a minRadius of min(15.8, 50.575)
        // = 15.8. Samples therefore fall between just inside the event horizon and the suction
        // radius.
        double suctionRadius = Mth.m_14008_(7.5D + r * 5.2D, 8D, 360D);
        double minRadius = Math.min(swallowRadius(r) - 0.5D, suctionRadius * 0.85D);

        // Cap how many debris entities this black hole keeps in the world.
        int maxDebris = Math.min(SingularityConfig.COMMON.maxDebrisPerBlackHole.get() + (int) (r * 1.5F), 320);

        // Mass-aware "chunk peel": at higher masses, iterations open a
        // multi-block chunk rather than a single block, and the chunk is
        // spawned as one debris entity.
        int clusterHalf; // bounding cube = (2*half+1)^3
        if (r >= 70F) clusterHalf = 5; // ~1331
        else if (r >= 45F) clusterHalf = 4; // ~729
        else if (r >= 26F) clusterHalf = 3; // ~343
        else if (r >= 14F) clusterHalf = 2; // ~125
        else if (r >= 6F) clusterHalf = 1; // ~27
        else clusterHalf = 0; // 1

        // Land chunks begin at r >= 14. Below that, the peel tears single blocks (r < 6) or small
        // bites. For example, r = 10 with blockTearMult 1 gives 9 clusters, 72 attempts and a
        // block budget of 324.
        boolean landChunks = clusterHalf >= 2;
        int maxClusters = Mth.m_14045_((int) ((6F + r * 0.3F) * type.blockTearMult), 6, landChunks ? 14 : 40);
        int attempts = maxClusters * 8;
        int maxBlocksBudget = Mth.m_14045_((int) ((24F + r * 30F) * type.blockTearMult), 24, 4500);

        int clustersRipped = 0;
        int totalBlocksRipped = 0;

        // Temp buffer for the ellipsoid mask (reused across clusters).
        int side = clusterHalf * 2 + 1;
        // Buffers are sized for the full bounding cube. For example, r >= 70 gives side 11, so
        // 1331 cells and 3993 offset ints. takenStates is first indexed by cube cell and later
        // compacted in place.
        boolean[] taken = landChunks ? new boolean[side * side * side] : null;
        int[] takenOffsets = landChunks ? new int[side * side * side * 3] : null;
        BlockState[] takenStates = landChunks ? new BlockState[side * side * side] : null;

        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos neighbor = new BlockPos.MutableBlockPos();
        BlockPos.MutableBlockPos cellPos = new BlockPos.MutableBlockPos();
        Vec3 center = bh.m_20182_();
        Vec3 spinAxis = bh.getSpinAxis();

        // Attempts that fail placement, exposure or tear tests use up iterations without counting
        // as clusters, so a barren area ends after attempts samples.
        for (int i = 0; i < attempts && clustersRipped < maxClusters && totalBlocksRipped < maxBlocksBudget; i++) {
            // Spherical-uniform direction sample.
            double theta = random.m_188500_() * Math.PI * 2D;
            // Choosing cosPhi uniformly in [-1, 1] with theta uniform gives directions spread
            // evenly over the sphere rather than bunched at the poles.
            double cosPhi = 2D * random.m_188500_() - 1D;
            double sinPhi = Math.sqrt(Math.max(0D, 1D - cosPhi * cosPhi));
            // Bias slightly towards the event horizon (open-shell look).
            double radialT = Math.pow(random.m_188500_(), 1.6D);
            double dist = minRadius + radialT * (suctionRadius - minRadius);
            int bx = Mth.m_14107_(center.f_82479_ + sinPhi * Math.cos(theta) * dist);
            int by = Mth.m_14107_(center.f_82480_ + cosPhi * dist);
            int bz = Mth.m_14107_(center.f_82481_ + sinPhi * Math.sin(theta) * dist);
            pos.m_122178_(bx, by, bz);
            if (!level.m_46739_(pos) || !level.m_46749_(pos)) continue;
            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) continue;

            // Surface bias: a block is exposed if any loaded face-neighbour is
            // air or not a full conductor block. Buried blocks only get a
            // small chance to be torn.
            boolean exposed = false;
            // A neighbour in an unloaded position is ignored and does not make the block exposed.
            for (Direction dir : Direction.values()) {
                neighbor.m_122159_(pos, dir);
                if (!level.m_46749_(neighbor)) continue;
                BlockState adj = level.m_8055_(neighbor);
                if (adj.m_60795_() || !adj.m_60804_(level, neighbor)) {
                    exposed = true;
                    break;
                }
            }
            if (!exposed && random.m_188501_() > 0.12F) continue;

            // This ratio feeds the distance bands in canTearBlock. For example, at r = 10 it
            // ranges from about 0.27 to 1.0.
            double normalizedDist = dist / suctionRadius;
            if (!canTearBlock(bh, state, pos, r, normalizedDist)) continue;

            if (!landChunks) {
                // Single-block peel at the smallest mass, otherwise a small
                // randomized bite around the seed block.
                int ripped = 0;
                if (clusterHalf == 0) {
                    level.m_7731_(pos, Blocks.f_50016_.m_49966_(), FAST_CARVE_FLAGS);
                    ripped = 1;
                } else {
                    // Visits the seed, its 6 face cells and its 12 edge cells, skipping the 8
                    // corners. Each edge cell is dropped 45% of the time, so at most 19 blocks are
                    // taken. The seed's tear test runs again here, with a fresh random draw.
                    for (int ox = -1; ox <= 1; ox++) for (int oy = -1; oy <= 1; oy++) for (int oz = -1; oz <= 1; oz++) {
                        int dSq = ox * ox + oy * oy + oz * oz;
                        if (dSq > 2) continue;
                        if (dSq > 1 && random.m_188501_() < 0.45F) continue;
                        cellPos.m_122178_(bx + ox, by + oy, bz + oz);
                        if (!level.m_46739_(cellPos) || !level.m_46749_(cellPos)) continue;
                        BlockState st = level.m_8055_(cellPos);
                        if (st.m_60795_() || !canTearBlock(bh, st, cellPos, r, normalizedDist)) continue;
                        level.m_7731_(cellPos, Blocks.f_50016_.m_49966_(), FAST_CARVE_FLAGS);
                        ripped++;
                    }
                }
                // Attempts that remove nothing do not count toward maxClusters.
                if (ripped == 0) continue;
                clustersRipped++;
                totalBlocksRipped += ripped;
                if (bh.getActiveDebrisCount() < maxDebris) {
                    float spawnChance = r > 6F ? 0.72F : 0.9F;
                    if (random.m_188501_() < spawnChance) {
                        // Whatever the bite size, at most one debris entity is spawned, placed at
                        // the seed and showing the seed state read before carving. Its visual
                        // scale is 0.95 + 0.85·half plus up to 0.55, clamped to 0.95..2.4.
                        Vec3 blockCenter = Vec3.m_82512_(pos);
                        float visualScale = Mth.m_14036_(0.95F + clusterHalf * 0.85F + random.m_188501_() * 0.55F, 0.95F, 2.4F);
                        Vec3 velocity = liftOffVelocity(blockCenter, center, spinAxis, r, type, random, 1.0D);
                        level.m_7967_(OrbitingDebrisEntity.create(level, blockCenter, state, bh.m_19879_(), velocity, visualScale, false));
                        bh.incrementActiveDebris();
                    }
                }
                continue;
            }

            // Multi-block ellipsoidal chunk peel.
            double ax = clusterHalf * (0.7D + random.m_188500_() * 0.45D);
            double ay = clusterHalf * (0.55D + random.m_188500_() * 0.45D);
            double az = clusterHalf * (0.7D + random.m_188500_() * 0.45D);
            // Reset taken mask
            Arrays.fill(taken, false);
            int ripped = 0;
            for (int ox = -clusterHalf; ox <= clusterHalf; ox++) {
                for (int oy = -clusterHalf; oy <= clusterHalf; oy++) {
                    for (int oz = -clusterHalf; oz <= clusterHalf; oz++) {
                        double e = (ox * ox) / (ax * ax) + (oy * oy) / (ay * ay) + (oz * oz) / (az * az);
                        if (e > 1D) continue;
                        // Soft edge: randomly drop some outer cells so the chunk
                        // doesn't become a perfect ellipsoid.
                        if (e > 0.7D && random.m_188501_() < 0.35F) continue;
                        cellPos.m_122178_(bx + ox, by + oy, bz + oz);
                        if (!level.m_46739_(cellPos) || !level.m_46749_(cellPos)) continue;
                        BlockState st = level.m_8055_(cellPos);
                        if (st.m_60795_()) continue;
                        if (!canTearBlock(bh, st, cellPos, r, normalizedDist)) continue;
                        level.m_7731_(cellPos, Blocks.f_50016_.m_49966_(), FAST_CARVE_FLAGS);
                        // The cube index is x-major. For example, with half 2 (side 5), offset
                        // (0,0,0) maps to (2·5+2)·5+2 = 62, the centre of 125 cells.
                        int idx = ((ox + clusterHalf) * side + (oy + clusterHalf)) * side + (oz + clusterHalf);
                        taken[idx] = true;
                        takenStates[idx] = st;
                        ripped++;
                    }
                }
            }
            if (ripped == 0) continue;
            clustersRipped++;
            totalBlocksRipped += ripped;

            // At the debris cap, the chunk's blocks are already removed and counted, but no entity
            // is spawned for them.
            if (bh.getActiveDebrisCount() >= maxDebris) continue;

            // Pack only the surface (boundary) cells into the offsets array.
            // Drop fully-interior cells, but never drop cells that sit on the
            // chunk's bounding cube — those are the silhouette.
            int shellCount = 0;
            // The 420 limit can truncate large chunks. The scan is x-major, so cells with the
            // highest ox are the first to be dropped.
            for (int ox = -clusterHalf; ox <= clusterHalf && shellCount < 420; ox++) {
                for (int oy = -clusterHalf; oy <= clusterHalf && shellCount < 420; oy++) {
                    for (int oz = -clusterHalf; oz <= clusterHalf && shellCount < 420; oz++) {
                        int idx = ((ox + clusterHalf) * side + (oy + clusterHalf)) * side + (oz + clusterHalf);
                        if (!taken[idx]) continue;
                        if (!isShell(taken, side, ox + clusterHalf, oy + clusterHalf, oz + clusterHalf)) continue;
                        takenOffsets[shellCount * 3] = ox;
                        takenOffsets[shellCount * 3 + 1] = oy;
                        takenOffsets[shellCount * 3 + 2] = oz;
                        // Writing the compacted list in place never overwrites an unread entry,
                        // because shellCount never exceeds the current idx.
                        takenStates[shellCount] = takenStates[idx];
                        shellCount++;
                    }
                }
            }
            if (shellCount == 0) continue;

            // The entity is placed at the seed block's centre, not at the centroid of the removed
            // cells.
            Vec3 chunkCenter = Vec3.m_82512_(pos);
            // Heavier chunks get a smaller lift-off velocity.
            double mass = Math.sqrt(ripped);
            Vec3 vel = liftOffVelocity(chunkCenter, center, spinAxis, r, type, random,
                    Mth.m_14008_(4.0D / mass, 0.35D, 1.0D));
            level.m_7967_(OrbitingDebrisEntity.createLandChunk(
                    level, chunkCenter, bh.m_19879_(), vel,
                    takenOffsets, takenStates, shellCount));
            bh.incrementActiveDebris();
        }

        if (totalBlocksRipped > 0) {
            // Each block adds 0.001, capped at 0.06, which is reached at 60 blocks.
            bh.absorbMatter(Math.min(0.06D, totalBlocksRipped * 0.001D));
        }

        // Sound plays only on ticks that both removed something and fall on the 10-tick (chunks)
        // or 16-tick cadence. Volume reaches its 2.6 cap at r = 52.5, and pitch falls in
        // 0.45..0.65.
        if (clustersRipped > 0 && bh.f_19797_ % (landChunks ? 10 : 16) == 0) {
            level.m_5594_(null, bh.m_20183_(),
                    landChunks ? SoundEvents.f_11913_ : SoundEvents.f_11726_,
                    SoundSource.AMBIENT,
                    Math.min(2.6F, 0.5F + r * 0.04F),
                    0.45F + random.m_188501_() * 0.2F);
        }
    }

    /**
     * Cells on the bounding cube's faces always count as shell. An inner cell counts only if one
     * of its six face neighbours was not taken. The early face test keeps the ±1 indexing inside
     * the array.
     */
    private static boolean isShell(boolean[] taken, int side, int x, int y, int z) {
        if (x == 0 || y == 0 || z == 0 || x == side - 1 || y == side - 1 || z == side - 1) return true;
        return !taken[((x - 1) * side + y) * side + z]
                || !taken[((x + 1) * side + y) * side + z]
                || !taken[(x * side + (y - 1)) * side + z]
                || !taken[(x * side + (y + 1)) * side + z]
                || !taken[(x * side + y) * side + (z - 1)]
                || !taken[(x * side + y) * side + (z + 1)];
    }

    /**
     * The result sums three parts, all scaled by massScale. The first pulls along fromCenter with
     * a negative factor of 0.10 plus min(0.015r, 0.45). The second is a swirl along a tangent
     * derived from spinAxis and fromCenter, which falls back to (1,0,0) when its m_82556_ is below
     * 0.0001. The third is an upward lift of 0.10 + 0.12·massScale. For example, r = 10 with
     * massScale 1 gives a pull of 0.25 and a lift of 0.22.
     */
    private static Vec3 liftOffVelocity(Vec3 at, Vec3 center, Vec3 spinAxis, float r, BlackHoleType type,
                                        RandomSource random, double massScale) {
        Vec3 fromCenter = at.m_82546_(center);
        Vec3 tangent = spinAxis.m_82537_(fromCenter);
        tangent = tangent.m_82556_() < 0.0001D ? new Vec3(1D, 0D, 0D) : tangent.m_82541_();
        return fromCenter.m_82541_().m_82490_((-0.10D - Math.min(r * 0.015D, 0.45D)) * massScale)
                .m_82549_(tangent.m_82490_((0.14D + random.m_188500_() * 0.16D) * type.swirlMult * massScale))
                .m_82520_(0, 0.10D + 0.12D * massScale, 0);
    }
}
