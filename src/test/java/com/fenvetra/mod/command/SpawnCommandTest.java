/*
 * Runs /blackhole spawn and its alias /karadelik, each on a fresh server. It checks the
 * no-argument defaults, the type-only form, and the full form with position, radius and growth. It
 * also checks that a radius over 150 is refused at parse time without spawning anything. holes is
 * a private copy of NearestHoleCommandTest.holes.
 */
package com.fenvetra.mod.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;
import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.BlackHoleType;


/** /blackhole spawn in all its argument forms, and /karadelik the same. */
class SpawnCommandTest {
    private static List<BlackHoleEntity> holes(GameRun run) {
        return run.game.level().standinEntities().stream()
                .filter(e -> e instanceof BlackHoleEntity).map(e -> (BlackHoleEntity) e).toList();
    }

    @Test
    void spawnFormsUseDefaultsTypePositionRadiusAndGrowth() {
        for (String root : List.of("blackhole", "karadelik")) {
            try (GameRun run = GameRun.server()) {
                run.run("/" + root + " spawn");
                BlackHoleEntity hole = holes(run).get(0);
                assertEquals(BlackHoleType.GARGANTUA, hole.getBlackHoleType());
                // With no arguments, the hole is a GARGANTUA placed 12 above y 64, with radius
                // 0.85.
                assertEquals(64.0 + 12.0, hole.m_20186_(), 1e-6);
                assertEquals(0.85f, hole.getSchwarzschildRadius(), 1e-6);

                run.run("/" + root + " spawn void");
                assertEquals(BlackHoleType.VOID, holes(run).get(1).getBlackHoleType());

                String out = run.run("/" + root + " spawn crimson 10 70 -3 4.5 2");
                BlackHoleEntity placed = holes(run).get(2);
                assertEquals(BlackHoleType.CRIMSON, placed.getBlackHoleType());
                // Block coordinate 10 becomes 10.5 while y 70 stays 70.0.
                assertEquals(10.5, placed.m_20185_(), 1e-6);
                assertEquals(70.0, placed.m_20186_(), 1e-6);
                assertEquals(4.5f, placed.getSchwarzschildRadius(), 1e-6);
                assertEquals(2.0f, placed.getGrowthRate(), 1e-6);
                // The reply echoes the radius 4.5.
                assertTrue(out.contains("4.5"), out);
            }
        }
    }

    @Test
    void radiusOverTheBoundIsRefusedAndSpawnsNothing() {
        try (GameRun run = GameRun.server()) {
            String out = run.run("/blackhole spawn quasar ~ ~ ~ 200");
            assertTrue(out.contains("Float must not be more than 150.0, found 200.0"), out);
            // Since the parse failed, no BlackHoleEntity exists at all.
            assertTrue(run.game.level().standinEntities().stream().noneMatch(e -> e instanceof BlackHoleEntity));
        }
    }
}
