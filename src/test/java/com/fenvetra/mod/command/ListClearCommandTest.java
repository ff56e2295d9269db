/*
 * Spawns two holes and a pulsar, pauses the nearest hole, and checks the list text line by line.
 * It checks that list and clear both return the hole count and that clear spares the celestial
 * body. It then runs both on the empty level, expecting the none-found message, a removal count of
 * 0 and no "Loaded" header.
 */
package com.fenvetra.mod.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;
import com.fenvetra.mod.entity.CelestialBodyEntity;

/** /blackhole list (count, lines, [PAUSED]) and clear. */
class ListClearCommandTest {
    @Test
    void listShowsEachHoleAndClearRemovesThemAll() {
        try (GameRun run = GameRun.server()) {
            run.run("/blackhole spawn quasar ~ ~10 ~ 3", "/blackhole spawn void 100 80 100 2 0.5",
                    "/cosmic spawn pulsar", "/blackhole pause");
            String out = run.run("/blackhole list");
            // The quasar spawned at ~ ~10 ~ sits at y 74. Its default growth shows as 1.00x, and
            // only it, as the nearest hole, carries [PAUSED].
            assertTrue(out.contains("Loaded black holes: 2\n"
                    + "#1 [QUASAR]  (0.5, 74.0, 0.5)  r_s=3.00b  growth=1.00x [PAUSED]\n"
                    + "#2 [VOID]  (100.5, 80.0, 100.5)  r_s=2.00b  growth=0.50x\n"), out);
            assertEquals(2, run.game.command("/blackhole list"));

            assertEquals(2, run.game.command("/blackhole clear"));
            assertTrue(NearestHoleCommandTest.holes(run).isEmpty());
            assertTrue(run.game.level().standinEntities().stream().anyMatch(e -> e instanceof CelestialBodyEntity));

            out = run.run("/blackhole list", "/blackhole clear");
            assertTrue(out.contains("No black hole nearby") && out.contains("Removed black holes: 0"), out);
            assertFalse(out.contains("Loaded"), out);
            assertEquals(0, run.game.command("/blackhole list"));
        }
    }
}
