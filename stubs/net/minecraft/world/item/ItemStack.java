// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item.ItemStack): an item with a count.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    /** EMPTY */
    public static final ItemStack f_41583_ = new ItemStack((ItemLike) null, 0);

    /**
     * Only item and count are kept; the game's stack also carries a tag, so custom names and
     * enchantments are absent here.
     */
    private final Item item;
    private int count;

    public ItemStack(ItemLike item) { this(item, 1); }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.m_5456_();
        this.count = count;
    }

    /** getItem (AIR when empty) */
    public Item m_41720_() { return m_41619_() ? Items.f_41852_ : item; }

    /** getCount */
    public int m_41613_() { return m_41619_() ? 0 : count; }

    /** setCount */
    public void m_41764_(int count) { this.count = count; }

    /** shrink */
    public void m_41774_(int amount) { m_41764_(count - amount); }

    /** isEmpty */
    public boolean m_41619_() { return this == f_41583_ || item == null || item == Items.f_41852_ || count <= 0; }

    /** getHoverName */
    public Component m_41786_() { return Component.m_237115_(m_41720_().getDescriptionId()); }

    public String toString() { return m_41613_() + " " + m_41720_(); }
}
