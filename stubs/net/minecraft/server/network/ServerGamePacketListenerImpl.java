// Stand-in for Minecraft 1.20.1 (net.minecraft.server.network.ServerGamePacketListenerImpl): the player's connection.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** Moves the player at once, as the client acknowledges the teleport. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.m_6027_(x, y, z);
        player.standinSetRot(yRot, xRot);
    }
}
