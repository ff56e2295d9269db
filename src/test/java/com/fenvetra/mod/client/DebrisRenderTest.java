/*
 * Renders client frames and inspects the calls recorded by standinBlockRenderer to check how
 * debris entities are drawn. The first test lets a hole near the ground run 130 server ticks. It
 * expects one block call per piece, with FULL_BRIGHT for exactly the pieces hotter than 0.35. The
 * second test adds a land chunk, an owned piece and an ejected piece by hand. It then uses callsAt
 * to match each piece to the calls drawn near its camera-relative position, checking block,
 * offset, render type and light.
 */
package com.fenvetra.mod.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;
import com.fenvetra.mod.client.render.BlackHoleEntityRenderer;
import com.fenvetra.mod.client.render.CelestialBodyRenderer;
import com.fenvetra.mod.client.render.OrbitingDebrisRenderer;
import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.OrbitingDebrisEntity;
import com.fenvetra.mod.registry.ModEntities;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher.Call;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/** Renderers registered per entity type; debris drawn as one block, land chunks as their blocks, hot or ejected full bright. */
class DebrisRenderTest {
    /**
     * Packed light values that recorded block calls are compared against; the tests only test for
     * equality with them.
     */
    static final int FULL_BRIGHT = 0xF000F0, OUTDOORS = 0xF00000;

    /**
     * Keeps only OrbitingDebrisEntity instances from standinEntities of the level held in
     * f_91073_, in the order that list gives.
     */
    static List<OrbitingDebrisEntity> debris(Minecraft mc) {
        return mc.f_91073_.standinEntities().stream().filter(e -> e instanceof OrbitingDebrisEntity)
                .map(e -> (OrbitingDebrisEntity) e).toList();
    }

    @Test
    void carvedDebrisIsDrawnAsBlocksAndHotPiecesFullBright() {
        try (GameRun run = GameRun.client()) {
            Minecraft mc = run.game.minecraft;
            // This client keeps its display, unlike the tests that call standinClose, so the frame
            // below actually records block calls.
            assertTrue(mc.standinHasDisplay());
            assertTrue(mc.standinRenderers().get(ModEntities.BLACK_HOLE.get()) instanceof BlackHoleEntityRenderer);
            assertTrue(mc.standinRenderers().get(ModEntities.CELESTIAL_BODY.get()) instanceof CelestialBodyRenderer);
            assertTrue(mc.standinRenderers().get(ModEntities.ORBITING_DEBRIS.get()) instanceof OrbitingDebrisRenderer);
            run.run("gamemode creative", "/blackhole spawn gargantua 0.5 62 20.5 3");
            // Server ticks run first so the hole can act on the terrain; the single "tick 1"
            // afterwards is the one frame whose calls are inspected.
            for (int i = 0; i < 130; i++) run.game.server.standinTick();
            run.run("tick 1");
            List<OrbitingDebrisEntity> pieces = debris(mc);
            List<Call> calls = mc.standinBlockRenderer().calls;
            // More than five pieces, none of them land chunks, so every piece should map to
            // exactly one block call.
            assertTrue(pieces.size() > 5 && pieces.stream().noneMatch(OrbitingDebrisEntity::isLandChunk), "" + pieces.size());
            assertEquals(pieces.size(), calls.size());
            // Heat above 0.35 is the line between full-bright and normally lit pieces: the two
            // counts must match exactly.
            assertEquals(pieces.stream().filter(d -> d.getHeat() > 0.35f).count(),
                    calls.stream().filter(c -> c.light() == FULL_BRIGHT).count());
            // At least one call must be lit normally, so the test fails if every piece were simply
            // drawn full bright.
            assertTrue(calls.stream().anyMatch(c -> c.light() != FULL_BRIGHT));
        }
    }

