/*
 * Checks debris through its life: carved pieces orbit their hole and are absorbed, white-hole
 * debris lands back as blocks, absorption credits mass by scale or chunk size, debris ends when
 * its hole is missing or a limit passes, and land-chunk block data survives client sync and
 * reload. Debris is built with OrbitingDebrisEntity.create and createLandChunk, added to the
 * level, and advanced with run.game.tick.
 */
package com.fenvetra.mod.entity;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Debris orbits and feeds its hole, ejected pieces land as blocks, land chunks keep their blocks. */
class OrbitingDebrisTest {
    /**
     * Takes any Iterable, so the same filter reads the server level and the client level.
     */
    private static List<OrbitingDebrisEntity> debris(Iterable<Entity> entities) {
        List<OrbitingDebrisEntity> out = new java.util.ArrayList<>();
        for (Entity e : entities) if (e instanceof OrbitingDebrisEntity d) out.add(d);
        return out;
    }

    private static BlackHoleEntity hole(GameRun run) {
        return (BlackHoleEntity) run.game.level().standinEntities().stream()
                .filter(e -> e instanceof BlackHoleEntity).findFirst().orElseThrow();
    }

    @Test
    void carvedDebrisOrbitsAndIsAbsorbedAndEjectedPiecesLand() {
        try (GameRun run = GameRun.server()) {
            // The hole at y 64 sits at ground level, 20 off the origin; 100 ticks give the first
            // debris.
            run.run("/blackhole spawn gargantua 0 64 20 2", "tick 100");
            BlackHoleEntity hole = hole(run);
            List<OrbitingDebrisEntity> first = debris(run.game.level().standinEntities());
            assertFalse(first.isEmpty());
            for (OrbitingDebrisEntity d : first) {
                assertEquals(hole.m_19879_(), d.getBlackHoleId());
                assertFalse(d.isEjected());
            }
            assertTrue(first.stream().anyMatch(d -> d.getHeat() > 0f));
            // Destroy off stops new debris, so within 345 ticks all the first pieces are absorbed,
            // each adding more than 0.005 mass.
            run.run("/blackhole destroy false", "tick 345");
            assertTrue(first.stream().allMatch(Entity::standinIsRemoved));
            assertTrue(hole.getAccumulatedMass() > 0.005 * first.size());
        }
        try (GameRun run = GameRun.server()) {
            // The box starts at y 64, above the flat ground, so any line that is not air means an
            // ejected piece landed as a block.
            run.run("/blackhole spawn white_hole 0 66 0 2", "tick 250");
            String blocks = run.run("blocks -40 64 -40 40 90 40");
            assertTrue(blocks.lines().anyMatch(l -> !l.startsWith("minecraft:air")), blocks);
        }
    }

