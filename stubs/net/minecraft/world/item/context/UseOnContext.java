// Stand-in for Minecraft 1.20.1 (net.minecraft.world.item.context.UseOnContext): an item used on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class UseOnContext {
    private final Level level;
    @Nullable private final Player player;
    private final InteractionHand hand;
    private final ItemStack stack;
    private final BlockPos clickedPos;
    private final Direction face;

    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockPos clickedPos, Direction face) {
        this.level = level;
        this.player = player;
        this.hand = hand;
        this.stack = stack;
        this.clickedPos = clickedPos;
        this.face = face;
    }

    /** The player's level and the stack in the given hand; top face clicked. */
    public UseOnContext(Player player, InteractionHand hand, BlockPos clickedPos) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), clickedPos, Direction.UP);
    }

    /** getLevel */
    public Level m_43725_() { return level; }

    /** getPlayer */
    @Nullable public Player m_43723_() { return player; }

    /** getHand */
    public InteractionHand m_43724_() { return hand; }

    /** getClickedPos */
    public BlockPos m_8083_() { return clickedPos; }

    /** getClickedFace */
    public Direction m_43719_() { return face; }

    /** getItemInHand */
    public ItemStack m_43722_() { return stack; }
}
