/*
 * Drives the client plunge state in InterstellarPlungeManager one tick at a time with frames off.
 * tickUntil returns how many ticks a condition took, which lets tests assert exact durations.
 * neverCaptured teleports the player back every tick, holding them at a spot. Tests cover capture
 * timing by hole age, abort after the hole is cleared, emergence, a 200-tick grace before
 * recapture, holes that never capture, and a wormhole transit with its own wait before re-entry.
 */
package com.fenvetra.mod.client;

import static com.fenvetra.mod.client.InterstellarPlungeManager.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;

/** The client plunge sequence. Frames are turned off (the window closed): the hole's shader costs ~1 s a frame under Mesa, and the plunge needs none. */
class PlungeSequenceTest {
    private static GameRun start() {
        GameRun run = GameRun.client();
        run.game.minecraft.standinClose();
        run.run("gamemode creative");
        return run;
    }

    /** Ticks one at a time until the condition holds; returns the ticks taken (fails after max). */
    private static int tickUntil(GameRun run, int max, BooleanSupplier until) {
        for (int i = 1; i <= max; i++) {
            run.game.tick(1);
            // The condition is tested after each tick, so a return of 1 means it held after the
            // first tick.
            if (until.getAsBoolean()) return i;
        }
        throw new AssertionError("not reached in " + max + " ticks");
    }

    @Test
    void matureHoleCapturesLosingItEarlyAbortsStayingEmergesThenGraceHolds() {
        try (GameRun run = start()) {
            // Radius 2 and growth 0, with the player one block under the hole's centre.
            run.run("/blackhole spawn gargantua 0.5 70 0.5 2 0", "tp 0.5 69 0.5");
            int waited = tickUntil(run, 120, InterstellarPlungeManager::isPlungeActive);
            // Capture must wait until the hole has existed at least 80 ticks.
            assertTrue(waited >= 80, "captured at hole age " + waited);
            assertEquals(MODE_BLACK_HOLE_TESSERACT, getMode());
            run.run("/blackhole clear");
            int aborted = tickUntil(run, 60, () -> !isPlungeActive());
            // Clearing the hole ends the plunge exactly 41 ticks later.
            assertEquals(41, aborted);

            run.run("/blackhole spawn crimson 0.5 70 0.5 2 0", "tp 0.5 69 0.5");
            tickUntil(run, 120, InterstellarPlungeManager::isPlungeActive);
            assertEquals(com.fenvetra.mod.entity.BlackHoleType.CRIMSON, getPlungeType());
            // A crimson plunge runs more than 1000 ticks before switching to MODE_EMERGENCE, and
            // is still active when it does.
            int emerged = tickUntil(run, 1300, () -> getMode() == MODE_EMERGENCE);
            assertTrue(emerged > 1000 && isPlungeActive(), "emergence after " + emerged);
            assertEquals(EMERGENCE_TICKS, tickUntil(run, 200, () -> !isPlungeActive()));

            run.run("tp 0.5 69 0.5");
            int recaptured = tickUntil(run, 260, InterstellarPlungeManager::isPlungeActive);
            // The crimson hole is still there, yet recapture takes exactly 200 ticks after
            // emergence ends: the grace period.
            assertEquals(200, recaptured);
        }
    }

    /** Ticks n times, the player put back at the spot before each; the plunge must never begin. */
    private static void neverCaptured(GameRun run, String tp, int n) {
        for (int i = 0; i < n; i++) {
            run.run(tp);
            run.game.tick(1);
            assertFalse(isPlungeActive(), tp + " tick " + i);
        }
    }

    @Test
    void youngRepulsiveAndCollapsingHolesCaptureNobodyWormholeTransitsThenCoolsDown() {
        try (GameRun run = start()) {
            run.run("/blackhole spawn gargantua 0.5 70 100.5 2 0", "/blackhole spawn white_hole 100.5 70 0.5 2 0",
                    "/blackhole spawn gargantua -99.5 70 0.5 2 0");
            // 75 ticks stays under the 80-tick age the first test needs, so this gargantua is
            // still young the whole time.
            neverCaptured(run, "tp 0.5 69 100.5", 75);
            neverCaptured(run, "tp 100.5 69 0.5", 15);
            // The player is moved beside the third hole first, because collapse acts on the
            // nearest hole.
            run.run("tp -99.5 69 0.5", "/blackhole collapse");
            neverCaptured(run, "tp -99.5 69 0.5", 10);

            // clear removes the holes; "look 90 0" sets the view that the transit axis is checked
            // against below.
            run.run("/blackhole clear", "/cosmic spawn wormhole 0.5 70 -199.5 2", "tp 0.5 69 -199.5", "look 90 0");
            tickUntil(run, 5, InterstellarPlungeManager::isPlungeActive);
            assertEquals(MODE_WORMHOLE_TRANSIT, getMode());
            // With that view, the axis has an x component of exactly -1.
            assertEquals(-1.0, getAxis().f_82479_, 1e-6);
            assertEquals(WORMHOLE_TRANSIT_TICKS, tickUntil(run, 250, () -> !isPlungeActive()));
            run.run("tp 0.5 69 -199.5");
            // After a transit, re-entry at the same spot takes exactly 80 ticks.
            assertEquals(80, tickUntil(run, 120, InterstellarPlungeManager::isPlungeActive));
        }
    }
}
