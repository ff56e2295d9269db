/*
 * Runs a server through console commands and checks the mod's items as a player uses them: each
 * use reply is matched as text, and the spawned entities are read back from the level in spawn
 * order. The core tests give two of an item and use it twice, so the first use spends one and the
 * second meets the cooldown. They then time the cooldown, aim a use without a target, and check
 * that creative keeps the item and that sneaking scales the result. The tool tests put a hole and
 * a body at set distances to see which one the stabilizer and collapser act on.
 */
package com.fenvetra.mod.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;
import com.fenvetra.mod.config.SingularityConfig;
import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.BlackHoleType;
import com.fenvetra.mod.entity.CelestialBodyEntity;
import com.fenvetra.mod.entity.CelestialBodyType;

/** The twelve items used through the console as a player would, and the creative tab. */
class ItemsTest {
    /**
     * Entities of class c in the order the level lists them; the tests index this list by spawn
     * order, so get(i) is the i-th entity of that kind spawned.
     */
    private static <T> List<T> all(GameRun run, Class<T> c) {
        return run.game.level().standinEntities().stream().filter(c::isInstance).map(c::cast).toList();
    }

    /**
     * Checks each coordinate to within 1e-3, close enough for the 65.62 eye-height value.
     */
    private static void assertPos(double x, double y, double z, net.minecraft.world.entity.Entity e) {
        assertEquals(x, e.m_20185_(), 1e-3);
        assertEquals(y, e.m_20186_(), 1e-3);
        assertEquals(z, e.m_20189_(), 1e-3);
    }

    @Test
    void singularityCoresSpawnTheirHoleConsumeCoolDownAndShrinkWhenSneaking() {
        try (GameRun run = GameRun.server()) {
            // Read from the config rather than fixed, so the expected radius and growth follow
            // whatever defaults it holds.
            float r = SingularityConfig.COMMON.defaultInitialRadius.get().floatValue();
            float g = SingularityConfig.COMMON.defaultGrowthRate.get().floatValue();
            String[] ids = {"singularity_core", "quasar_core", "void_core", "crimson_core", "chrono_core", "white_hole_core"};
            BlackHoleType[] types = {BlackHoleType.GARGANTUA, BlackHoleType.QUASAR, BlackHoleType.VOID,
                    BlackHoleType.CRIMSON, BlackHoleType.CHRONO, BlackHoleType.WHITE_HOLE};
            // For i = 2 the void core is used on block (20, 63, 0) and its hole must form at
            // (20.5, 72.5, 0.5); the second bare use in the same line must hit the cooldown.
            for (int i = 0; i < 6; i++) {
                String out = run.run("give singularity:" + ids[i] + " 2", "use " + i * 10 + " 63 0", "use");
                assertTrue(out.contains("formed at (" + i * 10 + ".5, 72.5, 0.5)\nUse: CONSUME, held 1\n"), out);
                assertTrue(out.contains("is cooling down"), out);
                // Each pass adds exactly one hole, so the new one is at index i; the size check
                // after the loop confirms six.
                BlackHoleEntity hole = all(run, BlackHoleEntity.class).get(i);
                assertEquals(types[i], hole.getBlackHoleType());
                assertPos(i * 10 + 0.5, 72.5, 0.5, hole);
                assertEquals(r, hole.getSchwarzschildRadius(), 1e-6);
                assertEquals(g, hole.getGrowthRate(), 1e-6);
            }
            assertEquals(6, all(run, BlackHoleEntity.class).size());

            // Still cooling 23 ticks after the last use; one tick more and the item works.
            assertTrue(run.run("tick 23", "use").contains("cooling down"));
            // The player stands at y 64, so the eye is at 65.62; with yaw 90 the white hole forms
            // 22 blocks along -x, at x -21.5, and the last core is spent.
            String out = run.run("tick 1", "tp 0.5 64 0.5", "look 90 0", "use");
            assertTrue(out.contains("White hole formed at (-21.5, 65.6, 0.5)\nUse: CONSUME, held 0"), out);
            assertPos(-21.5, 65.62, 0.5, all(run, BlackHoleEntity.class).get(6));
            assertTrue(run.game.player.m_21120_(net.minecraft.world.InteractionHand.MAIN_HAND).m_41619_());

            // In creative the void core is not spent (held 1); sneaking scales the radius by 0.65
            // and the growth by 0.35 of the config defaults.
            out = run.run("gamemode creative", "give singularity:void_core", "sneak on", "use");
            assertTrue(out.contains("held 1"), out);
            BlackHoleEntity small = all(run, BlackHoleEntity.class).get(7);
            assertEquals(r * 0.65f, small.getSchwarzschildRadius(), 1e-6);
            assertEquals(g * 0.35f, small.getGrowthRate(), 1e-6);

            out = run.run("tooltip singularity:crimson_core");
            assertTrue(out.contains("Crimson Core (foil)\n  Crimson black hole\n  Use: spawn a black hole\n  Sneak: smaller"), out);
        }
    }

