// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.MultiBufferSource): where renderers put vertices; nothing is drawn here.
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
