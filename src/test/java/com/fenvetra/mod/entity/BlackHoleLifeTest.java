/*
 * Follows one gargantua hole from spawn through birth, growth, pull, horizon kills, carving and
 * cloud suction, across a reload, to its collapse, then checks the carving limits and cloud
 * suction in separate runs. A test Mob, an ItemEntity and the player are placed round the hole,
 * time is advanced with tick commands, and each phase asserts on the hole's getters and on those
 * entities. MergeAndAnnihilationTest reuses holes.
 */
package com.fenvetra.mod.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

import com.fenvetra.mod.GameRun;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

/** A black hole's life on the superflat world, from birth to collapse, and across a reload. */
class BlackHoleLifeTest {
    /** A plain living mob (the stand-in has no non-player living entity). */
    static final class Mob extends LivingEntity {
        /**
         * Built once in a static field and shared by every Mob this class creates.
         */
        static final EntityType<Mob> TYPE = EntityType.Builder.<Mob>m_20704_(Mob::new, MobCategory.CREATURE).m_20699_(0.9F, 1.3F).m_20712_("test_mob");
        Mob(EntityType<Mob> type, Level level) { super(type, level); }
    }

    /**
     * Holes in the order the level lists them; callers index into this list, so the order of spawn
     * commands matters.
     */
    static List<BlackHoleEntity> holes(GameRun run) {
        return run.game.level().standinEntities().stream().filter(e -> e instanceof BlackHoleEntity).map(e -> (BlackHoleEntity) e).toList();
    }

    private static long count(GameRun run, Class<?> kind) {
        return run.game.level().standinEntities().stream().filter(kind::isInstance).count();
    }

    /**
     * Counts matches in the 9 × 6 × 9 = 486-position box below the hole at y 68; it must be zero
     * before carving starts.
     */
    private static int air(GameRun run) {
        int n = 0;
        for (int x = -4; x <= 4; x++) for (int y = 58; y <= 63; y++) for (int z = -4; z <= 4; z++)
            if (run.game.level().m_8055_(new BlockPos(x, y, z)).m_60795_()) n++;
        return n;
    }

