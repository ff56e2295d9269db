/*
 * Hooks three server-side events into the static PlungeTracker and WormholeTransits state. Each
 * server tick advances both trackers. A player is spared attacks while either tracker holds that
 * player's UUID. Server stop empties both trackers.
 */
package com.fenvetra.mod;

import com.fenvetra.mod.entity.WormholeTransits;
import com.fenvetra.mod.entity.blackhole.PlungeTracker;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "singularity", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class ServerEvents {

    private ServerEvents() {}

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Tick events fire in two phases, and returning on every phase but END advances the
        // trackers exactly once per server tick.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }
        PlungeTracker.serverTick(event.getServer());
        WormholeTransits.tick(event.getServer());
    }

    @SubscribeEvent
    public static void onLivingAttack(LivingAttackEvent event) {
        // The attack is cancelled only when player.m_9236_().f_46443_ is false and either tracker
        // holds the player's m_20148_() value.
        if (event.getEntity() instanceof Player player
                && !player.m_9236_().f_46443_
                && (PlungeTracker.isPlayerInPlunge(player.m_20148_())
                || WormholeTransits.isInTransit(player.m_20148_()))) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // The tracker state is static, so clearing it here stops entries from carrying over into
        // another server started in the same process.
        PlungeTracker.clear();
        WormholeTransits.clear();
    }
}
