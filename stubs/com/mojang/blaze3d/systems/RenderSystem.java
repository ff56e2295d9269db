// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.systems.RenderSystem): shader colour, matrices and thin GL state calls.
package com.mojang.blaze3d.systems;

import static org.lwjgl.opengl.GL30.*;

import com.mojang.blaze3d.vertex.PoseStack;
import org.joml.Matrix4f;

public final class RenderSystem {
    private static final float[] shaderColor = {1, 1, 1, 1};
    private static final int[] shaderTextures = new int[12];
    private static final Matrix4f projectionMatrix = new Matrix4f(), modelViewMatrix = new Matrix4f();
    private static final PoseStack modelViewStack = new PoseStack();

    private RenderSystem() {}

    /** A copy of the shader colour (r, g, b, a). */
    public static float[] getShaderColor() { return shaderColor.clone(); }

    public static void setShaderColor(float r, float g, float b, float a) {
        shaderColor[0] = r; shaderColor[1] = g; shaderColor[2] = b; shaderColor[3] = a;
    }

    public static Matrix4f getProjectionMatrix() { return projectionMatrix; }

    public static void setProjectionMatrix(Matrix4f m) { projectionMatrix.set(m); }

    public static Matrix4f getModelViewMatrix() { return modelViewMatrix; }

    public static PoseStack getModelViewStack() { return modelViewStack; }

    /** Takes the model-view stack's top pose as the model-view matrix. */
    public static void applyModelViewMatrix() { modelViewMatrix.set(modelViewStack.m_85850_().m_252922_()); }

    public static void setShaderTexture(int unit, int texture) { if (unit >= 0 && unit < shaderTextures.length) shaderTextures[unit] = texture; }

    public static int getShaderTexture(int unit) { return unit >= 0 && unit < shaderTextures.length ? shaderTextures[unit] : 0; }

    public static void activeTexture(int unit) { glActiveTexture(unit); }

    public static void bindTexture(int texture) { glBindTexture(GL_TEXTURE_2D, texture); }

    public static void enableBlend() { glEnable(GL_BLEND); }

    public static void disableBlend() { glDisable(GL_BLEND); }

    public static void defaultBlendFunc() { glBlendFuncSeparate(GL_SRC_ALPHA, GL_ONE_MINUS_SRC_ALPHA, GL_ONE, GL_ZERO); }

    public static void blendFunc(int src, int dst) { glBlendFunc(src, dst); }

    public static void enableDepthTest() { glEnable(GL_DEPTH_TEST); }

    public static void disableDepthTest() { glDisable(GL_DEPTH_TEST); }

    public static void depthMask(boolean flag) { glDepthMask(flag); }

    public static void colorMask(boolean r, boolean g, boolean b, boolean a) { glColorMask(r, g, b, a); }

    public static void enableCull() { glEnable(GL_CULL_FACE); }

    public static void disableCull() { glDisable(GL_CULL_FACE); }

    public static void viewport(int x, int y, int w, int h) { glViewport(x, y, w, h); }

    public static void clearColor(float r, float g, float b, float a) { glClearColor(r, g, b, a); }

    public static void clear(int mask, boolean onOsx) { glClear(mask); }
}
