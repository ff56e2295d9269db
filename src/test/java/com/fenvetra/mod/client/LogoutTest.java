/*
 * Starts a client with sound and lets a hole beside the player run 90 server ticks and two client
 * ticks, so the plunge is active and audio plays. It then calls standinLogout and expects both to
 * stop. anySourcePlaying queries OpenAL directly instead of going through the mod's audio code.
 */
package com.fenvetra.mod.client;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;
import org.lwjgl.openal.AL10;

import com.fenvetra.mod.GameRun;

/** Logging out (first step of quit) ends the plunge and pauses the audio sources. */
class LogoutTest {
    static boolean anySourcePlaying() {
        // Probes source names 1 to 63. alIsSource rejects names that are not sources, so only real
        // sources are asked for their state.
        for (int s = 1; s < 64; s++)
            if (AL10.alIsSource(s) && AL10.alGetSourcei(s, AL10.AL_SOURCE_STATE) == AL10.AL_PLAYING) return true;
        return false;
    }

    @Test
    void logoutEndsThePlungeAndPausesSources() {
        try (GameRun run = GameRun.client()) {
            assertTrue(run.game.minecraft.standinHasSound());
            run.run("gamemode creative", "/blackhole spawn gargantua 0.5 65 0.5 2");
            for (int i = 0; i < 90; i++) run.game.server.standinTick();
            run.run("tick 2");
            assertTrue(InterstellarPlungeManager.isPlungeActive());
            // Checked before logout, so the later false result shows logout stopped playback
            // rather than playback never starting.
            assertTrue(anySourcePlaying());
            run.game.minecraft.standinLogout();
            assertFalse(InterstellarPlungeManager.isPlungeActive());
            assertFalse(anySourcePlaying());
        }
    }
}
