/*
 * Turns one item per CelestialBodyType into a spawner for a CelestialBodyEntity. Using it on a
 * block and using it in the air each compute a spawn point, and both then call spawnCelestial.
 * spawnCelestial sizes the body, adds it to the level, reports the coordinates, starts a cooldown
 * and consumes one item. The spawning branch runs only where level.f_46443_ is false, and both
 * sides return a result built from that same flag.
 */
package com.fenvetra.mod.item;

import com.fenvetra.mod.entity.CelestialBodyEntity;
import com.fenvetra.mod.entity.CelestialBodyType;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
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

public class CelestialCoreItem extends Item {
    /**
     * Fixed per item instance; the spawn offsets, default radius, message key, tooltip key and
     * colours are all read from it.
     */
    private final CelestialBodyType type;

    public CelestialCoreItem(CelestialBodyType type, Properties properties) {
        super(properties);
        this.type = type;
    }

    public CelestialBodyType getCelestialType() {
        return this.type;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        // A use with no player is passed on, because spawning needs a player for the crouch check,
        // message, cooldown and item count.
        if (player == null) return InteractionResult.PASS;

        if (!level.f_46443_) {
            // WORMHOLE bodies appear 5.5 above the point derived from the clicked position and
            // every other type 12.0 above it; x and z are not offset.
            float yOff = this.type == CelestialBodyType.WORMHOLE ? 5.5f : 12.0f;
            Vec3 spawnPos = Vec3.m_82512_(context.m_8083_()).m_82520_(0, yOff, 0);
            this.spawnCelestial(level, player, spawnPos, context.m_43722_());
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_) {
            double dist = this.type == CelestialBodyType.WORMHOLE ? 14.0 : 26.0;
            // The vector m_20154_ is scaled by dist (14 for WORMHOLE, 26 for the rest) and added
            // to m_146892_ to get the spawn point.
            Vec3 spawnPos = player.m_146892_().m_82549_(player.m_20154_().m_82490_(dist));
            this.spawnCelestial(level, player, spawnPos, stack);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    private void spawnCelestial(Level level, Player player, Vec3 pos, ItemStack stack) {
        // Worked example: a defaultRadius of 4.0 becomes 6.6 when the player crouches.
        float radius = this.type.defaultRadius;
        if (player.m_6144_()) {
            radius *= 1.65f; // Create bigger bodies when crouching
        }

        CelestialBodyEntity body = CelestialBodyEntity.create(level, pos, this.type, radius);
        level.m_7967_(body);

        // There is no default branch, so this switch expression must name every CelestialBodyType
        // constant; a new type needs a case here and in the tooltip switch or the class will not
        // compile.
        ChatFormatting accent = switch (this.type) {
            case PULSAR -> ChatFormatting.AQUA;
            case WORMHOLE -> ChatFormatting.LIGHT_PURPLE;
            case HYPERGIANT_STAR -> ChatFormatting.GOLD;
            case KILONOVA -> ChatFormatting.LIGHT_PURPLE;
        };

        // The key ends with the type's name and gets the three coordinates at one decimal, so an x
        // of 12.345 is shown as 12.3.
        player.m_5661_(Component.m_237110_(
                "message.singularity.cosmic_spawned." + this.type.name,
                String.format("%.1f", pos.f_82479_),
                String.format("%.1f", pos.f_82480_),
                String.format("%.1f", pos.f_82481_)
        ).m_130940_(accent), true);

        // The cooldown is keyed on this item instance, so cores built for other types are not
        // blocked by it.
        player.m_36335_().m_41524_(this, 20); // 1 second cooldown

        // The stack shrinks by one only after the entity has been added, and not at all when the
        // player's f_35937_ flag is set.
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

        ChatFormatting accent = switch (this.type) {
            case PULSAR -> ChatFormatting.AQUA;
            case WORMHOLE -> ChatFormatting.LIGHT_PURPLE;
            case HYPERGIANT_STAR -> ChatFormatting.GOLD;
            case KILONOVA -> ChatFormatting.LIGHT_PURPLE;
        };

        // The first line's key and colour depend on the type, while the use and sneak lines are
        // the same for every core.
        tooltip.add(Component.m_237115_("tooltip.singularity.cosmic." + this.type.name).m_130940_(accent));
        tooltip.add(Component.m_237115_("tooltip.singularity.cosmic.use").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.singularity.cosmic.sneak").m_130940_(ChatFormatting.DARK_AQUA));
    }
}
