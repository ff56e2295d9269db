// Stand-in for Minecraft 1.20.1 (net.minecraft.server.level.ServerPlayer): the one player, on the server.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(MinecraftServer server, ServerLevel level) {
        super(level);
        this.f_8906_ = new ServerGamePacketListenerImpl(this);
    }

    @Override
    public void m_6021_(double x, double y, double z) {
        f_8906_.m_9774_(x, y, z, m_146908_(), m_146909_());
    }

    public void m_8999_(ServerLevel level, double x, double y, double z, float yRot, float xRot) {
        // Changing level only moves the entity between the levels' lists, while the game also
        // sends the client respawn data.
        if (level != m_9236_()) {
            m_9236_().standinRemoveEntity(m_19879_());
            level.standinAddEntity(this);
        }
        f_8906_.m_9774_(x, y, z, yRot, xRot);
    }
}
