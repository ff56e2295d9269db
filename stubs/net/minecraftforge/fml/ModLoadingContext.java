// Stand-in for Forge 1.20.1 (net.minecraftforge.fml): per-mod loading context; collects the configs mods register.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public final class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    private static final List<ModConfig> CONFIGS = new ArrayList<>();

    private String activeModId = "minecraft";

    private ModLoadingContext() {}

    public static ModLoadingContext get() { return INSTANCE; }

    public String getActiveNamespace() { return activeModId; }

    /** Set by the mod loader while it constructs a mod. */
    public void setActiveModId(String modId) { activeModId = modId; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        CONFIGS.add(new ModConfig(type, spec, activeModId));
    }

    /** Every config registered so far, in registration order. */
    public static List<ModConfig> configs() { return List.copyOf(CONFIGS); }
}
