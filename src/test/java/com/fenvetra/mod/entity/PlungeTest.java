/*
 * Runs a server through console commands and checks the plunge state that PlungeTracker keeps for
 * each player UUID. Each test spawns a gargantua one block above the player, stops its block
 * destruction and pauses it, and ticks 90 times, after which the player is caught. The first test
 * then times the hold and the release. The second checks what reload and clearing the hole do.
 * Each GameRun is closed by try-with-resources.
 */
package com.fenvetra.mod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.UUID;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;
import com.fenvetra.mod.entity.blackhole.PlungeTracker;
import com.fenvetra.mod.registry.ModDamageTypes;

import net.minecraft.server.level.ServerPlayer;

/** A survival player at the horizon is held unhurt, then released far away with grace and lowered health. */
class PlungeTest {
    /**
     * First BlackHoleEntity among the level's entities; orElseThrow fails the test if the spawn
     * made none.
     */
    private static BlackHoleEntity hole(GameRun run) {
        return (BlackHoleEntity) run.game.level().standinEntities().stream()
                .filter(e -> e instanceof BlackHoleEntity).findFirst().orElseThrow();
    }

    /**
     * Distance in the x-z plane only, so the landing height after release does not affect the
     * 43-block check.
     */
    private static double horizontal(ServerPlayer p, double x, double z) {
        return Math.hypot(p.m_20185_() - x, p.m_20189_() - z);
    }

    @Test
    void heldUnhurtThenReleasedAfter1200HoleTicks() {
        try (GameRun run = GameRun.server()) {
            ServerPlayer player = run.game.player;
            UUID id = player.m_20148_();
            run.run("gamemode survival", "/blackhole spawn gargantua ~ ~1 ~ 2", "/blackhole destroy false", "/blackhole pause", "tick 90");
            BlackHoleEntity hole = hole(run);
            assertTrue(PlungeTracker.isPlayerInPlunge(id));
            // Returns false for spaghettification damage of 5 while the plunge holds; health is
            // later checked to be still 20.
            assertFalse(player.m_6469_(ModDamageTypes.spaghettification(run.game.level(), hole), 5f));
            run.run("tick 1185");
            assertTrue(PlungeTracker.isPlayerInPlunge(id));
            // After 90 + 1185 = 1275 ticks the player is still held within 2 blocks of the hole;
            // 15 ticks more, 1290 in all, end the hold.
            assertTrue(player.m_20182_().m_82554_(hole.m_20182_()) < 2.0);
            assertEquals(20f, player.m_21223_());
            run.run("tick 15");
            assertFalse(PlungeTracker.isPlayerInPlunge(id));
            assertTrue(PlungeTracker.hasPlungeGrace(run.game.level(), id));
            // Released 43 blocks horizontally from (0.5, 0.5), with health down from 20 to 7.
            assertEquals(43.0, horizontal(player, 0.5, 0.5), 1e-6);
            assertEquals(7f, player.m_21223_(), 1e-6);
        }
    }

    @Test
    void vanishedHoleReleasesAfter10TicksWithHealthFloorAndServerStopClears() {
        ServerPlayer player;
        UUID id;
        try (GameRun run = GameRun.server()) {
            player = run.game.player;
            id = player.m_20148_();
            run.run("/blackhole spawn gargantua ~ ~1 ~ 2", "/blackhole destroy false", "/blackhole pause", "tick 90");
            assertTrue(PlungeTracker.isPlayerInPlunge(id));
            // Reload ends the plunge at once, but the hole is still there, so 2 ticks later the
            // player is caught again.
            run.run("reload");
            assertFalse(PlungeTracker.isPlayerInPlunge(id));
            run.run("tick 2");
            assertTrue(PlungeTracker.isPlayerInPlunge(id));
            // Starts from 4 health so the release can be checked to leave 2.
            player.m_21153_(4f);
            // With the hole cleared the hold lasts 10 more ticks and ends on the 11th.
            run.run("/blackhole clear", "tick 10");
            assertTrue(PlungeTracker.isPlayerInPlunge(id));
            run.run("tick 1");
            assertFalse(PlungeTracker.isPlayerInPlunge(id));
            assertEquals(2f, player.m_21223_(), 1e-6);
            assertEquals(43.0, horizontal(player, 0.5, 0.5), 1e-6);
            assertTrue(PlungeTracker.hasPlungeGrace(run.game.level(), id));
            // Reload removes the grace the release granted.
            run.run("reload");
            assertFalse(PlungeTracker.hasPlungeGrace(run.game.level(), id));
        }
    }
}
