/*
 * Holds players in place during a wormhole passage, then moves them to a destination. begin
 * records a Transit keyed by player UUID in a shared static map. tick, given the server, advances
 * every entry by one, pinning each player near its anchor until TELEPORT_TICK and then sending
 * them to the destination in the recorded level with an effect, a sound and particles. Entries are
 * dropped early when the player or level is gone or the player has changed level, and clear
 * empties the map.
 */
package com.fenvetra.mod.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class WormholeTransits {
    public static final int TRANSIT_TICKS = 200;
    // Tick of the transit at which the player is teleported to the destination.
    public static final int TELEPORT_TICK = 172;

    private static final class Transit {
        final ResourceKey<Level> dimension;
        final Vec3 anchor, destination;
        int ticks;
        Transit(ResourceKey<Level> d, Vec3 a, Vec3 b) {
            dimension = d; anchor = a; destination = b;
        }
    }

    private static final Map<UUID, Transit> ACTIVE = new HashMap<>();

    private WormholeTransits() {
    }

    /**
     * Example: a wormhole radius of 2 gives 2 * 1.15 + 0.65 = 2.95.
     */
    public static double captureRadius(float wormholeRadius) {
        return wormholeRadius * 1.15 + 0.65;
    }

    public static boolean isInTransit(UUID uuid) {
        return ACTIVE.containsKey(uuid);
    }

    public static void begin(ServerPlayer player, Vec3 anchor, Vec3 destination) {
        // A player already in transit keeps the existing entry and its count.
        if (ACTIVE.containsKey(player.m_20148_())) return;
        ACTIVE.put(player.m_20148_(), new Transit(player.m_9236_().m_46472_(), anchor, destination));
        // Stop the player's motion and reset fall distance.
        player.m_20256_(Vec3.f_82478_);
        player.f_19789_ = 0f;
    }

    public static void tick(MinecraftServer server) {
        if (ACTIVE.isEmpty()) return;
        var it = ACTIVE.entrySet().iterator();
        while (it.hasNext()) {
            var e = it.next();
            ServerPlayer p = server.m_6846_().m_11259_(e.getKey());
            Transit t = e.getValue();
            ServerLevel level = server.m_129880_(t.dimension);
            // An entry is dropped when the player cannot be found, fails m_6084_, the recorded
            // level no longer resolves, or the player is now in another level.
            if (p == null || !p.m_6084_() || level == null || p.m_9236_() != level) {
                it.remove(); continue;
            }
            t.ticks++;
            if (t.ticks < TELEPORT_TICK) {
                // Still in transit: hold the player still and pull them back if they drift from the anchor.
                p.m_20256_(Vec3.f_82478_);
                p.f_19789_ = 0f;
                // Drift is measured squared, so the player is pulled back only beyond a distance
                // of 1.5 (2.25 squared).
                if (p.m_20182_().m_82557_(t.anchor) > 1.5 * 1.5) {
                    p.m_6021_(t.anchor.f_82479_, t.anchor.f_82480_, t.anchor.f_82481_);
                }
                continue;
            }
            // ticks starts at 0 and is incremented before the check, so this point is reached on
            // the 172nd tick call; the entry is removed first so it is never processed again.
            it.remove();
            Vec3 d = t.destination;
            p.m_8999_(level, d.f_82479_, d.f_82480_, d.f_82481_, p.m_146908_(), p.m_146909_());
            p.m_20256_(Vec3.f_82478_);
            p.f_19789_ = 0f;
            p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 120, 0, false, false));
            level.m_5594_(null, BlockPos.m_274446_(d), SoundEvents.f_11739_, SoundSource.AMBIENT, 1.8f, 1.25f);
            level.m_8767_(ParticleTypes.f_123810_, d.f_82479_, d.f_82480_ + 1.0, d.f_82481_, 40, 0.8, 0.8, 0.8, 0.15);
        }
    }

    public static void clear() {
        ACTIVE.clear();
    }
}
