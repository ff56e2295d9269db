// Stand-in for Forge 1.20.1 (net.minecraftforge.client.event): fired at each stage of level rendering.
package net.minecraftforge.client.event;

import java.util.List;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.Camera;
import net.minecraftforge.eventbus.api.Event;
import org.joml.Matrix4f;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final PoseStack poseStack;
    private final Matrix4f projectionMatrix;
    private final float partialTick;
    private final Camera camera;

    /**
     * Only these five values are held in this stub. The game's event also carries the level
     * renderer, the render tick and the frustum, and takes them in its constructor.
     */
    public RenderLevelStageEvent(Stage stage, PoseStack poseStack, Matrix4f projectionMatrix, float partialTick, Camera camera) {
        this.stage = stage;
        this.poseStack = poseStack;
        this.projectionMatrix = projectionMatrix;
        this.partialTick = partialTick;
        this.camera = camera;
    }

    public Stage getStage() { return stage; }
    public PoseStack getPoseStack() { return poseStack; }
    public Matrix4f getProjectionMatrix() { return projectionMatrix; }
    public float getPartialTick() { return partialTick; }
    public Camera getCamera() { return camera; }

    /** A render stage; compare with ==. */
    public static class Stage {
        public static final Stage AFTER_SKY = new Stage("AFTER_SKY");
        public static final Stage AFTER_SOLID_BLOCKS = new Stage("AFTER_SOLID_BLOCKS");
        public static final Stage AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS = new Stage("AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS");
        public static final Stage AFTER_CUTOUT_BLOCKS = new Stage("AFTER_CUTOUT_BLOCKS");
        public static final Stage AFTER_ENTITIES = new Stage("AFTER_ENTITIES");
        public static final Stage AFTER_BLOCK_ENTITIES = new Stage("AFTER_BLOCK_ENTITIES");
        public static final Stage AFTER_TRANSLUCENT_BLOCKS = new Stage("AFTER_TRANSLUCENT_BLOCKS");
        public static final Stage AFTER_TRIPWIRE_BLOCKS = new Stage("AFTER_TRIPWIRE_BLOCKS");
        public static final Stage AFTER_PARTICLES = new Stage("AFTER_PARTICLES");
        public static final Stage AFTER_WEATHER = new Stage("AFTER_WEATHER");
        public static final Stage AFTER_LEVEL = new Stage("AFTER_LEVEL");
        private static final List<Stage> VALUES = List.of(AFTER_SKY, AFTER_SOLID_BLOCKS, AFTER_CUTOUT_MIPPED_BLOCKS_BLOCKS,
                AFTER_CUTOUT_BLOCKS, AFTER_ENTITIES, AFTER_BLOCK_ENTITIES, AFTER_TRANSLUCENT_BLOCKS, AFTER_TRIPWIRE_BLOCKS,
                AFTER_PARTICLES, AFTER_WEATHER, AFTER_LEVEL);

        private final String name;

        private Stage(String name) { this.name = name; }

        /** All stages in the order the level renderer reaches them. */
        public static List<Stage> values() { return VALUES; }

        @Override
        public String toString() { return name; }
    }
}
