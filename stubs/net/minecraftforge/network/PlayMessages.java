// Stand-in for Forge 1.20.1 (net.minecraftforge.network): Forge play messages; SpawnEntity carries type, id, UUID, position and spawn data.
package net.minecraftforge.network;

import java.util.UUID;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.entity.IEntityAdditionalSpawnData;

public final class PlayMessages {
    private PlayMessages() {}

    /**
     * Forge's SpawnEntity also carries the entity type id, rotation and velocity; this stub keeps
     * only the id, UUID and position.
     */
    public static class SpawnEntity implements Packet<ClientGamePacketListener> {
        private final int entityId;
        private final UUID uuid;
        private final double x, y, z;
        private final FriendlyByteBuf buf;

        public SpawnEntity(Entity entity) {
            this.entityId = entity.m_19879_();
            this.uuid = entity.m_20148_();
            this.x = entity.m_20185_();
            this.y = entity.m_20186_();
            this.z = entity.m_20189_();
            this.buf = new FriendlyByteBuf();
            if (entity instanceof IEntityAdditionalSpawnData data) data.writeSpawnData(buf);
        }

        public int getEntityId() { return entityId; }
        public UUID getUuid() { return uuid; }
        public double getPosX() { return x; }
        public double getPosY() { return y; }
        public double getPosZ() { return z; }
        /** The spawn data written by writeSpawnData (empty if the entity has none). */
        public FriendlyByteBuf getAdditionalData() { return buf; }
    }
}
