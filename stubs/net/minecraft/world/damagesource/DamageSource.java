// Stand-in for Minecraft 1.20.1 (net.minecraft.world.damagesource.DamageSource): a damage type plus the entities behind it.
package net.minecraft.world.damagesource;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

public class DamageSource {
    private final Holder<DamageType> type;
    @Nullable private final Entity causingEntity;
    @Nullable private final Entity directEntity;

    public DamageSource(Holder<DamageType> type, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this.type = type;
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
    }

    public DamageSource(Holder<DamageType> type, @Nullable Entity entity) { this(type, entity, entity); }

    public DamageSource(Holder<DamageType> type) { this(type, null, null); }

    /** getMsgId */
    public String m_19385_() { return type.m_203334_().msgId(); }

    /** getLocalizedDeathMessage: "death.attack.<msgId>" with the victim's name (and the source entity's, if any) */
    public Component m_6157_(LivingEntity victim) {
        String key = "death.attack." + m_19385_();
        // No '.item' message naming a held custom-named item is built here, as the game does for
        // living attackers.
        Entity src = causingEntity != null ? causingEntity : directEntity;
        return src == null ? Component.m_237110_(key, victim.m_5446_())
                : Component.m_237110_(key, victim.m_5446_(), src.m_5446_());
    }

    public String toString() { return "DamageSource (" + m_19385_() + ")"; }
}