    /** Calls drawn within 3 blocks of the entity (its position relative to the camera). */
    static List<Call> callsAt(Minecraft mc, OrbitingDebrisEntity e) {
        // Recorded translations are camera-relative, so the entity's position at partial tick 1.0
        // has the camera position subtracted before distances are compared. The three pieces
        // spawned below lie about 20 blocks apart, so a 3-block radius picks up only each piece's
        // own draws.
        Vec3 rel = e.m_20318_(1.0f).m_82546_(mc.f_91063_.m_109153_().m_90583_());
        Vector3f at = new Vector3f((float) rel.f_82479_, (float) rel.f_82480_, (float) rel.f_82481_);
        return mc.standinBlockRenderer().calls.stream().filter(c -> c.translation().distance(at) < 3).toList();
    }

    @Test
    void landChunksSkipAirAndSwapWaterWhileEjectedPiecesStayFullBright() {
        try (GameRun run = GameRun.client()) {
            Minecraft mc = run.game.minecraft;
            run.run("/blackhole spawn gargantua 0.5 150 0.5 1");
            var level = run.game.level();
            // The m_19879_ value of the first BlackHoleEntity is handed to the land chunk and the
            // plain piece as their hole; the ejected piece gets -1 instead.
            int hole = level.standinEntities().stream().filter(e -> e instanceof BlackHoleEntity).findFirst().orElseThrow().m_19879_();
            BlockState[] states = {Blocks.f_50493_.m_49966_(), Blocks.f_50016_.m_49966_(), Blocks.f_49990_.m_49966_()};
            // Of the three states passed, the expected draws are the first state's block and
            // f_50211_, which is not among them. So the chunk yields two calls, not three.
            level.m_7967_(OrbitingDebrisEntity.createLandChunk(level, new Vec3(10.5, 80, 10.5), hole, Vec3.f_82478_,
                    new int[] {0, 0, 0, 1, 0, 0, 0, 2, 0}, states, 3));
            level.m_7967_(OrbitingDebrisEntity.create(level, new Vec3(-10.5, 80, 10.5), Blocks.f_50652_.m_49966_(), hole, Vec3.f_82478_));
            OrbitingDebrisEntity ejected = OrbitingDebrisEntity.create(level, new Vec3(0.5, 90, 20.5),
                    Blocks.f_50080_.m_49966_(), -1, Vec3.f_82478_, 1.0f, true);
            // Heat 0.2 is below the 0.35 the first test ties to full brightness, so full
            // brightness for this piece must come from its ejected flag.
            ejected.setHeat(0.2f);
            level.m_7967_(ejected);
            run.run("tick 1");
            for (OrbitingDebrisEntity d : debris(mc)) {
                List<Call> calls = callsAt(mc, d);
                if (d.isLandChunk()) {
                    assertEquals(2, calls.size(), "" + calls);
                    Vec3 rel = d.m_20318_(1.0f).m_82546_(mc.f_91063_.m_109153_().m_90583_());
                    Vector3f at = new Vector3f((float) rel.f_82479_, (float) rel.f_82480_, (float) rel.f_82481_);
                    assertEquals(Blocks.f_50493_, calls.get(0).state().m_60734_());
                    // The expected offsets are the lengths of (0.5, 0.5, 0.5) and (0.5, 1.5, 0.5):
                    // sqrt(0.75) and sqrt(2.75).
                    assertEquals(Math.sqrt(0.75), calls.get(0).translation().distance(at), 1e-3);
                    assertEquals(Blocks.f_50211_, calls.get(1).state().m_60734_());
                    assertEquals(RenderType.m_110466_(), calls.get(1).renderType());
                    assertEquals(Math.sqrt(2.75), calls.get(1).translation().distance(at), 1e-3);
                    assertEquals(OUTDOORS, calls.get(1).light());
                } else {
                    assertEquals(1, calls.size());
                    // The plain piece owned by the hole is lit with OUTDOORS; only the ejected one
                    // is FULL_BRIGHT.
                    assertEquals(d.isEjected() ? FULL_BRIGHT : OUTDOORS, calls.get(0).light());
                    assertEquals(d.isEjected() ? Blocks.f_50080_ : Blocks.f_50652_, calls.get(0).state().m_60734_());
                }
            }
            // The three added pieces are the only debris, so the loop above checked each of them.
            assertEquals(3, debris(mc).size());
        }
    }
}
