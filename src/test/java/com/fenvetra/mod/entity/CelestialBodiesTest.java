/*
 * Checks the /cosmic bodies: pulsar beam damage and push, paired and lone wormhole crossings,
 * player transit, star heat and the star's collapse into one remnant, the kilonova's inspiral and
 * blast, the stabilize toggle, and the pulsar's pull on items beside creative players. The beam
 * helper recomputes the beam direction from the age, so these assertions hold only while the
 * pulsar uses the same 0.22 per tick spin and 42-degree cone. Bodies are found through bodies in
 * level order, and time is advanced with tick commands.
 */
package com.fenvetra.mod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** Pulsar beam, wormhole crossings, hypergiant star heat and collapse, kilonova; reload keeps a body. */
class CelestialBodiesTest {
    static List<CelestialBodyEntity> bodies(GameRun run) {
        return run.game.level().standinEntities().stream().filter(e -> e instanceof CelestialBodyEntity)
                .map(e -> (CelestialBodyEntity) e).toList();
    }

    /**
     * Formats with Locale.ROOT so the tp command always gets dots as decimal points.
     */
    static String tp(Vec3 p) {
        return String.format(Locale.ROOT, "tp %f %f %f", p.f_82479_, p.f_82480_, p.f_82481_);
    }

    /** Where the pulsar's beam points when its handler sees this age. */
    static Vec3 beam(CelestialBodyEntity pulsar, int age) {
        // The spin grows 0.22 rad per age tick and wraps at 2π; at age 30 it is 6.6 rad, above 2π
        // ≈ 6.283, so it wraps to about 0.317.
        float spin = (age * 0.22F) % ((float) (Math.PI * 2));
        // u and v span the plane across the axis, so eq sweeps a circle round it as spin changes.
        Vec3 axis = pulsar.getSpinAxis(), u = BlackHoleEntity.getDiskBasisU(axis), v = axis.m_82537_(u).m_82541_();
        Vec3 eq = u.m_82490_(Math.cos(spin)).m_82549_(v.m_82490_(Math.sin(spin)));
        // Tilts 42 degrees from the axis toward eq and normalizes, putting the beam on a cone
        // round the spin axis.
        return axis.m_82490_(Math.cos(Math.toRadians(42))).m_82549_(eq.m_82490_(Math.sin(Math.toRadians(42)))).m_82541_();
    }

    @Test
    void pulsarBeamWormholeCrossingsAndReload() {
        try (GameRun run = GameRun.server()) {
            run.run("/cosmic spawn pulsar 0 100 0 3", "tick 30");
            CelestialBodyEntity pulsar = bodies(run).get(0);
            // The stored phase is one 0.22 step behind the age-30 angle (about 0.317 − 0.22 =
            // 0.097), so it reflects the previous age.
            assertEquals((30 * 0.22F) % (float) (Math.PI * 2) - 0.22F, pulsar.getPhase(), 1e-4);
            Vec3 beam = beam(pulsar, 30);
            // The player is placed 30 blocks out along the age-30 beam for the next tick.
            run.run(tp(pulsar.m_20182_().m_82549_(beam.m_82490_(30))), "tick 1");
            assertTrue(run.game.player.standinFireTicks() > 0);
            // Health 17 out of 20 means exactly 3 damage from one beam tick.
            assertEquals(17f, run.game.player.m_21223_(), 1e-4);
            assertTrue(run.game.player.m_20184_().m_82526_(beam) > 0.5);

            // Two wormholes 100 apart on z; the item dropped into the first must come out 7.45
            // past the second's centre on z, within 0.3.
            run.run("/cosmic spawn wormhole 300 80 0 3", "/cosmic spawn wormhole 300 80 100 3");
            ItemEntity item = new ItemEntity(run.game.level(), 300.5, 80, 0.5, new ItemStack(Items.f_42415_));
            run.game.level().m_7967_(item);
            run.run("tick 1");
            assertEquals(new Vec3(300.5, 80, 100.5 + 7.45).m_82554_(item.m_20182_()), 0, 0.3);

            // The facing is set before entering; this crossing expects an exit 7.45 toward −x of
            // the second wormhole, unlike the item's +z exit.
            run.run("look 90 0", "tp 300.5 80 0.5", "tick 1");
            assertTrue(WormholeTransits.isInTransit(run.game.player.m_20148_()));
            // For 170 ticks the transit holds the player within 1.5 of the entry point; the next
            // tick ends the transit and places the player at the exit.
            run.run("tick 170");
            assertTrue(run.game.player.m_20182_().m_82554_(new Vec3(300.5, 80, 0.5)) <= 1.5);
            run.run("tick 1");
            assertFalse(WormholeTransits.isInTransit(run.game.player.m_20148_()));
            assertEquals(0, new Vec3(300.5 - 7.45, 80, 100.5).m_82554_(run.game.player.m_20182_()), 0.01);

            String out = run.run("reload");
            assertTrue(out.contains("Reloaded"), out);
            // The reloaded bodies are new objects, so the pulsar is found again by type and
            // compared with the old one; one more tick shows it still ages.
            CelestialBodyEntity again = bodies(run).stream().filter(b -> b.getCelestialType() == CelestialBodyType.PULSAR).findFirst().orElseThrow();
            assertEquals(3f, again.getRadius());
            assertEquals(pulsar.getAgeTicks(), again.getAgeTicks());
            assertEquals(pulsar.getTiltYaw(), again.getTiltYaw());
            run.run("tick 1");
            assertEquals(pulsar.getAgeTicks() + 1, again.getAgeTicks());
        }
    }

