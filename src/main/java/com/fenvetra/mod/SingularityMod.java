/*
 * The mod's entry point. Its constructor wires up what nothing else starts: the three deferred
 * registers on the mod event bus, the common and client config specs, and the command tree, which
 * is handed the server's dispatcher whenever the commands are registered.
 */
package com.fenvetra.mod;

import com.fenvetra.mod.command.BlackHoleCommand;
import com.fenvetra.mod.config.SingularityConfig;
import com.fenvetra.mod.registry.ModCreativeTabs;
import com.fenvetra.mod.registry.ModEntities;
import com.fenvetra.mod.registry.ModItems;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Mod("singularity")
public class SingularityMod {
    public static final Logger LOGGER = LoggerFactory.getLogger("singularity");

    public SingularityMod() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ModItems.ITEMS.register(modBus);
        ModEntities.ENTITY_TYPES.register(modBus);
        ModCreativeTabs.CREATIVE_TABS.register(modBus);

        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, SingularityConfig.COMMON_SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, SingularityConfig.CLIENT_SPEC);

        MinecraftForge.EVENT_BUS.addListener(this::onRegisterCommands);
    }

    private void onRegisterCommands(RegisterCommandsEvent event) {
        BlackHoleCommand.register(event.getDispatcher());
    }
}
