// Stand-in for Minecraft 1.20.1 (net.minecraft.sounds.SoundEvents): the vanilla sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    private SoundEvents() {}

    /** BASALT_BREAK */
    public static final SoundEvent f_11726_ = s("block.basalt.break");
    /** BEACON_ACTIVATE */
    public static final SoundEvent f_11736_ = s("block.beacon.activate");
    /** BEACON_DEACTIVATE */
    public static final SoundEvent f_11738_ = s("block.beacon.deactivate");
    /** BEACON_POWER_SELECT */
    public static final SoundEvent f_11739_ = s("block.beacon.power_select");
    /** ENDERMAN_TELEPORT */
    public static final SoundEvent f_11852_ = s("entity.enderman.teleport");
    /** END_PORTAL_SPAWN */
    public static final SoundEvent f_11860_ = s("block.end_portal.spawn");
    /** FIRECHARGE_USE */
    public static final SoundEvent f_11874_ = s("item.firecharge.use");
    /** GENERIC_EXPLODE */
    public static final SoundEvent f_11913_ = s("entity.generic.explode");
    /** WARDEN_HEARTBEAT */
    public static final SoundEvent f_215762_ = s("entity.warden.heartbeat");
    /** WARDEN_SONIC_BOOM */
    public static final SoundEvent f_215771_ = s("entity.warden.sonic_boom");
    /** WARDEN_SONIC_CHARGE */
    public static final SoundEvent f_215772_ = s("entity.warden.sonic_charge");

    /**
     * These sounds go into no registry, whereas the game registers each vanilla sound.
     */
    private static SoundEvent s(String path) { return new SoundEvent(new ResourceLocation("minecraft", path)); }
}
