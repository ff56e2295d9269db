/*
 * Registers the mod's twelve items through a deferred register in the "singularity" namespace. Six
 * cores are SingularityCoreItem instances, each bound to a BlackHoleType. Four are
 * CelestialCoreItem instances bound to a CelestialBodyType. Two are single tools. Every entry is a
 * supplier that runs only when the register fires, so calling get on these fields earlier fails.
 * The creative tab depends on that order.
 */
package com.fenvetra.mod.registry;

import com.fenvetra.mod.entity.BlackHoleType;
import com.fenvetra.mod.entity.CelestialBodyType;
import com.fenvetra.mod.item.CelestialCoreItem;
import com.fenvetra.mod.item.GravityStabilizerItem;
import com.fenvetra.mod.item.HawkingCollapserItem;
import com.fenvetra.mod.item.SingularityCoreItem;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "singularity");

    /**
     * Cores stack to 16, have EPIC rarity and are fire resistant. This entry is bound to
     * GARGANTUA, and the creative tab uses it as its icon.
     */
    public static final RegistryObject<Item> SINGULARITY_CORE = ITEMS.register("singularity_core", () -> new SingularityCoreItem(BlackHoleType.GARGANTUA, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> QUASAR_CORE = ITEMS.register("quasar_core", () -> new SingularityCoreItem(BlackHoleType.QUASAR, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> VOID_CORE = ITEMS.register("void_core", () -> new SingularityCoreItem(BlackHoleType.VOID, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> CRIMSON_CORE = ITEMS.register("crimson_core", () -> new SingularityCoreItem(BlackHoleType.CRIMSON, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> CHRONO_CORE = ITEMS.register("chrono_core", () -> new SingularityCoreItem(BlackHoleType.CHRONO, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * The last of the black hole cores. The entries below switch from BlackHoleType to
     * CelestialBodyType.
     */
    public static final RegistryObject<Item> WHITE_HOLE_CORE = ITEMS.register("white_hole_core", () -> new SingularityCoreItem(BlackHoleType.WHITE_HOLE, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));

    public static final RegistryObject<Item> PULSAR_CORE = ITEMS.register("pulsar_core", () -> new CelestialCoreItem(CelestialBodyType.PULSAR, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> WORMHOLE_CORE = ITEMS.register("wormhole_core", () -> new CelestialCoreItem(CelestialBodyType.WORMHOLE, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    /**
     * The star core is bound to HYPERGIANT_STAR.
     */
    public static final RegistryObject<Item> STAR_CORE = ITEMS.register("star_core", () -> new CelestialCoreItem(CelestialBodyType.HYPERGIANT_STAR, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));
    public static final RegistryObject<Item> KILONOVA_CORE = ITEMS.register("kilonova_core", () -> new CelestialCoreItem(CelestialBodyType.KILONOVA, new Item.Properties().m_41487_(16).m_41497_(Rarity.EPIC).m_41486_()));

    /**
     * Tools stack to 1 and are fire resistant. The stabilizer is the only item with RARE instead
     * of EPIC rarity.
     */
    public static final RegistryObject<Item> GRAVITY_STABILIZER = ITEMS.register("gravity_stabilizer", () -> new GravityStabilizerItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.RARE).m_41486_()));
    public static final RegistryObject<Item> HAWKING_COLLAPSER = ITEMS.register("hawking_collapser", () -> new HawkingCollapserItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC).m_41486_()));
}