    @Test
    void celestialCoresSpawnTheirBodyConsumeCoolDownAndGrowWhenSneaking() {
        try (GameRun run = GameRun.server()) {
            String[] ids = {"pulsar_core", "wormhole_core", "star_core", "kilonova_core"};
            // The ids array must follow the order of CelestialBodyType.values(), since types[i] is
            // compared with the body spawned from ids[i].
            CelestialBodyType[] types = CelestialBodyType.values();
            for (int i = 0; i < 4; i++) {
                String out = run.run("give singularity:" + ids[i] + " 2", "use " + i * 10 + " 63 0", "use");
                assertTrue(out.contains("held 1") && out.contains("is cooling down"), out);
                CelestialBodyEntity body = all(run, CelestialBodyEntity.class).get(i);
                assertEquals(types[i], body.getCelestialType());
                // The wormhole (i = 1) sits at y 69.0, the other bodies at 75.5.
                assertPos(i * 10 + 0.5, i == 1 ? 69.0 : 75.5, 0.5, body);
                assertEquals(types[i].defaultRadius, body.getRadius(), 1e-6);
            }
            // Here the cooldown is still active 19 ticks after the last use and over after 20.
            assertTrue(run.run("tick 19", "use").contains("cooling down"));
            String out = run.run("tick 1", "tp 0.5 64 0.5", "use");
            // The kilonova forms at eye height, 26 blocks along +z from the player at z 0.5.
            assertTrue(out.contains("Kilonova formed at (0.5, 65.6, 26.5)\nUse: CONSUME, held 0"), out);
            out = run.run("gamemode creative", "give singularity:wormhole_core", "sneak on", "use");
            assertTrue(out.contains("Wormhole opened at (0.5, 65.6, 14.5)") && out.contains("held 1"), out);
            // Index 5 counts four loop bodies, then the kilonova, then this sneaking wormhole,
            // whose radius must be 4.5 × 1.65 = 7.425.
            assertEquals(4.5f * 1.65f, all(run, CelestialBodyEntity.class).get(5).getRadius(), 1e-5);

            out = run.run("tooltip singularity:star_core");
            assertTrue(out.contains("Star Core (foil)\n  Hypergiant star\n  Use: spawn a celestial body\n  Sneak: larger"), out);
        }
    }

