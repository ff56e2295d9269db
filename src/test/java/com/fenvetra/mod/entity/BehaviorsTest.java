/*
 * Exercises what each hole type does once its birth is over: the quasar jet, the crimson heat
 * aura, the chrono speed-up of day time, the void's effects and the white hole's outward push.
 * Each section spawns a hole with /blackhole, advances time with tick, measures the player,
 * entities or block counts, then clears the holes before the next section. The later tests check
 * that the quasar and void act on the world only while destroy is on, and that chrono slows items
 * but not players.
 */
package com.fenvetra.mod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Locale;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

/** The quasar jet, void, crimson, chrono and white hole behaviours. */
class BehaviorsTest {
    /**
     * Takes the first BlackHoleEntity listed; callers spawn one hole at a time, so it is the only
     * one.
     */
    static BlackHoleEntity hole(GameRun run) {
        return run.game.level().standinEntities().stream().filter(e -> e instanceof BlackHoleEntity)
                .map(e -> (BlackHoleEntity) e).findFirst().orElseThrow();
    }

    /**
     * Counts matches in the inclusive box from (x1, y1, z1) to (x2, y2, z2); a box of ±6 round a
     * point checks 13 × 13 × 13 = 2197 positions.
     */
    static int count(GameRun run, net.minecraft.world.level.block.Block block, int x1, int y1, int z1, int x2, int y2, int z2) {
        int n = 0;
        for (int x = x1; x <= x2; x++) for (int y = y1; y <= y2; y++) for (int z = z1; z <= z2; z++)
            if (run.game.level().m_8055_(new BlockPos(x, y, z)).m_60713_(block)) n++;
        return n;
    }

    @Test
    void eachTypeActsAfterBirth() {
        try (GameRun run = GameRun.server()) {
            // Quasar: the jet carves deep below the hole, and hurls, burns and hurts a player in it.
            run.run("/blackhole spawn quasar 0 80 0 3 0");
            BlackHoleEntity q = hole(run);
            // The test point 20 blocks out along the spin axis from the hole, inside the jet.
            Vec3 in = q.m_20182_().m_82549_(q.getSpinAxis().m_82490_(20));
            // Age 84 is past the birth that ends at 82, and only then does the player enter the
            // jet for one tick; Locale.ROOT keeps the decimal point a dot so the tp command
            // parses.
            run.run("tick 84", String.format(Locale.ROOT, "tp %f %f %f", in.f_82479_, in.f_82480_, in.f_82481_), "tick 1");
            assertTrue(run.game.player.standinFireTicks() > 0);
            assertTrue(run.game.player.m_21223_() < 20f);
            // A velocity component above 0.3 along the spin axis shows the player was thrown
            // outward; the message prints the velocity if the check fails.
            assertTrue(run.game.player.m_20184_().m_82526_(q.getSpinAxis()) > 0.3, run.game.player.m_20184_().toString());
            // The other end of the axis, 50 out; 40 more ticks must leave at least one carved
            // block in the 13-wide box round it.
            Vec3 deep = q.m_20182_().m_82549_(q.getSpinAxis().m_82490_(-50));
            BlockPos d = BlockPos.m_274446_(deep);
            run.run("tick 40");
            assertTrue(count(run, Blocks.f_50016_, d.m_123341_() - 6, d.m_123342_() - 6, d.m_123343_() - 6,
                    d.m_123341_() + 6, d.m_123342_() + 6, d.m_123343_() + 6) > 0);
            run.run("/blackhole clear");

            // Crimson: the heat aura bakes grass and dirt into netherrack.
            run.run("tp 0.5 64 0.5", "/blackhole spawn crimson 0 75 0 3 0", "tick 100");
            assertTrue(count(run, Blocks.f_50134_, -30, 41, -30, 30, 63, 30) > 0);
            assertTrue(count(run, Blocks.f_50450_, -30, 41, -30, 30, 59, 30) + count(run, Blocks.f_50137_, -30, 41, -30, 30, 59, 30) > 0);
            run.run("/blackhole clear");

            // Chrono: day time moves 3 more per even tick (r = 3) once born, beside the plain 1 per tick.
            long day = run.game.level().m_46468_();
            run.run("/blackhole spawn chrono 0 80 0 3 0", "tick 100");
            // The expected value is 100 plain steps plus 27 extra, that is nine even ticks past
            // birth at 3 each.
            assertEquals(day + 100 + 9 * 3, run.game.level().m_46468_());
            run.run("/blackhole clear");

            // Void: a survival player nearby (put back there, as the holes before threw it about) gets darkness and wither.
            run.run("/blackhole spawn void 0 80 0 3 0", "tick 98", "tp 0.5 64 0.5", "tick 2");
            assertTrue(run.game.player.m_21023_(MobEffects.f_216964_));
            assertTrue(run.game.player.m_21023_(MobEffects.f_19615_));
            run.run("/blackhole clear");

            // White hole: ejects debris outward and gives regeneration; it carves nothing.
            int air = count(run, Blocks.f_50016_, -20, 50, -20, 20, 63, 20);
            run.run("/blackhole spawn white_hole 0 80 0 3 0", "tick 98", "tp 0.5 64 0.5", "tick 2");
            assertTrue(run.game.player.m_21023_(MobEffects.f_19605_));
            assertTrue(run.game.level().standinEntities().stream().anyMatch(e -> e instanceof OrbitingDebrisEntity o
                    && o.isEjected() && o.m_20186_() > 80));
            // The count taken before the spawn must be unchanged; any difference would mean the
            // white hole carved terrain.
            assertEquals(air, count(run, Blocks.f_50016_, -20, 50, -20, 20, 63, 20));
        }
    }

