// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block.state.BlockState): the (single) state of a block.
package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.material.FluidState;

/**
 * Every query here answers from the block alone and ignores the level and position arguments. In
 * the game, results can vary with block properties and position.
 */
public class BlockState {
    private final Block block;

    public BlockState(Block block) { this.block = block; }

    /** getBlock */
    public Block m_60734_() { return block; }

    /** is(block) */
    public boolean m_60713_(Block b) { return block == b; }

    /** isAir */
    public boolean m_60795_() { return block.isAir(); }

    /** getRenderShape */
    public RenderShape m_60799_() { return block.getRenderShape(); }

    /** getDestroySpeed (hardness; -1 = unbreakable) */
    public float m_60800_(BlockGetter level, BlockPos pos) { return block.getHardness(); }

    /** isSolidRender */
    public boolean m_60804_(BlockGetter level, BlockPos pos) { return block.isSolidRender(); }

    /** getFluidState */
    public FluidState m_60819_() { return block.getFluid().m_76145_(); }

    /** Forge: light level emitted */
    public int getLightEmission(BlockGetter level, BlockPos pos) { return block.getLightEmission(); }

    public String toString() { return block.toString(); }
}
