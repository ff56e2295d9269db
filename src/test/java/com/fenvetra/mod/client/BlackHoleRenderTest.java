/*
 * Client runs take screenshots and compare pixels. The centre pixel of an empty scene is the
 * reference sky colour, and a spawned hole or body must change the centre while the corner stays
 * sky. The second test checks the two collectors and traces the cloud fade factor for a hole with
 * set suction.
 */
package com.fenvetra.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;
import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.CelestialBodyEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/** The shader passes draw holes and bodies over the scene; which entities they take; the cloud fade factor. */
class BlackHoleRenderTest {
    /** Spawns at eye height 16 blocks ahead (the player looks along +Z), so the object sits at the screen centre. */
    private static BufferedImage shot(GameRun run, String spawn, String name) throws Exception {
        run.run(spawn + " ~ ~1.62 ~16", "tick 2", "screenshot " + name);
        return ImageIO.read(new File(name));
    }

    @Test
    void drawsBlackHolesAndCelestialBodiesOverTheScene() throws Exception {
        try (GameRun run = GameRun.client()) {
            assertTrue(Minecraft.m_91087_().standinHasDisplay(), "run under xvfb-run");
            run.run("tick 1", "screenshot render-empty.png");
            BufferedImage empty = ImageIO.read(new File("render-empty.png"));
            int cx = empty.getWidth() / 2, cy = empty.getHeight() / 2, sky = empty.getRGB(cx, cy);
            // Centre and corner agree on the empty scene, so any later difference at the centre
            // comes from a pass.
            assertEquals(sky, empty.getRGB(2, 2));

            BufferedImage hole = shot(run, "/blackhole spawn gargantua", "render-hole.png");
            assertTrue(BlackHoleShaderManager.ensureInitialized());
            assertNotEquals(sky, hole.getRGB(cx, cy));
            // The corner still matching shows the pass left the far corner as it was.
            assertEquals(sky, hole.getRGB(2, 2));

            // The hole is cleared and a tick run first, so the pulsar shot shows the pulsar alone.
            run.run("/blackhole clear", "tick 1");
            BufferedImage body = shot(run, "/cosmic spawn pulsar", "render-pulsar.png");
            assertNotEquals(sky, body.getRGB(cx, cy));
            assertEquals(sky, body.getRGB(2, 2));
        }
    }

    @Test
    void collectsLiveEntitiesOfEachKindAndFadesCloudsBySuctionAndNearness() {
        try (GameRun run = GameRun.client()) {
            run.run("/blackhole spawn gargantua ~ ~ ~ 2", "/cosmic spawn pulsar ~ ~ ~40", "tick 1");
            ClientLevel level = Minecraft.m_91087_().f_91073_;
            List<BlackHoleEntity> holes = BlackHoleRenderPipeline.collectBlackHoles(level);
            List<CelestialBodyEntity> bodies = BlackHoleRenderPipeline.collectCelestialBodies(level);
            assertEquals(1, holes.size());
            assertEquals(1, bodies.size());

            BlackHoleEntity bh = holes.get(0);
            Vec3 above = bh.m_20182_().m_82520_(0.0, 100.0, 0.0);
            double reach = bh.getSchwarzschildRadius() * 24.0 + 64.0;
            bh.setCloudSuction(0.0F);
            assertEquals(1.0F, BlackHoleRenderPipeline.getVanillaCloudFadeFactor(level, above));
            bh.setCloudSuction(0.8F);
            // With the camera straight above, nearness is 1, so 1 − 0.8 × 1 = 0.2.
            assertEquals(0.2F, BlackHoleRenderPipeline.getVanillaCloudFadeFactor(level, above), 1.0e-4F);
            // Half the reach sideways gives nearness 0.5, so 1 − 0.8 × 0.5 = 0.6.
            assertEquals(0.6F, BlackHoleRenderPipeline.getVanillaCloudFadeFactor(level, above.m_82520_(reach / 2.0, 0.0, 0.0)), 1.0e-4F);
            // One block past the reach, nearness is 0 and the factor is back to 1.
            assertEquals(1.0F, BlackHoleRenderPipeline.getVanillaCloudFadeFactor(level, above.m_82520_(0.0, 0.0, reach + 1.0)));

            run.run("/blackhole clear", "tick 1");
            assertEquals(0, BlackHoleRenderPipeline.collectBlackHoles(level).size());
            // With no holes left, the factor is 1 even at the spot that gave 0.2.
            assertEquals(1.0F, BlackHoleRenderPipeline.getVanillaCloudFadeFactor(level, above));
        }
    }
}