    @Test
    void starBurnsAndCollapsesKilonovaInspiralsEjectsAndEnds() {
        try (GameRun run = GameRun.server()) {
            // Fifteen blocks from the star, the player catches fire within 9 ticks yet keeps more
            // than half its health.
            run.run("/cosmic spawn star 0 70 0", "/cosmic spawn kilonova 300 80 0", "tp 0.5 64 15.5", "tick 9");
            assertTrue(run.game.player.standinFireTicks() > 0);
            assertTrue(run.game.player.m_21223_() > 10f);
            CelestialBodyEntity kilonova = bodies(run).stream().filter(b -> b.getCelestialType() == CelestialBodyType.KILONOVA).findFirst().orElseThrow();
            run.run("tp 300.5 64 20.5", "tick 101");
            // At age 110 (9 + 101) the phase is 109 / 220 × 0.5 ≈ 0.248: it runs one tick behind
            // the age toward 0.5 at the collision age 220.
            assertEquals(109 / 220f * 0.5f, kilonova.getPhase(), 1e-4);
            run.run("tick 110");
            // At age 220 nothing has dropped yet; the next tick releases exactly 32 items and
            // throws the player at z 20.5 further along +z.
            assertEquals(0, run.game.level().standinEntities().stream().filter(e -> e instanceof ItemEntity).count());
            run.run("tick 1");
            assertEquals(32, run.game.level().standinEntities().stream().filter(e -> e instanceof ItemEntity).count());
            assertTrue(run.game.player.m_20184_().f_82481_ > 0.5, run.game.player.m_20184_().toString());
            // After the blast the kilonova lives 599 more ticks, to age 820, and the next tick
            // removes it.
            run.run("tick 599");
            assertTrue(kilonova.m_6084_());
            run.run("tick 1");
            assertFalse(kilonova.m_6084_());

            // Within 20 blocks of the star, counts converted positions at the top layer y 63 and
            // emptied positions at y 61; both must be non-zero.
            int baked = 0, gone = 0;
            for (int x = -20; x <= 20; x++) for (int z = -20; z <= 20; z++) {
                if (run.game.level().m_8055_(new BlockPos(x, 63, z)).m_60713_(Blocks.f_50546_)) baked++;
                if (run.game.level().m_8055_(new BlockPos(x, 61, z)).m_60795_()) gone++;
            }
            assertTrue(baked > 0 && gone > 0, baked + " " + gone);
            CelestialBodyEntity star = bodies(run).get(0);
            // 379 more ticks bring the star to age 1200 (821 + 379) with its phase near 1; the
            // next tick ends it.
            run.run("tick 379");
            assertTrue(star.m_6084_());
            assertEquals(1f, star.getPhase(), 0.01);
            run.run("tick 1");
            assertFalse(star.m_6084_());
            // Exactly one remnant, a black hole or a pulsar, is left at the star's exact position.
            List<Entity> remnant = run.game.level().standinEntities().stream().filter(e -> e instanceof BlackHoleEntity
                    || e instanceof CelestialBodyEntity c && c.getCelestialType() == CelestialBodyType.PULSAR).toList();
            assertEquals(1, remnant.size());
            assertEquals(new Vec3(0.5, 70, 0.5), remnant.get(0).m_20182_());
        }
    }

