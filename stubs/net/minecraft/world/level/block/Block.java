// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block.Block): a block type with its properties and the global state id table.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluid;

public class Block implements ItemLike {
    private static final Map<ResourceLocation, Block> BY_ID = new LinkedHashMap<>();
    private static final List<BlockState> STATES = new ArrayList<>();

    private final ResourceLocation id;
    final float hardness;
    final int lightEmission;
    final boolean solidRender;
    final Fluid fluid;
    final RenderShape renderShape;
    final boolean air;
    private final BlockState defaultState;
    private final int stateId;

    /** Registers the block under its id; its single state gets the next global state id. */
    public Block(ResourceLocation id, float hardness, int lightEmission, boolean solidRender, Fluid fluid, RenderShape renderShape, boolean air) {
        if (BY_ID.containsKey(id)) throw new IllegalStateException("Duplicate block " + id);
        this.id = id;
        this.hardness = hardness;
        this.lightEmission = lightEmission;
        this.solidRender = solidRender;
        this.fluid = fluid;
        this.renderShape = renderShape;
        this.air = air;
        this.defaultState = new BlockState(this);
        this.stateId = STATES.size();
        STATES.add(defaultState);
        BY_ID.put(id, this);
    }

    public ResourceLocation getId() { return id; }

    public float getHardness() { return hardness; }

    public int getLightEmission() { return lightEmission; }

    public boolean isSolidRender() { return solidRender; }

    public Fluid getFluid() { return fluid; }

    public RenderShape getRenderShape() { return renderShape; }

    public boolean isAir() { return air; }

    /** defaultBlockState */
    public BlockState m_49966_() { return defaultState; }

    /** asItem: no block items in the stand-in, so AIR */
    public Item m_5456_() { return Items.f_41852_; }

    /** getId(state): global state id; 0 (air) for null */
    public static int m_49956_(BlockState state) {
        return state == null ? 0 : state.m_60734_().stateId;
    }

    /** stateById: air for unknown ids */
    public static BlockState m_49803_(int id) {
        Blocks.bootstrap();
        return id >= 0 && id < STATES.size() ? STATES.get(id) : Blocks.f_50016_.m_49966_();
    }

    /** Every block in registration order. */
    public static Collection<Block> all() {
        Blocks.bootstrap();
        return Collections.unmodifiableCollection(BY_ID.values());
    }

    public String toString() { return "Block{" + id + "}"; }
}
