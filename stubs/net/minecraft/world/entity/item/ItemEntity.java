// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.item.ItemEntity): a dropped stack that falls and slides.
package net.minecraft.world.entity.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraft.resources.ResourceLocation;

public class ItemEntity extends Entity {
    private ItemStack stack = ItemStack.f_41583_;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.f_20461_, level);
        this.stack = stack;
        m_6034_(x, y, z);
        m_20334_(level.f_46441_.m_188500_() * 0.2 - 0.1, 0.2, level.f_46441_.m_188500_() * 0.2 - 0.1);
    }

    public ItemStack m_32055_() { return stack; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        Vec3 m = m_20184_();
        if (!m_20068_()) m = m.m_82520_(0, -0.04, 0);
        m_20256_(m);
        standinMove(m);
        double f = standinOnGround ? 0.6 * 0.98 : 0.98;
        Vec3 after = m_20184_();
        m_20334_(after.f_82479_ * f, after.f_82480_ * 0.98, after.f_82481_ * f);
        // No merging with nearby stacks and no pickup happen here, unlike the game's ItemEntity.
        if (f_19797_ >= 6000) m_146870_();
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) {
        Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(tag.m_128461_("Item")));
        if (item != null) stack = new ItemStack(item, Math.max(1, tag.m_128451_("Count")));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        var key = ForgeRegistries.ITEMS.getKey(stack.m_41720_());
        // Writes the item id as a string plus Count, whereas the game stores a full item compound
        // under Item along with Age, Health and PickupDelay.
        tag.m_128359_("Item", key == null ? "minecraft:air" : key.toString());
        tag.m_128405_("Count", stack.m_41613_());
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() { return NetworkHooks.getEntitySpawningPacket(this); }
}
