// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.LightningBolt): strikes once, hurting and igniting what stands near.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

public class LightningBolt extends Entity {
    private boolean visualOnly;

    public LightningBolt(EntityType<? extends LightningBolt> type, Level level) {
        super(type, level);
        this.f_19811_ = true;
    }

    public void m_20874_(boolean visualOnly) { this.visualOnly = visualOnly; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        // Hits only once, on tick 1; the game's bolt also places fire blocks and calls each
        // target's thunderHit, which this stub skips.
        if (f_19797_ == 1 && !visualOnly) {
            for (Entity e : m_9236_().m_6249_(this, m_20191_().m_82400_(3.0), Entity::m_6084_)) {
                e.m_20254_(8);
                e.m_6469_(m_9236_().m_269111_().m_269548_(), 5.0F);
            }
        }
        if (f_19797_ >= 3) m_146870_();
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) {}

    @Override
    protected void m_7380_(CompoundTag tag) {}

    @Override
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