    @Test
    void stabilizerTogglesPauseDestroyAndStabilizeOnTheNearerTarget() {
        try (GameRun run = GameRun.server()) {
            String out = run.run("give singularity:gravity_stabilizer", "use", "use");
            // Counts the FAIL reply: split with limit -1 keeps trailing empty parts, so n
            // occurrences give n + 1 parts even when the text ends with one; both uses must fail.
            assertEquals(2, out.split("No black hole nearby\nUse: FAIL, held 1", -1).length - 1, out);

            run.run("/blackhole spawn quasar 0 70 40");
            BlackHoleEntity hole = all(run, BlackHoleEntity.class).get(0);
            // The first use pauses growth and leaves block destruction on; the second meets the
            // cooldown.
            out = run.run("use", "use");
            assertTrue(out.contains("growth paused") && out.contains("cooling down"), out);
            assertTrue(hole.isPaused() && hole.isDestroyingBlocks());
            // Sneaking switches the use to block destruction, and the pause stays.
            out = run.run("tick 10", "sneak on", "use");
            assertTrue(out.contains("Block destruction disabled"), out);
            assertTrue(hole.isPaused() && !hole.isDestroyingBlocks());

            run.run("/cosmic spawn pulsar 0 70 20");
            CelestialBodyEntity body = all(run, CelestialBodyEntity.class).get(0);
            // From z 0.5 the pulsar at z 20 is nearer than the hole at z 40, so the body is
            // stabilized and the hole is left as it was.
            out = run.run("tick 10", "tp 0.5 64 0.5", "sneak off", "use");
            assertTrue(out.contains("Celestial body stabilized"), out);
            assertTrue(body.isStabilized() && hole.isPaused() && !hole.isDestroyingBlocks());
            // At z 70 the hole, about 30 away, is nearer than the body, about 50 away, so a second
            // use without sneaking resumes growth.
            out = run.run("tick 10", "tp 0.5 64 70", "use");
            assertTrue(out.contains("growth resumed"), out);
            assertTrue(body.isStabilized() && !hole.isPaused());

            // At z 300 the hole is about 260 away and the body about 280, and neither is found.
            assertTrue(run.run("tick 10", "tp 0.5 64 300", "use").contains("No black hole nearby"));
        }
    }

    @Test
    void collapserDissipatesANearerBodyThenCollapsesTheHoleOnce() {
        try (GameRun run = GameRun.server()) {
            // The pulsar at z 30 is far nearer than the hole at z 300, so the first use goes to
            // the body.
            run.run("/blackhole spawn quasar 0 70 300", "/cosmic spawn pulsar 0 70 30");
            BlackHoleEntity hole = all(run, BlackHoleEntity.class).get(0);
            CelestialBodyEntity body = all(run, CelestialBodyEntity.class).get(0);
            String out = run.run("give singularity:hawking_collapser", "use", "use");
            assertTrue(out.contains("celestial body dissipated\nUse: CONSUME, held 1") && out.contains("cooling down"), out);
            assertFalse(body.m_6084_());
            assertFalse(hole.isCollapsing());

            // With the body gone, the same use reaches the hole about 300 blocks away and starts
            // its collapse.
            out = run.run("tick 20", "tp 0.5 64 0.5", "use");
            assertTrue(out.contains("black hole is collapsing\nUse: CONSUME, held 1"), out);
            assertTrue(hole.isCollapsing());
            // A hole that is already collapsing is still alive but no longer counts as a target,
            // so the third use fails.
            out = run.run("tick 20", "tp 0.5 64 0.5", "use");
            assertTrue(hole.m_6084_() && out.contains("No black hole nearby\nUse: FAIL"), out);
        }
    }

    @Test
    void creativeTabHasItsTitleAndTheTwelveItemsInOrder() {
        try (GameRun run = GameRun.server()) {
            String out = run.run("creative");
            // Keeps only indented lines and takes their first word, joining the ids with '|'.
            String ids = String.join("|", out.lines().filter(l -> l.startsWith("  ")).map(l -> l.trim().split(" ")[0]).toList());
            assertTrue(out.startsWith("Tab singularity:singularity_tab: Singularity\n"), out);
            // The regex puts singularity: at the start and after each '|', so 'a|b' becomes
            // 'singularity:a|singularity:b'.
            assertEquals(("singularity_core|quasar_core|void_core|crimson_core|chrono_core|white_hole_core|pulsar_core"
                    + "|wormhole_core|star_core|kilonova_core|gravity_stabilizer|hawking_collapser").replaceAll("(^|\\|)", "$1singularity:"), ids);
        }
    }
}
