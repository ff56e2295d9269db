// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item.ItemCooldowns): per-item use cooldowns of a player.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, int[]> cooldowns = new HashMap<>();
    private int tickCount;

    /** addCooldown */
    public void m_41524_(Item item, int ticks) { cooldowns.put(item, new int[]{tickCount, tickCount + ticks}); }

    /** isOnCooldown */
    public boolean m_41519_(Item item) { return m_41521_(item, 0.0f) > 0.0f; }

    /** getCooldownPercent: fraction of the cooldown still to run */
    public float m_41521_(Item item, float partialTick) {
        int[] c = cooldowns.get(item);
        if (c == null) return 0.0f;
        float total = c[1] - c[0];
        return total <= 0 ? 0.0f : Math.max(0.0f, Math.min(1.0f, (c[1] - (tickCount + partialTick)) / total));
    }

    public void tick() {
        tickCount++;
        cooldowns.values().removeIf(c -> c[1] <= tickCount);
    }
}
