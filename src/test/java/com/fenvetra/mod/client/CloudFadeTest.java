/*
 * cloudAlpha drives each case. It runs the server for a given number of ticks and renders one
 * client frame with "tick 1". It then returns the alpha the clouds were last drawn with, after
 * asserting that this frame made exactly one cloud draw and left the shader colour at opaque
 * white.
 */
package com.fenvetra.mod.client;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;
import com.mojang.blaze3d.systems.RenderSystem;
import net.minecraft.client.renderer.LevelRenderer;

/** While clouds draw, the shader alpha drops near a hole that pulls clouds, and the colour is restored after. */
class CloudFadeTest {
    static float cloudAlpha(GameRun run, int serverTicks) {
        for (int i = 0; i < serverTicks; i++) run.game.server.standinTick();
        LevelRenderer lr = run.game.minecraft.f_91060_;
        int calls = lr.standinCloudCalls;
        run.run("tick 1");
        // The counter is read before the frame, so this check shows this frame drew clouds exactly
        // once. Without it, an alpha left over from an earlier frame could be returned.
        assertEquals(calls + 1, lr.standinCloudCalls);
        assertArrayEquals(new float[] {1, 1, 1, 1}, RenderSystem.getShaderColor());
        return lr.standinLastCloudColor[3];
    }

    @Test
    void cloudsFadeUnderAHolePullingThem() {
        try (GameRun run = GameRun.client()) {
            assertEquals(1f, cloudAlpha(run, 0));
            run.run("/blackhole spawn gargantua 0.5 190 0.5 6");
            float alpha = cloudAlpha(run, 150);
            assertTrue(alpha < 0.7f, "" + alpha);
            run.run("/blackhole clouds false");
            // Thirty ticks after pulling is switched off, the alpha only has to rise above the
            // faded value, not return to 1.
            assertTrue(cloudAlpha(run, 30) > alpha);
        }
    }

    @Test
    void cloudsStayOpaqueOutOfReachOrUnderARepulsiveHole() {
        try (GameRun run = GameRun.client()) {
            run.run("/blackhole spawn gargantua 400.5 190 0.5 6", "/blackhole spawn white_hole 0.5 190 0.5 6");
            assertEquals(1f, cloudAlpha(run, 150));
        }
    }
}