    @Test
    void loneWormholeSendsFarAwayCooldownHoldsAndTransitSparesThePlayer() {
        try (GameRun run = GameRun.server()) {
            run.run("/cosmic spawn wormhole 0 80 0 3");
            ItemEntity item = new ItemEntity(run.game.level(), 0.5, 80, 0.5, new ItemStack(Items.f_42415_));
            run.game.level().m_7967_(item);
            run.run("tick 1");
            Vec3 p = item.m_20182_();
            // An unpaired wormhole throws the item about 240 blocks away horizontally and higher
            // than it entered; put straight back in, the item is not sent again, which shows a
            // cooldown.
            assertEquals(240, Math.hypot(p.f_82479_ - 0.5, p.f_82481_ - 0.5), 1.0);
            assertTrue(p.f_82480_ > 85, p.toString());
            item.m_6034_(0.5, 80, 0.5);
            run.run("tick 1");
            assertTrue(item.m_20182_().m_82554_(new Vec3(0.5, 80, 0.5)) < 2);

            // The player enters, is moved 5 blocks off, and after one tick is back within 0.1 of
            // the centre, held by the transit; the transit also spares the player, so the hurt
            // attempt fails and health stays 20.
            run.run("tp 0.5 80 0.5", "tick 1", "tp 5.5 80 0.5", "tick 1");
            assertTrue(run.game.player.m_20182_().m_82554_(new Vec3(0.5, 80, 0.5)) < 0.1);
            assertFalse(run.game.player.m_6469_(run.game.level().m_269111_().m_269264_(), 5));
            assertEquals(20f, run.game.player.m_21223_());
        }
    }

    @Test
    void stabilizeFreezesAStarAndKilonovaButNotAPulsar() {
        try (GameRun run = GameRun.server()) {
            // Stabilize used beside the pulsar leaves it ageing one per tick; used beside the star
            // it freezes age and phase, and used again it releases the star.
            run.run("/cosmic spawn star 0 100 0", "/cosmic spawn pulsar 0 100 200", "/cosmic spawn kilonova 0 100 400", "tp 0.5 64 200.5", "/cosmic stabilize", "tick 5");
            assertEquals(5, bodies(run).get(1).getAgeTicks());
            CelestialBodyEntity star = bodies(run).get(0), kilonova = bodies(run).get(2);
            // Set one tick before the end of its life: once released, two ticks take it to 1201,
            // past the 1200 at which the previous test saw it alive.
            star.setAgeTicks(1199);
            run.run("tp 0.5 80 0.5", "/cosmic stabilize", "tick 8");
            assertTrue(star.m_6084_());
            assertEquals(1199, star.getAgeTicks());
            assertEquals(0f, star.getPhase());
            // the frozen age is not a multiple of 8, yet the heat still comes round
            assertTrue(run.game.player.standinFireTicks() > 0);
            run.run("/cosmic stabilize", "tick 2");
            assertFalse(star.m_6084_());

            // a kilonova frozen at its collision tick holds the blast until it is released, then blasts once
            kilonova.setAgeTicks(220);
            run.run("tp 0.5 64 400.5", "/cosmic stabilize", "tick 3");
            assertEquals(0, run.game.level().standinEntities().stream().filter(e -> e instanceof ItemEntity).count());
            run.run("/cosmic stabilize", "tick 2");
            assertEquals(32, run.game.level().standinEntities().stream().filter(e -> e instanceof ItemEntity).count());
        }
    }

    @Test
    void pulsarWhirlsItemsAndSparesCreativePlayers() {
        try (GameRun run = GameRun.server()) {
            run.run("/cosmic spawn pulsar 0 100 0 3", "gamemode creative", "tick 30");
            CelestialBodyEntity pulsar = bodies(run).get(0);
            // Item and player share a point 12 out along the age-30 beam; the creative player
            // takes no fire and barely moves, while the item gains more than 0.2 along the tangent
            // of the spin.
            Vec3 at = pulsar.m_20182_().m_82549_(beam(pulsar, 30).m_82490_(12));
            ItemEntity item = new ItemEntity(run.game.level(), at.f_82479_, at.f_82480_, at.f_82481_, new ItemStack(Items.f_42415_));
            item.m_20334_(0, 0, 0);
            run.game.level().m_7967_(item);
            run.run(tp(at), "tick 1");
            assertEquals(0, run.game.player.standinFireTicks());
            assertTrue(run.game.player.m_20184_().m_82553_() < 0.3, run.game.player.m_20184_().toString());
            Vec3 rel = item.m_20182_().m_82546_(pulsar.m_20182_());
            Vec3 tangent = pulsar.getSpinAxis().m_82537_(rel).m_82541_();
            assertTrue(item.m_20184_().m_82526_(tangent) > 0.2, item.m_20184_().toString());
        }
    }
}
