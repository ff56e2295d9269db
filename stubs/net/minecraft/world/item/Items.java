// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item.Items): the vanilla items the mod uses, registered as minecraft:<name>.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    private Items() {}

    /** AIR */
    public static final Item f_41852_ = reg("air", new Item.Properties());
    /** DIAMOND */
    public static final Item f_42415_ = reg("diamond", new Item.Properties());
    /** GOLD_INGOT */
    public static final Item f_42417_ = reg("gold_ingot", new Item.Properties());
    /** NETHERITE_SCRAP */
    public static final Item f_42419_ = reg("netherite_scrap", new Item.Properties().m_41486_());
    /** AMETHYST_SHARD */
    public static final Item f_151049_ = reg("amethyst_shard", new Item.Properties());
    /** ECHO_SHARD */
    public static final Item f_220224_ = reg("echo_shard", new Item.Properties());

    private static Item reg(String name, Item.Properties props) {
        Item item = new Item(props);
        ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", name), item);
        return item;
    }

    /** Forces the items above to be registered. */
    public static void bootstrap() {}
}