    @Test
    void quasarRestsWhenNotDestroyingAndSparesCreativePlayers() {
        try (GameRun run = GameRun.server()) {
            // Destroy is switched off right after spawning, before birth ends, so the jet never
            // runs with destroy on in this first half.
            run.run("/blackhole spawn quasar 0 80 0 3 0", "/blackhole destroy false");
            BlackHoleEntity q = hole(run);
            Vec3 in = q.m_20182_().m_82549_(q.getSpinAxis().m_82490_(20));
            String tp = String.format(Locale.ROOT, "tp %f %f %f", in.f_82479_, in.f_82480_, in.f_82481_);
            run.run("tick 84", tp, "tick 1");
            assertEquals(0, run.game.player.standinFireTicks());
            // With destroy back on, creative mode alone must keep the fire off; three ticks let
            // the jet resume before the player re-enters.
            run.run("/blackhole destroy true", "gamemode creative", "tick 3", tp, "tick 1");
            assertEquals(0, run.game.player.standinFireTicks());
        }
    }

    @Test
    void voidTurnsLightSourcesIntoCryingObsidianOnlyWhenDestroying() {
        try (GameRun run = GameRun.server()) {
            // Fills 61 × 61 = 3721 positions in the layer at y 63, so the void has plenty to
            // convert.
            for (int x = -30; x <= 30; x++) for (int z = -30; z <= 30; z++)
                run.game.level().m_7731_(new BlockPos(x, 63, z), Blocks.f_50141_.m_49966_(), 3);
            // Darkness still applies with destroy off, so effects and block conversion are
            // switched separately.
            run.run("/blackhole spawn void 0 80 0 3 0", "/blackhole destroy false", "tick 98", "tp 0.5 64 0.5", "tick 2");
            assertEquals(0, count(run, Blocks.f_50723_, -30, 63, -30, 30, 63, 30));
            assertTrue(run.game.player.m_21023_(MobEffects.f_216964_));
            run.run("/blackhole destroy true", "tick 20");
            assertTrue(count(run, Blocks.f_50723_, -30, 63, -30, 30, 63, 30) > 0);
        }
    }

    @Test
    void chronoDragsItemsButNotPlayers() {
        try (GameRun run = GameRun.server()) {
            // Spawned at 120 so that the item at 110 and the player sit 10 blocks below the hole,
            // well above the ground at 64.
            run.run("/blackhole spawn chrono 0 120 0 3 0", "tick 84");
            ItemEntity item = new ItemEntity(run.game.level(), 0.5, 110, 0.5, new ItemStack(Items.f_42415_));
            run.game.level().m_7967_(item);
            run.run("tp 0.5 110 2.5");
            // Item and player get the same sideways speed of 1 just before the tick, so the checks
            // isolate the drag: the item falls below 0.4 while the player stays above 0.8.
            item.m_20334_(1, 0, 0);
            run.game.player.m_20334_(1, 0, 0);
            run.run("tick 1");
            assertTrue(item.m_20184_().f_82479_ < 0.4, item.m_20184_().toString());
            assertTrue(run.game.player.m_20184_().f_82479_ > 0.8, run.game.player.m_20184_().toString());
        }
    }
}
