// Stand-in for Minecraft 1.20.1 (net.minecraft.client.renderer.GameRenderer): owns the main camera and the projection.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.platform.Window;
import net.minecraft.client.Camera;
import org.joml.Matrix4f;

public class GameRenderer {
    /** Near plane as in the game; far plane for a 12-chunk render distance (12 * 16 * 4). */
    public static final float NEAR = 0.05F, FAR = 768.0F;
    private final Camera mainCamera = new Camera();
    private final Window window;

    public GameRenderer(Window window) { this.window = window; }

    /** getMainCamera */
    public Camera m_109153_() { return mainCamera; }

    /** getProjectionMatrix: perspective for the vertical fov in degrees and the window's aspect ratio */
    public Matrix4f m_253088_(double fov) {
        float aspect = (float) window.m_85441_() / window.m_85442_();
        return new Matrix4f().perspective((float) Math.toRadians(fov), aspect, NEAR, FAR);
    }
}
