/*
 * Keeps per-player plunge state in two static maps shared by every hole and dimension. start
 * registers a player against a hole's id and dimension; that hole's own tick then holds the player
 * in place, refreshes the stored position and radius, and releases the player after 1200 of its
 * ticks. serverTick ends any plunge whose hole has stopped refreshing it for more than 10 server
 * ticks, so a hole that vanishes still releases its players. release records a grace deadline that
 * hasPlungeGrace reads and lazily expires, and clear empties both maps.
 */
package com.fenvetra.mod.entity.blackhole;

import com.fenvetra.mod.entity.BlackHoleEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Tracks players falling into a black hole: they are held inside the hole while it keeps
 * ticking, then ejected somewhere around it with a short grace period afterwards.
 */
public final class PlungeTracker {

    /**
     * 220 ticks, added to the server tick at release to form the deadline stored in
     * GRACE_UNTIL_TICK.
     */
    private static final int GRACE_TICKS = 20 * 11;

    /**
     * One player's plunge. bhId plus dimension identify the owning hole, and the last* fields are
     * refreshed by each tick of that hole so serverTick can release from the latest known place.
     */
    private static final class Plunge {
        final int bhId;
        final ResourceKey<Level> dimension;
        int ticks;
        Vec3 lastHolePos;
        float lastRadius;
        int lastSeenServerTick;

        Plunge(int bhId, ResourceKey<Level> dimension, Vec3 holePos, float radius, int serverTick) {
            this.bhId = bhId;
            this.dimension = dimension;
            this.lastHolePos = holePos;
            this.lastRadius = radius;
            this.lastSeenServerTick = serverTick;
        }
    }

    /**
     * Both maps are keyed by player UUID, so a player is in at most one plunge and has at most one
     * grace deadline; they are static and unsynchronized.
     */
    private static final Map<UUID, Plunge> PLUNGES = new HashMap<>();
    private static final Map<UUID, Integer> GRACE_UNTIL_TICK = new HashMap<>();

    private PlungeTracker() {}

    public static boolean isPlayerInPlunge(UUID uuid) {
        return PLUNGES.containsKey(uuid);
    }

    /** Whether the player was released from a plunge recently; expired entries are dropped. */
    public static boolean hasPlungeGrace(ServerLevel level, UUID uuid) {
        Integer until = GRACE_UNTIL_TICK.get(uuid);
        if (until == null) return false;
        // Expiry is lazy: the entry is removed only when queried at or after its deadline, e.g. a
        // release at tick 1000 stores 1220, so a query at 1219 returns true and one at 1220
        // removes it.
        if (level.m_7654_().m_129921_() >= until) {
            GRACE_UNTIL_TICK.remove(uuid);
            return false;
        }
        return true;
    }

    public static void start(BlackHoleEntity bh, Player player) {
        // A second start for a player already held is ignored, so the first hole keeps ownership.
        if (isPlayerInPlunge(player.m_20148_())) return;
        // Holes whose level is not a ServerLevel never register a plunge.
        if (!(bh.m_9236_() instanceof ServerLevel sl)) return;
        // lastSeenServerTick starts at the current tick so serverTick does not treat the plunge as
        // stale before the hole's first tick.
        PLUNGES.put(player.m_20148_(), new Plunge(bh.m_19879_(), sl.m_46472_(), bh.m_20182_(),
                bh.getSchwarzschildRadius(), sl.m_7654_().m_129921_()));
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        bh.m_9236_().m_5594_(null, bh.m_20183_(), SoundEvents.f_11860_, SoundSource.AMBIENT, 1.8F, 0.45F);
    }

