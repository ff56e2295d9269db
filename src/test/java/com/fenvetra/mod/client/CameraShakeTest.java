/*
 * Client runs spawn holes and a kilonova at set coordinates and read the camera of the next
 * rendered frame. Any nonzero value among getRoll, m_90590_ and m_90589_ counts as shake. Three
 * separate runs cover a large hole out of and in range, a kilonova, and a plunge, each starting
 * fresh so one source cannot leak into the next. The second test turns the client config flag off,
 * reloads, and expects all three values to stay zero with a kilonova and a plunge both active.
 */
package com.fenvetra.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;
import net.minecraft.client.Camera;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.StandInModLoader;

/** The camera shakes near a large hole, during a kilonova and during a plunge; not when the client config turns it off. */
class CameraShakeTest {
    private static final Path FILE = GameRun.GAME_DIR.resolve("config/singularity-client.toml");

    /** Runs the server ticks alone, then one client tick with its frame; returns the frame's camera. */
    static Camera frameAfter(GameRun run, int serverTicks) {
        // Server ticks advance the world without rendering; only the final client tick draws the
        // frame whose camera is returned.
        for (int i = 0; i < serverTicks; i++) run.game.server.standinTick();
        run.run("tick 1");
        return run.game.minecraft.f_91063_.m_109153_();
    }

    static boolean shaken(Camera cam) {
        return cam.getRoll() != 0 || cam.m_90590_() != 0 || cam.m_90589_() != 0;
    }

    @Test
    void cameraShakesNearALargeHoleAndDuringKilonovaAndPlunge() {
        try (GameRun run = GameRun.client()) {
            run.run("gamemode creative");
            assertTrue(!shaken(frameAfter(run, 0)));
            run.run("/blackhole spawn gargantua 0.5 64 130.5 4");
            assertTrue(!shaken(frameAfter(run, 0)), "out of range");
            run.run("/blackhole spawn gargantua 0.5 70 30.5 4");
            Camera cam = frameAfter(run, 0);
            assertTrue(shaken(cam));
            assertNotEquals(0f, cam.getRoll());
        }
        try (GameRun run = GameRun.client()) {
            run.run("/cosmic spawn kilonova 0.5 70 12.5");
            // The kilonova is given 40 server ticks before the frame is checked.
            assertTrue(shaken(frameAfter(run, 40)));
        }
        try (GameRun run = GameRun.client()) {
            run.run("gamemode creative", "/blackhole spawn gargantua 0.5 65 0.5 2");
            Camera cam = frameAfter(run, 90);
            assertTrue(InterstellarPlungeManager.isPlungeActive());
            assertTrue(shaken(cam));
        }
    }

    @Test
    void noShakeWhenTurnedOff() throws Exception {
        // Opened and closed only so that the config file exists before it is read.
        try (GameRun start = GameRun.client()) { /* writes the defaults when missing */ }
        String original = Files.readString(FILE);
        try {
            // The flag is flipped in the file and the configs are reloaded before the game starts,
            // so the run reads it as off.
            Files.writeString(FILE, original.replace("enableCameraShake = true", "enableCameraShake = false"));
            StandInModLoader.load(Dist.CLIENT, GameRun.GAME_DIR);
            try (GameRun run = GameRun.client()) {
                run.run("gamemode creative", "/cosmic spawn kilonova 0.5 70 12.5", "/blackhole spawn gargantua 0.5 65 0.5 2");
                Camera cam = frameAfter(run, 90);
                assertTrue(InterstellarPlungeManager.isPlungeActive());
                assertEquals(0f, cam.getRoll());
                assertEquals(0f, cam.m_90590_());
                assertEquals(0f, cam.m_90589_());
            }
        } finally {
            Files.writeString(FILE, original);
            StandInModLoader.load(Dist.CLIENT, GameRun.GAME_DIR);
        }
    }
}
