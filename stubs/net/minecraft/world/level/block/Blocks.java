// Stand-in for Minecraft 1.20.1 (net.minecraft.world.level.block.Blocks): the vanilla blocks the mod and the world use.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;

public final class Blocks {
    private Blocks() {}

    private static final RenderShape M = RenderShape.MODEL, I = RenderShape.INVISIBLE;

    /** AIR (state id 0) */
    public static final Block f_50016_ = new Block(new ResourceLocation("minecraft", "air"), 0.0f, 0, false, Fluids.EMPTY, I, true);
    /**
     * Each block here has a single state, so global state ids follow this declaration order and
     * differ from the game's ids for most blocks.
     */
    public static final Block f_50069_ = b("stone", 1.5f, 0, true, M);
    public static final Block f_50752_ = b("bedrock", -1.0f, 0, true, M);
    public static final Block f_49990_ = b("water", 100.0f, 0, false, Fluids.WATER, I);
    public static final Block f_49992_ = b("sand", 0.5f, 0, true, M);
    public static final Block f_49993_ = b("red_sand", 0.5f, 0, true, M);
    public static final Block f_50058_ = b("glass", 0.3f, 0, false, M);
    public static final Block f_50080_ = b("obsidian", 50.0f, 0, true, M);
    public static final Block f_50125_ = b("snow", 0.1f, 0, false, M);
    public static final Block f_50126_ = b("ice", 0.5f, 0, false, M);
    public static final Block f_50127_ = b("snow_block", 0.2f, 0, true, M);
    public static final Block f_50134_ = b("netherrack", 0.4f, 0, true, M);
    public static final Block f_50137_ = b("basalt", 1.25f, 0, true, M);
    public static final Block f_50141_ = b("glowstone", 0.3f, 15, true, M);
    public static final Block f_50211_ = b("blue_stained_glass", 0.3f, 0, false, M);
    public static final Block f_50257_ = b("end_portal", -1.0f, 15, false, I);
    public static final Block f_50258_ = b("end_portal_frame", -1.0f, 1, false, M);
    public static final Block f_50272_ = b("command_block", -1.0f, 0, true, M);
    public static final Block f_50354_ = b("packed_ice", 0.5f, 0, true, M);
    public static final Block f_50375_ = b("barrier", -1.0f, 0, false, I);
    public static final Block f_50440_ = b("grass_block", 0.6f, 0, true, M);
    public static final Block f_50446_ = b("end_gateway", -1.0f, 15, false, I);
    public static final Block f_50447_ = b("repeating_command_block", -1.0f, 0, true, M);
    public static final Block f_50448_ = b("chain_command_block", -1.0f, 0, true, M);
    public static final Block f_50450_ = b("magma_block", 0.5f, 3, true, M);
    public static final Block f_50493_ = b("dirt", 0.5f, 0, true, M);
    public static final Block f_50546_ = b("coarse_dirt", 0.5f, 0, true, M);
    public static final Block f_50652_ = b("cobblestone", 2.0f, 0, true, M);
    public static final Block f_50723_ = b("crying_obsidian", 50.0f, 10, true, M);
    public static final Block f_152467_ = b("deepslate_gold_ore", 4.5f, 0, true, M);
    public static final Block f_152474_ = b("deepslate_diamond_ore", 4.5f, 0, true, M);
    public static final Block f_152490_ = b("amethyst_block", 1.5f, 0, true, M);
    public static final Block f_152550_ = b("deepslate", 3.0f, 0, true, M);

    private static Block b(String name, float hardness, int light, boolean solid, RenderShape shape) {
        return b(name, hardness, light, solid, Fluids.EMPTY, shape);
    }

    private static Block b(String name, float hardness, int light, boolean solid, Fluid fluid, RenderShape shape) {
        return new Block(new ResourceLocation("minecraft", name), hardness, light, solid, fluid, shape, false);
    }

    /** Forces the table above to be built. */
    public static void bootstrap() {}
}
