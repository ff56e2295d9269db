// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item.context.UseOnContext): an item used on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class UseOnContext {
    private final Level level;
    @Nullable private final Player player;
    private final ItemStack stack;
    private final BlockPos clickedPos;

    /** The player's level and the stack in the given hand; top face clicked. */
    public UseOnContext(Player player, InteractionHand hand, BlockPos clickedPos) {
        this.level = player.m_9236_();
        this.player = player;
        this.stack = player.m_21120_(hand);
        this.clickedPos = clickedPos;
    }

    /** getLevel */
    public Level m_43725_() { return level; }

    /** getPlayer */
    @Nullable public Player m_43723_() { return player; }

    /** getClickedPos */
    public BlockPos m_8083_() { return clickedPos; }

    /** getItemInHand */
    public ItemStack m_43722_() { return stack; }
}