    /** Per-hole tick: updates every plunge belonging to this hole. */
    public static void tick(BlackHoleEntity bh, ServerLevel serverLevel, float r) {
        // Every hole's tick scans all plunges and skips those owned by another hole id or
        // dimension, so the cost grows with total plunges times ticking holes.
        if (PLUNGES.isEmpty()) return;
        int now = serverLevel.m_7654_().m_129921_();
        var it = PLUNGES.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            Plunge pl = entry.getValue();
            if (pl.bhId != bh.m_19879_() || pl.dimension != serverLevel.m_46472_()) continue;
            // Refreshing these before the player check keeps serverTick from ending plunges this
            // hole still owns.
            pl.lastHolePos = bh.m_20182_();
            pl.lastRadius = r;
            pl.lastSeenServerTick = now;
            ServerPlayer player = serverLevel.m_7654_().m_6846_().m_11259_(entry.getKey());
            if (player == null || !player.m_6084_() || player.m_9236_() != serverLevel) {
                // logout / death / dimension change during plunge: drop the entry
                it.remove();
                continue;
            }
            // ticks counts only this hole's ticks, so the limit is 1200 of them; if the hole stops
            // ticking the count pauses and serverTick takes over after 10 ticks.
            pl.ticks++;
            if (pl.ticks < 20 * 60) {
                holdInside(player, pl.lastHolePos);
            } else {
                // release after 60 seconds inside
                it.remove();
                // The entry was already removed through the iterator, the only way to delete while
                // this loop iterates the map.
                release(player, serverLevel, pl.lastHolePos, r, bh.getRandom());
            }
        }
    }

    /**
     * Per-server-tick cleanup: a plunge whose hole has not ticked for more than 10 ticks
     * is ended, releasing the player from the last known hole position.
     */
    public static void serverTick(MinecraftServer server) {
        if (PLUNGES.isEmpty()) return;
        int now = server.m_129921_();
        var it = PLUNGES.entrySet().iterator();
        while (it.hasNext()) {
            var entry = it.next();
            Plunge pl = entry.getValue();
            // Stale means more than 10 ticks since the last refresh: last seen at 500, the plunge
            // ends at 511 or later.
            if (now - pl.lastSeenServerTick <= 10) continue;
            it.remove();
            ServerPlayer player = server.m_6846_().m_11259_(entry.getKey());
            ServerLevel level = server.m_129880_(pl.dimension);
            // The player is released only if online, alive and still in the plunge's dimension;
            // otherwise the entry is simply dropped.
            if (player != null && player.m_6084_() && level != null && player.m_9236_() == level) {
                release(player, level, pl.lastHolePos, pl.lastRadius, level.m_213780_());
            }
        }
    }

    /** Keeps the player still and snaps them back to the hole if they drift more than 2 blocks. */
    private static void holdInside(ServerPlayer player, Vec3 holePos) {
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        // 4.0 is the square of the 2-block drift limit.
        if (player.m_20182_().m_82557_(holePos) > 4.0D) {
            player.m_6021_(holePos.f_82479_, holePos.f_82480_, holePos.f_82481_);
        }
    }

    /** Ejects the player at a random point around the hole, facing it. */
    private static void release(ServerPlayer player, ServerLevel serverLevel, Vec3 holePos,
                                float r, RandomSource random) {
        // Grace is measured from release time, so plunges ended by tick and by serverTick get the
        // same 220-tick window.
        GRACE_UNTIL_TICK.put(player.m_20148_(), serverLevel.m_7654_().m_129921_() + GRACE_TICKS);
        // Ejection distance is 30 + 6.5r clamped to 34..240: r=2 gives 43, r=0 gives 34 from the
        // floor, r=40 gives 240.
        double ejectDist = Mth.m_14008_(30.0D + r * 6.5D, 34.0D, 240.0D);
        double angle = random.m_188500_() * Math.PI * 2.0D;
        double ex = holePos.f_82479_ + Math.cos(angle) * ejectDist;
        double ez = holePos.f_82481_ + Math.sin(angle) * ejectDist;
        // Height is 1.4r + 12 above the hole but at least 80 above m_141937_; the cap 16 below
        // m_151558_ is applied last, so it wins when the two bounds conflict.
        double ey = Math.max(holePos.f_82480_ + r * 1.4D + 12.0D, serverLevel.m_141937_() + 80.0D);
        ey = Math.min(ey, serverLevel.m_151558_() - 16.0D);
        double dx = holePos.f_82479_ - ex;
        double dy = holePos.f_82480_ - ey;
        double dz = holePos.f_82481_ - ez;
        // Yaw and pitch point from the ejection point back at the hole; the 90-degree shift turns
        // atan2's x-axis-based angle into the yaw frame.
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0D);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz)));
        player.m_8999_(serverLevel, ex, ey, ez, yaw, pitch);
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0.0F;
        player.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 360, 0, false, false));
        player.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 160, 1, false, false));
        serverLevel.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_,
                SoundSource.AMBIENT, 1.6F, 0.6F);
        serverLevel.m_8767_(ParticleTypes.f_123810_, ex, ey + 1.0D, ez, 60,
                1.2D, 1.2D, 1.2D, 0.25D);
        // leave the player badly hurt but alive
        if (!player.m_7500_()) {
            // Health drops to 35% of its current value with a floor of 2: 20 becomes 7, while 4
            // becomes 2 because 1.4 is below the floor.
            player.m_21153_(Math.max(2.0F, player.m_21223_() * 0.35F));
        }
    }

    /**
     * Drops every plunge and grace window without releasing anyone, so held players stay where
     * they are.
     */
    public static void clear() {
        PLUNGES.clear();
        GRACE_UNTIL_TICK.clear();
    }
}
