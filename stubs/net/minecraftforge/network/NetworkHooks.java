// Stand-in for Forge 1.20.1 (net.minecraftforge.network): builds Forge's entity spawn packet.
package net.minecraftforge.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;

public final class NetworkHooks {
    private NetworkHooks() {}

    public static Packet<ClientGamePacketListener> getEntitySpawningPacket(Entity entity) {
        // Forge wraps this in its play-channel packet.
        return new PlayMessages.SpawnEntity(entity);
    }
}
