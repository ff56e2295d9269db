/*
 * Spawns a black hole of the type fixed at construction, either above a clicked block or out along
 * the player's view. Both paths build a position and pass it with the stack to spawnSingularity.
 * That method reads the starting radius and growth rate from SingularityConfig.COMMON at the
 * moment of use and shrinks them when the player crouches. It then adds the BlackHoleEntity, sends
 * a type-coloured message with the coordinates, starts a cooldown and consumes one item unless the
 * player's f_35937_ flag is set. All of this happens only where level.f_46443_ is false, and both
 * sides return a result built from that flag.
 */
package com.fenvetra.mod.item;

import com.fenvetra.mod.config.SingularityConfig;
import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.BlackHoleType;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

public class SingularityCoreItem extends Item {
    /**
     * Passed to BlackHoleEntity.create and also used to choose the message key, tooltip key and
     * colours.
     */
    private final BlackHoleType type;

    public SingularityCoreItem(BlackHoleType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public BlackHoleType getBlackHoleType() {
        return this.type;
    }

    /**
     * R-Click on Block: spawn a singularity above the target block.
     */
    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        // A use with no player is passed on, because spawning needs a player for the crouch check,
        // message, cooldown and item count.
        if (player == null) return InteractionResult.PASS;

        if (!level.f_46443_) {
            // Unlike the celestial cores, the height offset here is 9.0 for every type.
            Vec3 spawnPos = Vec3.m_82512_(context.m_8083_()).m_82520_(0, 9.0, 0);
            this.spawnSingularity(level, player, spawnPos, context.m_43722_());
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }


    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_) {
            Vec3 eye = player.m_146892_();
            Vec3 look = player.m_20154_();
            // The spawn point is m_20154_ scaled by 22.0 and added to m_146892_, the same distance
            // for every type.
            Vec3 spawnPos = eye.m_82549_(look.m_82490_(22.0));

            this.spawnSingularity(level, player, spawnPos, stack);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    private void spawnSingularity(Level level, Player player, Vec3 pos, ItemStack stack) {
        // Both values are read on every spawn rather than stored, so a config change applies to
        // the next use.
        float initialRadius = SingularityConfig.COMMON.defaultInitialRadius.get().floatValue();
        float growthRate = SingularityConfig.COMMON.defaultGrowthRate.get().floatValue();

        if (player.m_6144_()) {
            // When crouching, spawn a smaller, slower-growing singularity
            initialRadius *= 0.65f;
            // Worked example: a configured radius of 10.0 and growth rate of 0.2 become 6.5 and
            // 0.07 when crouching.
            growthRate *= 0.35f;
        }

        BlackHoleEntity bh = BlackHoleEntity.create(level, pos, initialRadius, growthRate, this.type);
        level.m_7967_(bh);

        // The default branch gives GOLD to every type not named, so new BlackHoleType constants
        // compile without a case here.
        ChatFormatting accent = switch (this.type) {
            case QUASAR -> ChatFormatting.AQUA;
            case VOID -> ChatFormatting.DARK_PURPLE;
            case CRIMSON -> ChatFormatting.RED;
            case CHRONO -> ChatFormatting.DARK_AQUA;
            case WHITE_HOLE -> ChatFormatting.WHITE;
            default -> ChatFormatting.GOLD;
        };

        // The key ends with the type's name and gets the coordinates at one decimal, so a y of
        // 73.26 prints as 73.3.
        player.m_5661_(Component.m_237110_(
                "message.singularity.star_ignited." + this.type.name,
                String.format("%.1f", pos.f_82479_),
                String.format("%.1f", pos.f_82480_),
                String.format("%.1f", pos.f_82481_)
        ).m_130940_(accent), true);

        // 1.2 seconds cooldown
        player.m_36335_().m_41524_(this, 24);

        // Consumption comes last, after the spawn and the cooldown, and only when the player's
        // f_35937_ flag is false.
        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The first tooltip line is keyed by the type name and coloured by its own switch, which
        // also falls back to GOLD for unlisted types.
        MutableComponent component = Component.m_237115_("tooltip.singularity.type." + this.type.name);
        
        ChatFormatting formatting = switch (this.type) {
            case QUASAR -> ChatFormatting.AQUA;
            case VOID -> ChatFormatting.LIGHT_PURPLE;
            case CRIMSON -> ChatFormatting.RED;
            case CHRONO -> ChatFormatting.DARK_AQUA;
            case WHITE_HOLE -> ChatFormatting.WHITE;
            default -> ChatFormatting.GOLD;
        };

        tooltip.add(component.m_130940_(formatting));
        // The use and sneak lines are the same for every singularity core.
        tooltip.add(Component.m_237115_("tooltip.singularity.core.use").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.singularity.core.sneak").m_130940_(ChatFormatting.DARK_AQUA));
    }
}
