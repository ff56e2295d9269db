// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.systems.RenderSystem): the shader colour.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private static final float[] shaderColor = {1, 1, 1, 1};

    private RenderSystem() {}

    /** A copy of the shader colour (r, g, b, a). */
    public static float[] getShaderColor() { return shaderColor.clone(); }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }
}
