/*
 * Checks how holes meet on a server run: a smaller gargantua merging into a larger one, a white
 * hole and a quasar annihilating with a fixed item drop, and the tie-break between equal holes.
 * Holes are read through BlackHoleLifeTest.holes, so index order follows spawn order.
 */
package com.fenvetra.mod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraftforge.registries.ForgeRegistries;

/** Two holes merge (the larger grows, the smaller is absorbed); a white hole meeting a black hole annihilates both. */
class MergeAndAnnihilationTest {
    @Test
    void largerHoleAbsorbsSmallerAndWhiteHoleAnnihilatesWithBlackHole() {
        try (GameRun run = GameRun.server()) {
            // Radii 1 and 2, six apart on z; at age 84 the smaller names the larger as its merge
            // partner, and 60 more ticks finish the merge.
            run.run("/blackhole spawn gargantua 0 150 0 1", "/blackhole spawn gargantua 0 150 6 2", "tick 84");
            BlackHoleEntity small = BlackHoleLifeTest.holes(run).get(0), big = BlackHoleLifeTest.holes(run).get(1);
            assertEquals(big.m_19879_(), small.getMergePartnerId());
            run.run("tick 60");
            assertEquals(List.of(big), BlackHoleLifeTest.holes(run));
            // (1 + 2) × 1.12 = 3.36, so a radius above 3.3 means the merged hole has nearly
            // reached that target.
            assertTrue(big.getSchwarzschildRadius() > 3.3f, "coalesced toward (1 + 2) x 1.12: " + big.getSchwarzschildRadius());

            // The white hole and quasar are three apart; both are still alive at age 84 and gone
            // three ticks later.
            run.run("/blackhole clear", "/blackhole spawn white_hole 0 150 0 1", "/blackhole spawn quasar 0 150 3 1", "tick 84");
            assertEquals(2, BlackHoleLifeTest.holes(run).size());
            run.run("tick 3");
            assertTrue(BlackHoleLifeTest.holes(run).isEmpty());
            Map<String, Long> drops = run.game.level().standinEntities().stream().filter(e -> e instanceof ItemEntity)
                    .collect(Collectors.groupingBy(e -> ForgeRegistries.ITEMS.getKey(((ItemEntity) e).m_32055_().m_41720_()).toString(), Collectors.counting()));
            // The drop is exact: 6 diamonds, 5 amethyst shards and 5 echo shards, 16 items in all,
            // and no other kind.
            assertEquals(Map.of("minecraft:diamond", 6L, "minecraft:amethyst_shard", 5L, "minecraft:echo_shard", 5L), drops);
        }
    }

    @Test
    void equalHolesMergeToTheLowerIdAndTwoWhiteHolesMergeRatherThanAnnihilate() {
        try (GameRun run = GameRun.server()) {
            // The pairs are 600 apart so they cannot reach each other; within each pair the holes
            // are equal, radius 1, two apart.
            run.run("/blackhole spawn gargantua 0 150 0 1", "/blackhole spawn gargantua 0 150 2 1",
                    "/blackhole spawn white_hole 0 150 600 1", "/blackhole spawn white_hole 0 150 602 1");
            List<BlackHoleEntity> all = BlackHoleLifeTest.holes(run);
            run.run("tick 110");
            // The first and third listed are the earlier spawns of each pair; the two white holes
            // merge rather than annihilate, so no items drop.
            assertEquals(List.of(all.get(0), all.get(2)), BlackHoleLifeTest.holes(run), "the lower id of each pair survives");
            assertTrue(run.game.level().standinEntities().stream().noneMatch(e -> e instanceof ItemEntity));
        }
    }
}
