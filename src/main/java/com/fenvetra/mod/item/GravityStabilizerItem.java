/*
 * Lets a player toggle state on the nearest spawned object rather than create one. Each use
 * searches 256 around the player for live black holes that are not collapsing and for live
 * celestial bodies. It takes the closest of each by m_20280_ and acts on whichever of the two is
 * nearer. A celestial body has its stabilized flag flipped; a black hole has block destruction
 * flipped when the player crouches and its paused flag flipped otherwise. Every successful toggle
 * ends with a sound and a short cooldown, while finding nothing only sends a message.
 */
package com.fenvetra.mod.item;

import com.fenvetra.mod.entity.BlackHoleEntity;
import com.fenvetra.mod.entity.CelestialBodyEntity;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class GravityStabilizerItem extends Item {
    public GravityStabilizerItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // All searching and toggling happens inside this branch, so entity flags change only where
        // level.f_46443_ is false.
        if (!level.f_46443_) {
            // Look for Black Holes (excluding collapsing ones) within 256 blocks
            List<BlackHoleEntity> bhList = level.m_6443_(BlackHoleEntity.class, 
                player.m_20191_().m_82400_(256.0), bh -> bh.m_6084_() && !bh.isCollapsing());
                
            // Look for Celestial Bodies (cosmic objects) within 256 blocks
            List<CelestialBodyEntity> cbList = level.m_6443_(CelestialBodyEntity.class, 
                player.m_20191_().m_82400_(256.0), Entity::m_6084_);

            // Both lists are ranked with the same m_20280_ measure, so the two winners can be
            // compared directly below; an empty list gives null.
            BlackHoleEntity nearestBh = bhList.stream()
                .min(java.util.Comparator.comparingDouble(e -> e.m_20280_(player)))
                .orElse(null);

            CelestialBodyEntity nearestCb = cbList.stream()
                .min(java.util.Comparator.comparingDouble(e -> e.m_20280_(player)))
                .orElse(null);

            // With nothing in range the method returns early through m_19100_, skipping the sound
            // and the cooldown, so the player can try again at once.
            if (nearestBh == null && nearestCb == null) {
                player.m_5661_(Component.m_237115_("message.singularity.none_nearby").m_130940_(ChatFormatting.RED), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            // The celestial body is chosen only when strictly closer; on an exact tie, or when no
            // body was found, the black hole is the target. When this is false, nearestBh cannot
            // be null because the both-null case has already returned.
            boolean targetCb = (nearestCb != null) && (nearestBh == null || nearestCb.m_20280_(player) < nearestBh.m_20280_(player));

            if (targetCb) {
                // Toggle stabilization of the cosmic body
                boolean nextStab = !nearestCb.isStabilized();
                // Each toggle reads the current value and writes its negation, so two uses in a
                // row restore the original state.
                nearestCb.setStabilized(nextStab);
                player.m_5661_(Component.m_237115_(nextStab ? "message.singularity.cosmic_stabilized" : "message.singularity.cosmic_unstabilized")
                    .m_130940_(nextStab ? ChatFormatting.AQUA : ChatFormatting.GOLD), true);
            } else {
                // Crouching selects the destruction toggle and standing selects the pause toggle;
                // crouching changes nothing in the celestial-body branch.
                if (player.m_6144_()) {
                    // Toggle block destruction
                    boolean nextDestroy = !nearestBh.isDestroyingBlocks();
                    nearestBh.setDestroyBlocks(nextDestroy);
                    player.m_5661_(Component.m_237115_(nextDestroy ? "message.singularity.destroy_on" : "message.singularity.destroy_off")
                        .m_130940_(nextDestroy ? ChatFormatting.GOLD : ChatFormatting.AQUA), true);
                } else {
                    // Toggle pause
                    boolean nextPaused = !nearestBh.isPaused();
                    nearestBh.setPaused(nextPaused);
                    player.m_5661_(Component.m_237115_(nextPaused ? "message.singularity.paused" : "message.singularity.resumed")
                        .m_130940_(nextPaused ? ChatFormatting.AQUA : ChatFormatting.GOLD), true);
                }
            }

            // Play confirm sound on server
            level.m_5594_(null, player.m_20183_(), SoundEvents.f_11739_, SoundSource.PLAYERS, 0.9f, 1.3f);
            // 10 ticks, half the 20 the other items call one second, applied after every
            // successful toggle whichever target was hit.
            player.m_36335_().m_41524_(this, 10);
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }


    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // Only the generic use and sneak keys are shown, since this item has no type of its own.
        tooltip.add(Component.m_237115_("tooltip.singularity.stabilizer.use").m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.singularity.stabilizer.sneak").m_130940_(ChatFormatting.DARK_AQUA));
    }
}
