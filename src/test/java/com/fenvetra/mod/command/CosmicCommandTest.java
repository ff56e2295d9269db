/*
 * Runs /cosmic and its alias /kozmik on a server and reads CelestialBodyEntity state back from the
 * level. The first test repeats one script under each root, so both must behave the same. It
 * covers spawning with defaults and with position and size, setsize and stabilize, the list text,
 * and clear removing bodies while leaving a black hole. The second test covers the cases with no
 * body, the size bound of 80 and the type suggestions.
 */
package com.fenvetra.mod.command;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;
import com.fenvetra.mod.entity.CelestialBodyEntity;
import com.fenvetra.mod.entity.CelestialBodyType;

/** /cosmic and /kozmik spawn (type required), setsize, stabilize, clear, list. */
class CosmicCommandTest {
    private static List<CelestialBodyEntity> bodies(GameRun run) {
        return run.game.level().standinEntities().stream()
                .filter(e -> e instanceof CelestialBodyEntity).map(e -> (CelestialBodyEntity) e).toList();
    }

    @Test
    void spawnSizeStabilizeListAndClear() {
        for (String root : List.of("cosmic", "kozmik")) {
            try (GameRun run = GameRun.server()) {
                assertTrue(run.run("/" + root + " spawn").contains("Unknown or incomplete command"));
                assertTrue(bodies(run).isEmpty());
                run.run("/" + root + " spawn pulsar", "/" + root + " spawn wormhole 50 70 50 6", "/blackhole spawn");
                // Indexes follow the order standinEntities gives; the black hole spawned third is
                // filtered out as not a celestial body.
                CelestialBodyEntity pulsar = bodies(run).get(0), wormhole = bodies(run).get(1);
                assertEquals(CelestialBodyType.PULSAR, pulsar.getCelestialType());
                // A default pulsar spawn gets y 78 and radius 2.4; the list below shows the
                // wormhole's 50 70 50 as 50.5, 70.0, 50.5.
                assertEquals(78.0, pulsar.m_20186_(), 1e-6);
                assertEquals(2.4f, pulsar.getRadius(), 1e-6);
                assertEquals(CelestialBodyType.WORMHOLE, wormhole.getCelestialType());
                assertEquals(6f, wormhole.getRadius(), 1e-6);

                // Both verbs land on the pulsar, not on the wormhole at 50 70 50.
                run.run("/" + root + " setsize 9", "/" + root + " stabilize");
                assertEquals(9f, pulsar.getRadius(), 1e-6);
                assertTrue(pulsar.isStabilized() && !wormhole.isStabilized());
                String out = run.run("/" + root + " list");
                assertTrue(out.contains("Loaded celestial bodies: 2\n#1 [PULSAR]  (0.5, 78.0, 0.5)  r=9.00b [STABILIZED]\n"
                        + "#2 [WORMHOLE]  (50.5, 70.0, 50.5)  r=6.00b\n"), out);
                // A second stabilize switches it back off and says so.
                assertTrue(run.run("/" + root + " stabilize").contains("no longer stabilized"));
                assertFalse(pulsar.isStabilized());

                // clear returns the number of bodies removed, here 2.
                assertEquals(2, run.game.command("/" + root + " clear"));
                assertTrue(bodies(run).isEmpty());
                // Only celestial bodies go; the hole from "/blackhole spawn" remains.
                assertEquals(1, NearestHoleCommandTest.holes(run).size());
                assertTrue(run.run("/" + root + " list").contains("No celestial body nearby"));
            }
        }
    }

    @Test
    void noBodyBoundsAndSuggestions() {
        try (GameRun run = GameRun.server()) {
            run.run("/blackhole spawn");
            // A black hole is present but is not a celestial body, so both verbs find nothing and
            // return 0.
            assertEquals(0, run.game.command("/cosmic setsize 5"));
            assertEquals(0, run.game.command("/cosmic stabilize"));
            assertTrue(run.run("/cosmic stabilize").contains("No celestial body nearby"));
            // The hole keeps its default radius of 0.85, untouched by the /cosmic verbs.
            assertEquals(0.85f, NearestHoleCommandTest.holes(run).get(0).getSchwarzschildRadius(), 1e-6);
            run.run("/cosmic spawn star");
            assertEquals(7.5f, bodies(run).get(0).getRadius(), 1e-6);
            // 81 fails argument parsing against the bound of 80, so the star keeps its default
            // radius of 7.5.
            assertTrue(run.run("/cosmic setsize 81").contains("Float must not be more than 80.0"));
            assertEquals(7.5f, bodies(run).get(0).getRadius(), 1e-6);
            // Suggestions list the four types in alphabetical order.
            assertTrue(run.run("suggest /cosmic spawn ").contains("Suggestions: kilonova, pulsar, star, wormhole"));
        }
    }
}
