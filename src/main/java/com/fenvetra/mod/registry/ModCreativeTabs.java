/*
 * Registers one creative-mode tab in the "singularity" namespace through a deferred register. The
 * tab's title comes from a translation key, its icon is a singularity core stack, and it lists the
 * mod's twelve items. Items are fetched from their registry objects only inside the lambdas, so
 * the tab can be built only after the item register has filled them in.
 */
package com.fenvetra.mod.registry;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS = DeferredRegister.create(Registries.f_279569_, "singularity");

    public static final RegistryObject<CreativeModeTab> SINGULARITY_TAB = CREATIVE_TABS.register("singularity_tab", () -> CreativeModeTab.builder()
            .m_257941_(Component.m_237115_("creativetab.singularity.main"))
            .m_257737_(() -> new ItemStack(ModItems.SINGULARITY_CORE.get()))
            .m_257501_((parameters, output) -> {
                // Items appear in the tab in the order they are accepted here: six black hole
                // cores, four celestial cores, then the two tools.
                output.m_246326_(ModItems.SINGULARITY_CORE.get());
                output.m_246326_(ModItems.QUASAR_CORE.get());
                output.m_246326_(ModItems.VOID_CORE.get());
                output.m_246326_(ModItems.CRIMSON_CORE.get());
                output.m_246326_(ModItems.CHRONO_CORE.get());
                output.m_246326_(ModItems.WHITE_HOLE_CORE.get());
                output.m_246326_(ModItems.PULSAR_CORE.get());
                output.m_246326_(ModItems.WORMHOLE_CORE.get());
                output.m_246326_(ModItems.STAR_CORE.get());
                output.m_246326_(ModItems.KILONOVA_CORE.get());
                output.m_246326_(ModItems.GRAVITY_STABILIZER.get());
                output.m_246326_(ModItems.HAWKING_COLLAPSER.get());
            }).m_257652_());
}
