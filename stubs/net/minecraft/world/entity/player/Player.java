// Stand-in for Minecraft 1.20.1 (net.minecraft.world.entity.player.Player): game mode, abilities, held stack, cooldowns, messages.
package net.minecraft.world.entity.player;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Player extends LivingEntity {
    private final Abilities standinAbilities = new Abilities();
    private final ItemCooldowns standinCooldowns = new ItemCooldowns();
    private GameType standinGameMode = GameType.SURVIVAL;
    private ItemStack standinHeld = ItemStack.f_41583_;

    protected Player(Level level) {
        super(EntityType.f_20532_, level);
    }

    public boolean m_7500_() { return standinGameMode == GameType.CREATIVE; }

    @Override
    public boolean m_5833_() { return standinGameMode == GameType.SPECTATOR; }

    public Abilities m_150110_() { return standinAbilities; }

    public ItemCooldowns m_36335_() { return standinCooldowns; }

    public void m_5661_(Component message, boolean actionBar) {
        System.out.println((actionBar ? "[action bar] " : "") + message.getString());
    }

    @Override
    public ItemStack m_21120_(InteractionHand hand) {
        // The off hand is always empty in this stub, where the game returns the stack held there.
        return hand == InteractionHand.MAIN_HAND ? standinHeld : ItemStack.f_41583_;
    }

    public void standinSetHeld(ItemStack stack) { standinHeld = stack; }

    @Override
    public float standinEyeHeight() { return 1.62F; }

    @Override
    public Component m_5446_() { return Component.m_237113_("Player"); }

    public GameType standinGetGameMode() { return standinGameMode; }

    public void standinSetGameMode(GameType mode) {
        standinGameMode = mode;
        boolean creative = mode == GameType.CREATIVE;
        standinAbilities.f_35936_ = creative || mode == GameType.SPECTATOR;
        standinAbilities.f_35934_ = standinAbilities.f_35936_;
        standinAbilities.f_35937_ = creative;
        standinAbilities.f_35935_ = standinAbilities.f_35936_;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_9236_().f_46443_) standinCooldowns.tick();
    }

    /** Flying players keep their height; creative and spectator players take no damage. */
    @Override
    protected void standinTravel() {
        if (standinAbilities.f_35935_) {
            standinMove(m_20184_());
            m_20256_(m_20184_().m_82490_(0.91));
            f_19789_ = 0;
            return;
        }
        super.standinTravel();
    }

    @Override
    protected boolean standinIsInvulnerableTo(DamageSource source) {
        return standinAbilities.f_35934_;
    }

    /** Players respawn at the world spawn a second after death. */
    @Override
    protected void standinTickDeath() {
        // Revives in place of the game's flow, which waits for the client to ask to respawn.
        if (++standinDeathTime >= 20) {
            standinDeathTime = 0;
            m_21153_(m_21233_());
            m_20256_(Vec3.f_82478_);
            m_6021_(0.5, 64.0, 0.5);
            System.out.println("Player respawned");
        }
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128405_("playerGameType", standinGameMode.ordinal());
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        standinSetGameMode(GameType.values()[tag.m_128451_("playerGameType")]);
    }
}
