/*
 * Checks that each /blackhole verb changes only the hole nearest the command source. The first
 * test applies every verb with a quasar above the player and a void hole far off, compares both
 * holes' getters, and shows that collapse removes the near hole and that moving the player
 * retargets the verbs. The second test shows each verb returning 0 with only a celestial body
 * present. The third covers setsize's effect on max radius and age, and pause stopping growth.
 * holes is also used by the other command tests.
 */
package com.fenvetra.mod.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;
import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.BlackHoleType;

/** /blackhole setsize|settype|growth|pause|resume|destroy|clouds|collapse act on the nearest hole. */
class NearestHoleCommandTest {
    static List<BlackHoleEntity> holes(GameRun run) {
        return run.game.level().standinEntities().stream()
                .filter(e -> e instanceof BlackHoleEntity).map(e -> (BlackHoleEntity) e).toList();
    }

    @Test
    void verbsChangeOnlyTheNearestHole() {
        try (GameRun run = GameRun.server()) {
            run.run("/blackhole spawn quasar ~ ~10 ~ 3", "/blackhole spawn void 100 80 100 2");
            // Spawn order puts the quasar, 10 blocks above the player, first; the void hole is far
            // off at 100 80 100.
            BlackHoleEntity near = holes(run).get(0), far = holes(run).get(1);
            // setsize accepts 200 here, although spawn caps the radius at 150; setsize's own cap
            // is 300.
            String out = run.run("/blackhole setsize 200", "/blackhole settype crimson", "/blackhole growth 0.5",
                    "/blackhole pause", "/blackhole destroy false", "/blackhole clouds false");
            assertTrue(out.contains("Black hole radius set to 200.00") && out.contains("type set to CRIMSON"), out);
            assertEquals(200f, near.getSchwarzschildRadius(), 1e-6);
            assertEquals(BlackHoleType.CRIMSON, near.getBlackHoleType());
            assertEquals(0.5f, near.getGrowthRate(), 1e-6);
            assertTrue(near.isPaused());
            // destroy false and clouds false clear both flags on the near hole only; the far hole
            // keeps them set.
            assertFalse(near.isDestroyingBlocks() || near.isPullingClouds());
            assertEquals(2f, far.getSchwarzschildRadius(), 1e-6);
            assertEquals(BlackHoleType.VOID, far.getBlackHoleType());
            assertTrue(far.isDestroyingBlocks() && far.isPullingClouds() && !far.isPaused());

            run.run("/blackhole resume", "/blackhole collapse");
            assertFalse(near.isPaused());
            // resume clears the pause but keeps the 0.5 growth rate set earlier.
            assertEquals(0.5f, near.getGrowthRate(), 1e-6);
            assertTrue(near.isCollapsing() && !far.isCollapsing());
            run.run("tick 50");
            // Fifty ticks after collapse, the far hole is the only one left.
            assertEquals(List.of(far), holes(run));

            // Teleporting beside the far hole makes it the nearest, so settype now reaches it.
            run.run("tp 100 80 100", "/blackhole settype chrono");
            assertEquals(BlackHoleType.CHRONO, far.getBlackHoleType());
        }
    }

    @Test
    void noHoleReportsNoneAndReturnsZero() {
        try (GameRun run = GameRun.server()) {
            run.run("/cosmic spawn pulsar");
            for (String verb : List.of("setsize 5", "settype void", "growth 2", "pause", "resume", "destroy false",
                    "clouds false", "collapse")) {
                // Every verb both returns 0 and prints the message; the pulsar does not count as a
                // hole.
                assertEquals(0, run.game.command("/blackhole " + verb), verb);
                assertTrue(run.run("/blackhole " + verb).contains("No black hole nearby"), verb);
            }
            assertTrue(holes(run).isEmpty());
            // The six types come back in alphabetical order.
            assertTrue(run.run("suggest /blackhole spawn ").contains("chrono, crimson, gargantua, quasar, void, white_hole"));
        }
    }

    @Test
    void setsizeRaisesMaxAndAgeOnlyWhenBelowAndPauseStopsGrowth() {
        try (GameRun run = GameRun.server()) {
            run.run("/blackhole spawn");
            BlackHoleEntity hole = holes(run).get(0);
            run.run("/blackhole setsize 100");
            // 120 is 1.2 times the new radius of 100.
            assertEquals(120f, hole.getMaxRadius(), 1e-6);
            assertEquals(124, hole.getAgeTicks());
            hole.setAgeTicks(300);
            run.run("/blackhole setsize 1");
            // The age was already 300, above 124, so setsize 1 leaves it alone.
            assertEquals(300, hole.getAgeTicks());
            // 301 is refused during parsing, so the radius stays at 1.
            assertTrue(run.run("/blackhole setsize 301").contains("Float must not be more than 300.0"));
            assertEquals(1f, hole.getSchwarzschildRadius(), 1e-6);

            run.run("/blackhole pause", "tick 3");
            // Three paused ticks leave the radius at 1; three ticks after resume make it grow.
            assertEquals(1f, hole.getSchwarzschildRadius(), 1e-6);
            run.run("/blackhole resume", "tick 3");
            assertTrue(hole.getSchwarzschildRadius() > 1f);
        }
    }
}
