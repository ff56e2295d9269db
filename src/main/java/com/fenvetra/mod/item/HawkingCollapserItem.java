/*
 * Removes or ends the nearest spawned object within 320 of the user. Target selection matches the
 * stabilizer: live, non-collapsing black holes and live celestial bodies are gathered, and the
 * closest of each is found by m_20280_. The celestial body is chosen only when strictly nearer. A
 * chosen body is removed with m_146870_ and a sound plays, while a chosen black hole gets
 * triggerCollapse. The item is never consumed, so only the cooldown limits its use.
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

public class HawkingCollapserItem extends Item {
    public HawkingCollapserItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // Holes that are already collapsing are filtered out, so repeated use moves on to the next
        // hole or to a body instead of triggering the same collapse again.
        if (!level.f_46443_) {
            // Look for Black Holes (excluding collapsing ones) within a 320-block radius (20 chunks)
            List<BlackHoleEntity> bhList = level.m_6443_(BlackHoleEntity.class, 
                player.m_20191_().m_82400_(320.0), bh -> bh.m_6084_() && !bh.isCollapsing());
                
            // Look for Celestial Bodies (cosmic objects) within 320 blocks
            List<CelestialBodyEntity> cbList = level.m_6443_(CelestialBodyEntity.class, 
                player.m_20191_().m_82400_(320.0), Entity::m_6084_);

            BlackHoleEntity nearestBh = bhList.stream()
                .min(java.util.Comparator.comparingDouble(e -> e.m_20280_(player)))
                .orElse(null);

            CelestialBodyEntity nearestCb = cbList.stream()
                .min(java.util.Comparator.comparingDouble(e -> e.m_20280_(player)))
                .orElse(null);

            // An empty search gives a red message and a fail result, and no cooldown is started.
            if (nearestBh == null && nearestCb == null) {
                player.m_5661_(Component.m_237115_("message.singularity.none_nearby").m_130940_(ChatFormatting.RED), true);
                return InteractionResultHolder.m_19100_(stack);
            }

            // Ties and the no-body case go to the black hole, so nearestBh is non-null whenever
            // this is false.
            boolean targetCb = (nearestCb != null) && (nearestBh == null || nearestCb.m_20280_(player) < nearestBh.m_20280_(player));

            if (targetCb) {
                // Delete cosmic body
                nearestCb.m_146870_();
                // The sound plays only on the body path; the collapse path here plays none of its
                // own.
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11738_, SoundSource.PLAYERS, 1.2f, 0.85f);
                player.m_5661_(Component.m_237115_("message.singularity.cosmic_dissipated").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            } else {
                // Trigger black hole collapse
                nearestBh.triggerCollapse();
                player.m_5661_(Component.m_237115_("message.singularity.collapsing").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            }

            // The cooldown follows either action but is never reached after the early return
            // above.
            player.m_36335_().m_41524_(this, 20); // 1-second cooldown
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // A single shared line, since the item has no type.
        tooltip.add(Component.m_237115_("tooltip.singularity.collapser.use").m_130940_(ChatFormatting.GRAY));
    }
}