    @Test
    void birthGrowthGravityHorizonKillCarvingCloudsReloadAndCollapse() {
        try (GameRun run = GameRun.server()) {
            // The player is sent 300 blocks away so the pull and kill checks concern only the mob
            // and the item.
            run.run("tp 0.5 64 300.5", "/blackhole spawn gargantua 0 68 0 1");
            BlackHoleEntity hole = holes(run).get(0);
            Mob mob = new Mob(Mob.TYPE, run.game.level());
            // The mob sits at x 4.5 and the item at x -3.5, either side of the hole's column at
            // 0.5, so a pull shows as opposite signs of x velocity.
            mob.m_6034_(4.5, 64, 0.5);
            ItemEntity item = new ItemEntity(run.game.level(), -3.5, 64, 0.5, new ItemStack(Items.f_42415_));
            run.game.level().m_7967_(mob);
            run.game.level().m_7967_(item);

            run.run("tick 82");
            // birth: nothing is pulled, carved or grown before the supernova at age 82
            assertEquals(82, hole.getAgeTicks());
            assertEquals(1.0f, hole.getSchwarzschildRadius(), 1e-6);
            assertEquals(0, air(run));
            assertEquals(0, count(run, OrbitingDebrisEntity.class));
            // An exact zero proves no pull at all during birth.
            assertEquals(0.0, mob.m_20184_().f_82479_, 1e-9);

            // At age 83 the pull begins: the mob at larger x moves toward smaller x, and the item
            // the other way.
            run.run("tick 1");
            assertTrue(mob.m_20184_().f_82479_ < 0 && item.m_20184_().f_82479_ > 0, "pulled toward the hole");
            assertTrue(hole.getSchwarzschildRadius() > 1.0f, "grows");

            // pushed inside the horizon (r 1.2 + 0.45 from the centre)
            mob.m_6034_(0.5, 67.5, 0.5);
            item.m_6034_(0.5, 67.5, 0.5);
            // The tick's output is kept because the death message is printed there.
            String out = run.run("tick 1");
            assertFalse(mob.m_6084_());
            assertEquals("singularity.spaghettification", mob.standinLastDamageSource().m_19385_());
            assertTrue(out.contains("was spaghettified by a black hole"), out);
            assertFalse(item.m_6084_(), "an item inside the horizon is removed");
            assertTrue(hole.getAccumulatedMass() > 0.12, "credited 0.1 for the kill and 0.02 for the item");

            run.run("tick 60");
            assertTrue(air(run) > 20, "terrain carved to air");
            assertTrue(run.game.level().standinEntities().stream().anyMatch(e -> e instanceof OrbitingDebrisEntity d
                    && d.getBlackHoleId() == hole.m_19879_()), "debris of this hole");
            assertTrue(hole.getCloudSuction() > 0f);

            // After reload a new object is listed; comparing it with the old hole checks that each
            // of these fields survives.
            run.run("reload");
            BlackHoleEntity back = holes(run).get(0);
            assertEquals(hole.getSchwarzschildRadius(), back.getSchwarzschildRadius());
            assertEquals(hole.getAgeTicks(), back.getAgeTicks());
            assertEquals(hole.getAccumulatedMass(), back.getAccumulatedMass());
            assertEquals(hole.getTiltYaw(), back.getTiltYaw());
            assertEquals(hole.getCloudSuction(), back.getCloudSuction());

            // The player at x 8.5 stands beside the hole so the collapse can push it; after 49
            // ticks the hole is alive and collapsing, and the 50th removes it.
            run.run("tp 8.5 64 0.5", "/blackhole collapse", "tick 49");
            assertTrue(back.m_6084_() && back.isCollapsing());
            run.run("tick 1");
            assertFalse(back.m_6084_());
            assertTrue(holes(run).isEmpty());
            assertTrue(run.game.player.m_20184_().f_82479_ > 0.3, "pushed outward");
        }
    }

    @Test
    void carvingSparesBedrockAndStopsWithDestroyOff() {
        try (GameRun run = GameRun.server()) {
            // Two radius-3 holes just above the bottom of the world, 600 apart, with the player
            // near the second; as the asserts show, the destroy switch reaches only that one, so
            // only the first carves, and carving stops short of y -64.
            run.run("/blackhole spawn gargantua 0 -61 0 3", "tp 0.5 64 600.5", "/blackhole spawn gargantua 0 -61 600 3",
                    "/blackhole destroy false", "tick 100");
            assertTrue(run.game.level().m_8055_(new BlockPos(0, -61, 0)).m_60795_());
            assertFalse(run.game.level().m_8055_(new BlockPos(0, -64, 0)).m_60795_(), "bedrock stays");
            assertFalse(run.game.level().m_8055_(new BlockPos(0, -61, 600)).m_60795_(), "destroy off: nothing carved");
        }
    }

    @Test
    void cloudSuctionRisesFadesWhenOffAndStaysZeroForWhiteHoles() {
        try (GameRun run = GameRun.server()) {
            // Both are high in the air at 180; at age 81 they are still in birth, so suction is
            // zero.
            run.run("/blackhole spawn gargantua 0 180 0 6", "/blackhole spawn white_hole 0 180 600 6", "tick 81");
            BlackHoleEntity hole = holes(run).get(0), white = holes(run).get(1);
            assertEquals(0f, hole.getCloudSuction());
            run.run("tick 40");
            assertTrue(hole.getCloudSuction() > 0.4f, "suction " + hole.getCloudSuction());
            assertTrue(hole.getAccumulatedMass() > 0, "clouds feed the hole");
            assertEquals(0f, white.getCloudSuction());
            float before = hole.getCloudSuction();
            run.run("/blackhole clouds false", "tick 5");
            // With clouds off, suction falls 0.04 per tick: five ticks give before − 0.2.
            assertEquals(before - 0.2f, hole.getCloudSuction(), 1e-4);
        }
    }
}
