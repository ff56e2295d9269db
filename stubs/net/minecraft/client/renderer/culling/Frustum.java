// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.culling.Frustum): view frustum test for camera-relative boxes.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;
import org.joml.FrustumIntersection;
import org.joml.Matrix4f;

public class Frustum {
    private final FrustumIntersection planes;
    private double camX, camY, camZ;

    public Frustum(Matrix4f pose, Matrix4f projection) { planes = new FrustumIntersection(new Matrix4f(projection).mul(pose)); }

    /** Sets the camera position the boxes are taken relative to. */
    public void prepare(double x, double y, double z) { camX = x; camY = y; camZ = z; }

    public boolean isVisible(AABB b) {
        return planes.testAab((float) (b.f_82288_ - camX), (float) (b.f_82289_ - camY), (float) (b.f_82290_ - camZ),
                (float) (b.f_82291_ - camX), (float) (b.f_82292_ - camY), (float) (b.f_82293_ - camZ));
    }
}
