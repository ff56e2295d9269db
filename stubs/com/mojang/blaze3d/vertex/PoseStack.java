// Stand-in for Minecraft 1.20.1 (com.mojang.blaze3d.vertex.PoseStack): a stack of pose (4x4) matrices.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;
import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    private final Deque<Pose> stack = new ArrayDeque<>();

    public PoseStack() { stack.push(new Pose(new Matrix4f())); }

    /** pushPose */
    public void m_85836_() { Pose p = stack.peek(); stack.push(new Pose(new Matrix4f(p.pose))); }

    /** popPose */
    public void m_85849_() {
        if (stack.size() == 1) throw new IllegalStateException("Pose stack underflow");
        stack.pop();
    }

    /** translate */
    public void m_85837_(double x, double y, double z) { stack.peek().pose.translate((float) x, (float) y, (float) z); }

    /** scale */
    public void m_85841_(float x, float y, float z) { stack.peek().pose.scale(x, y, z); }

    /** mulPose */
    public void m_252781_(Quaternionf q) { stack.peek().pose.rotate(q); }

    /** last */
    public Pose m_85850_() { return stack.peek(); }

    /**
     * Carries only the pose matrix; Minecraft's Pose also has a normal matrix, which scale and
     * mulPose update.
     */
    public static final class Pose {
        final Matrix4f pose;

        Pose(Matrix4f pose) { this.pose = pose; }

        /** pose */
        public Matrix4f m_252922_() { return pose; }
    }
}
