// Stand-in for Minecraft 1.20.1 (net.minecraft.client.Camera): first-person camera at the entity's eyes.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

public class Camera {
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot, roll;

    /** Places the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity e) {
        position = e.m_146892_();
        setAngles(e.m_146908_(), e.m_146909_(), 0.0F);
    }

    public void setAngles(float yaw, float pitch, float roll) {
        yRot = yaw;
        xRot = pitch;
        this.roll = roll;
    }

    public float getRoll() { return roll; }

    /** getPosition */
    public Vec3 m_90583_() { return position; }

    /** getXRot */
    public float m_90589_() { return xRot; }

    /** getYRot */
    public float m_90590_() { return yRot; }
}
