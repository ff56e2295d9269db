// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.LivingEntity): health, damage, death, effects and plain physics.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.network.NetworkHooks;

public abstract class LivingEntity extends Entity {
    private float standinHealth;
    private final float standinMaxHealth;
    private int standinInvulnerableTime;
    private float standinLastHurt;
    protected int standinDeathTime;
    private DamageSource standinLastDamageSource;
    private final Map<MobEffect, MobEffectInstance> standinEffects = new LinkedHashMap<>();

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        // Every living entity gets a fixed maximum of 20 here, whereas the game takes it from the
        // entity's max-health attribute.
        this.standinMaxHealth = 20.0F;
        this.standinHealth = standinMaxHealth;
    }

    @Override
    protected void m_8097_() {}

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) standinHealth = tag.m_128457_("Health");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", standinHealth);
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return NetworkHooks.getEntitySpawningPacket(this);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        if (standinInvulnerableTime > 0) standinInvulnerableTime--;
        standinTickEffects();
        if (standinHealth <= 0.0F) {
            standinTickDeath();
            return;
        }
        standinTravel();
    }

    protected void standinTickDeath() {
        if (++standinDeathTime >= 20) m_146870_();
    }

    /** Plain gravity, drag and ground contact. */
    protected void standinTravel() {
        Vec3 m = m_20184_();
        if (!m_20068_()) {
            boolean slowFalling = m.f_82480_ <= 0 && standinEffects.containsKey(MobEffects.f_19591_);
            m = m.m_82520_(0, slowFalling ? -0.01 : -0.08, 0);
            if (slowFalling) f_19789_ = 0;
        }
        m_20256_(m);
        standinMove(m);
        double friction = standinOnGround ? 0.546 : 0.91;
        Vec3 after = m_20184_();
        m_20334_(after.f_82479_ * friction, after.f_82480_ * 0.98, after.f_82481_ * friction);
    }

    private void standinTickEffects() {
        Iterator<MobEffectInstance> it = standinEffects.values().iterator();
        List<Runnable> effects = new ArrayList<>();
        while (it.hasNext()) {
            MobEffectInstance e = it.next();
            int period;
            if (e.m_19544_() == MobEffects.f_19605_ && (period = 50 >> e.m_19564_()) > 0 && e.m_19557_() % period == 0) {
                effects.add(() -> standinHeal(1.0F));
            } else if (e.m_19544_() == MobEffects.f_19615_ && (period = 40 >> e.m_19564_()) > 0 && e.m_19557_() % period == 0) {
                effects.add(() -> m_6469_(m_9236_().m_269111_().m_269264_(), 1.0F));
            }
            if (!e.tick()) it.remove();
        }
        effects.forEach(Runnable::run);
    }

    public void standinHeal(float amount) {
        if (standinHealth > 0) m_21153_(standinHealth + amount);
    }

    public boolean m_7292_(MobEffectInstance effect) {
        MobEffectInstance old = standinEffects.get(effect.m_19544_());
        if (old == null || effect.m_19564_() > old.m_19564_()
                || (effect.m_19564_() == old.m_19564_() && effect.m_19557_() > old.m_19557_())) {
            standinEffects.put(effect.m_19544_(), effect);
        }
        // Returns true even when the new effect is dropped as weaker, where the game's addEffect
        // returns false; nor is a weaker but longer effect kept hidden as the game does.
        return true;
    }

    public boolean m_21023_(MobEffect effect) { return standinEffects.containsKey(effect); }

    /**
     * Always empty for non-players, where the game returns the stack held in that hand.
     */
    public ItemStack m_21120_(InteractionHand hand) { return ItemStack.f_41583_; }

    public void m_21153_(float health) { standinHealth = Math.max(0.0F, Math.min(health, standinMaxHealth)); }

    public float m_21223_() { return standinHealth; }

    public float m_21233_() { return standinMaxHealth; }

    @Override
    public boolean m_6084_() { return super.m_6084_() && standinHealth > 0.0F; }

    /** Fires LivingAttackEvent first; i-frames as in the game: within them only a harder hit counts, by the difference. */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().f_46443_ || standinHealth <= 0.0F || standinIsInvulnerableTo(source)) return false;
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this))) return false;
        float dealt = amount;
        if (standinInvulnerableTime > 10) {
            if (amount <= standinLastHurt) return false;
            dealt = amount - standinLastHurt;
        } else {
            standinInvulnerableTime = 20;
        }
        standinLastHurt = amount;
        standinLastDamageSource = source;
        // Damage comes straight off health here, with no armor, enchantment or absorption
        // reduction as in the game.
        m_21153_(standinHealth - dealt);
        if (standinHealth <= 0.0F) standinDie(source);
        return true;
    }

    protected boolean standinIsInvulnerableTo(DamageSource source) { return false; }

    protected void standinDie(DamageSource source) {
        // Only prints the death message; the game's die also broadcasts it, drops loot and fires
        // the death event.
        System.out.println(source.m_6157_(this).getString());
    }

    public DamageSource standinLastDamageSource() { return standinLastDamageSource; }
}
