// Stand-in for Minecraft 1.20.1 (net.minecraft.client.Camera): first-person camera at the entity's eyes.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private boolean initialized;
    private Entity entity;
    private Vec3 position = Vec3.f_82478_;
    private float xRot, yRot, roll;
    private final Quaternionf rotation = new Quaternionf();

    /** Places the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity e) {
        entity = e;
        position = e.m_146892_();
        setAngles(e.m_146908_(), e.m_146909_(), 0.0F);
        initialized = true;
    }

    /** Camera-to-world rotation (local +Z forward, +Y up); the view pose is Z(roll)·X(pitch)·Y(yaw+180). */
    public void setAngles(float yaw, float pitch, float roll) {
        yRot = yaw;
        xRot = pitch;
        this.roll = roll;
        float d = (float) Math.PI / 180.0F;
        rotation.rotationYXZ(-yaw * d, pitch * d, roll * d);
    }

    public float getRoll() { return roll; }

    /** getPosition */
    public Vec3 m_90583_() { return position; }

    /** getBlockPosition */
    public BlockPos m_90588_() { return BlockPos.m_274446_(position); }

    /** rotation */
    public Quaternionf m_253121_() { return rotation; }

    /** getLookVector */
    public Vector3f m_253058_() { return new Vector3f(0, 0, 1).rotate(rotation); }

    /** getXRot */
    public float m_90589_() { return xRot; }

    /** getYRot */
    public float m_90590_() { return yRot; }

    /** getEntity */
    public Entity m_90592_() { return entity; }

    /** isInitialized */
    public boolean m_90593_() { return initialized; }

    /** isDetached: always first person here */
    public boolean m_90594_() { return false; }
}
