// Stand-in for Forge 1.20.1 (net.minecraftforge.event.entity.living): a living entity is about to be attacked; cancel to prevent it.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

@Cancelable
public class LivingAttackEvent extends Event {
    private final LivingEntity entity;

    public LivingAttackEvent(LivingEntity entity) { this.entity = entity; }

    public LivingEntity getEntity() { return entity; }
}
