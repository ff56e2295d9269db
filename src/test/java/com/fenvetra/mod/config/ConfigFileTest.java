/*
 * Checks that edits to the common TOML config file reach holes spawned afterwards. A first server
 * run writes the defaults, the test saves that text, rewrites several keys by plain string
 * replacement, and starts a second run that must see the edited values. Partway through that run
 * it writes back only the birth change, reloads the config through StandInModLoader, and expects
 * the next hole to destroy blocks and pull clouds again. The finally block writes the saved text
 * back and reloads, so later tests start from the defaults.
 */
package com.fenvetra.mod.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;
import com.fenvetra.mod.entity.BlackHoleEntity;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInModLoader;

/** A value changed in config/singularity-common.toml changes what the next hole does. */
class ConfigFileTest {
    private static final Path FILE = GameRun.GAME_DIR.resolve("config/singularity-common.toml");

    /**
     * Returns the last listed BlackHoleEntity: reduce keeps the later element of each pair, so the
     * newest spawn wins, and orElseThrow fails the test when there is none.
     */
    private static BlackHoleEntity last(GameRun run) {
        return run.game.level().standinEntities().stream().filter(e -> e instanceof BlackHoleEntity)
                .map(e -> (BlackHoleEntity) e).reduce((a, b) -> b).orElseThrow();
    }

    @Test
    void changedValuesReachTheNextHole() throws Exception {
        try (GameRun start = GameRun.server()) { /* writes the defaults when missing */ }
        String original = Files.readString(FILE);
        try {
            // Each replace matches only the exact default text, so if a default value or its
            // spacing changes, the edit silently does nothing and the assertions below fail.
            String noBirth = original.replace("enableStarCollapseBirth = true", "enableStarCollapseBirth = false");
            Files.writeString(FILE, noBirth.replace("destroyBlocks = true", "destroyBlocks = false")
                    .replace("pullClouds = true", "pullClouds = false")
                    .replace("defaultInitialRadius = 0.85", "defaultInitialRadius = 2.5")
                    .replace("defaultGrowthRate = 1.0", "defaultGrowthRate = 3.0")
                    .replace("maxSchwarzschildRadius = 120.0", "maxSchwarzschildRadius = 50.0"));
            try (GameRun run = GameRun.server()) {
                String before = run.run("blocks -5 53 -5 5 63 5");
                run.run("/blackhole spawn gargantua 0 58 0");
                BlackHoleEntity calm = last(run);
                // With birth off, the hole is spawned with its age already at BIRTH_TOTAL_TICKS.
                assertEquals(BlackHoleEntity.BIRTH_TOTAL_TICKS, calm.getAgeTicks());
                assertEquals(2.5f, calm.getSchwarzschildRadius(), 1e-6);
                assertEquals(3f, calm.getGrowthRate(), 1e-6);
                assertEquals(50f, calm.getMaxRadius(), 1e-6);
                assertFalse(calm.isDestroyingBlocks() || calm.isPullingClouds());
                run.run("tick 20");
                // After 20 ticks the radius has grown past the configured 2.5, while the block
                // snapshot is unchanged because destroyBlocks is false.
                assertTrue(calm.getSchwarzschildRadius() > 2.5f);
                assertEquals(before, run.run("blocks -5 53 -5 5 63 5"));

                // Only the birth change is written back, so destroyBlocks and pullClouds return to
                // true; the reload makes the running game pick this up.
                Files.writeString(FILE, noBirth);
                StandInModLoader.load(Dist.CLIENT, GameRun.GAME_DIR);
                run.run("/blackhole spawn gargantua 300 58 300", "tick 20");
                BlackHoleEntity next = last(run);
                assertTrue(next.isDestroyingBlocks() && next.isPullingClouds());
                // On the flat world the untouched origin box matches how this box first looked, so
                // any difference means the new hole carved blocks.
                assertNotEquals(before, run.run("blocks 295 53 295 305 63 305"));
            }
        } finally {
            // Runs even after a failed assertion, so other tests read the default config.
            Files.writeString(FILE, original);
            StandInModLoader.load(Dist.CLIENT, GameRun.GAME_DIR);
        }
    }
}