    @Test
    void absorptionFeedsByScaleOrChunkSizeAndLostHoleOrLimitsEndDebris() {
        try (GameRun run = GameRun.server()) {
            // Clouds are off so suction adds no mass and each delta below comes from one piece.
            run.run("/blackhole spawn gargantua 0 80 0 2", "/blackhole clouds false", "tick 1");
            BlackHoleEntity hole = hole(run);
            var level = run.game.level();
            Vec3 near = hole.m_20182_().m_82520_(1, 0, 0);
            BlockState stone = Blocks.f_50069_.m_49966_();
            // 600 offsets is 200 blocks × 3 coordinates, all zero; the last argument, 100 or 200,
            // is the block count the chunk uses.
            int[] offsets = new int[600];
            BlockState[] states = new BlockState[200];
            java.util.Arrays.fill(states, stone);
            OrbitingDebrisEntity single = OrbitingDebrisEntity.create(level, near, stone, hole.m_19879_(), Vec3.f_82478_, 2f, false);
            OrbitingDebrisEntity chunk100 = OrbitingDebrisEntity.createLandChunk(level, near, hole.m_19879_(), Vec3.f_82478_, offsets, states, 100);
            OrbitingDebrisEntity chunk200 = OrbitingDebrisEntity.createLandChunk(level, near, hole.m_19879_(), Vec3.f_82478_, offsets, states, 200);
            // Tied to id 99999, which no entity here has, so it is removed on its first tick.
            OrbitingDebrisEntity orphan = OrbitingDebrisEntity.create(level, near.m_82520_(0, 30, 0), stone, 99999, Vec3.f_82478_);
            // Far from the hole at y 300 and built with the final flag true; it outlasts the first
            // tick but is gone within 180 more.
            OrbitingDebrisEntity falling = OrbitingDebrisEntity.create(level, new Vec3(50, 300, 50), stone, hole.m_19879_(), Vec3.f_82478_, 1f, true);
            // A single piece at scale 2 adds 0.01, and chunks of 100 and 200 blocks add 0.08 and
            // 0.15, so mass rises with size but not in proportion.
            double[] expected = {0.01, 0.08, 0.15};
            OrbitingDebrisEntity[] fed = {single, chunk100, chunk200};
            for (int i = 0; i < 3; i++) {
                double before = hole.getAccumulatedMass();
                level.m_7967_(fed[i]);
                // One tick per piece, so each mass delta belongs to that piece alone.
                run.game.tick(1);
                assertTrue(fed[i].standinIsRemoved());
                assertEquals(expected[i], hole.getAccumulatedMass() - before, 1e-9);
            }
            level.m_7967_(orphan);
            level.m_7967_(falling);
            run.game.tick(1);
            assertTrue(orphan.standinIsRemoved());
            assertFalse(falling.standinIsRemoved());
            run.game.tick(180);
            assertTrue(falling.standinIsRemoved());
        }
    }

    @Test
    void landChunkBlocksSurviveSpawnDataAndReload() {
        // A client run, so the spawned chunk also appears in the level read through
        // run.game.minecraft.
        try (GameRun run = GameRun.client()) {
            run.run("/blackhole spawn gargantua 0 90 0 2", "tick 1");
            var level = run.game.level();
            // Three blocks with three ints each: (0, 0, 0), (-1, 2, 3) and (1, -1, 0).
            int[] offsets = {0, 0, 0, -1, 2, 3, 1, -1, 0};
            BlockState[] states = {Blocks.f_50069_.m_49966_(), Blocks.f_50493_.m_49966_(), Blocks.f_50440_.m_49966_()};
            OrbitingDebrisEntity chunk = OrbitingDebrisEntity.createLandChunk(level, new Vec3(0.5, 110, 0.5),
                    hole(run).m_19879_(), Vec3.f_82478_, offsets, states, 3);
            level.m_7967_(chunk);
            run.game.tick(1);
            OrbitingDebrisEntity twin = debris(run.game.minecraft.f_91073_.standinEntities()).get(0);
            assertChunk(twin);
            // Checked again after reload, when the chunk has been rebuilt from saved data.
            run.run("reload");
            assertChunk(debris(run.game.level().standinEntities()).get(0));
        }
    }

    /**
     * Rebuilds the flat x, y, z per block order from the per-axis getters, so the offsets compare
     * directly with the array given at creation.
     */
    private static void assertChunk(OrbitingDebrisEntity d) {
        assertEquals(3, d.getChunkBlockCount());
        int n = d.getChunkBlockCount();
        assertArrayEquals(new int[] {0, 0, 0, -1, 2, 3, 1, -1, 0}, IntStream.range(0, n * 3)
                .map(i -> i % 3 == 0 ? d.getChunkOffsetX(i / 3) : i % 3 == 1 ? d.getChunkOffsetY(i / 3) : d.getChunkOffsetZ(i / 3)).toArray());
        assertEquals(List.of(Blocks.f_50069_.m_49966_(), Blocks.f_50493_.m_49966_(), Blocks.f_50440_.m_49966_()),
                IntStream.range(0, n).mapToObj(d::getChunkState).toList());
    }
}
