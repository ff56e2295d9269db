// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.block.BlockRenderDispatcher): draws nothing, records each block it is asked to draw.
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.client.model.data.ModelData;
import org.joml.Vector3f;

public class BlockRenderDispatcher {
    /** One requested block draw: the state, the pose matrix's translation, light and render type. */
    public record Call(BlockState state, Vector3f translation, int light, RenderType renderType) {}

    /** Draws requested during the latest frame (cleared when a frame starts). */
    public final List<Call> calls = new ArrayList<>();

    public void renderSingleBlock(BlockState state, PoseStack poseStack, MultiBufferSource buffers, int light, int overlay,
                                  ModelData modelData, RenderType renderType) {
        calls.add(new Call(state, poseStack.m_85850_().m_252922_().getTranslation(new Vector3f()), light, renderType));
    }
}
