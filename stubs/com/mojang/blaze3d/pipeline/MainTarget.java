// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.pipeline.MainTarget): the main render target (colour + depth) the level is drawn into.
package com.mojang.blaze3d.pipeline;

public class MainTarget extends RenderTarget {
    public MainTarget(int width, int height) {
        super(true);
        m_83941_(width, height, false);
    }
}
