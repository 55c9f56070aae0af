/* Stand-in for NeoForge's RenderLevelStageEvent: posted at each stage of drawing the level. */
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.neoforged.bus.api.Event;

public class RenderLevelStageEvent extends Event {
    private final Stage stage;
    private final Camera camera;
    private final PoseStack poseStack;

    public RenderLevelStageEvent(Stage stage, Camera camera, PoseStack poseStack) {
        this.stage = stage;
        this.camera = camera;
        this.poseStack = poseStack;
    }

    public Stage getStage() {
        return stage;
    }

    public Camera getCamera() {
        return camera;
    }

    public PoseStack getPoseStack() {
        return poseStack;
    }

    /**
     * Three stages in an enum; NeoForge's Stage is a class with more stages, such as after solid
     * blocks.
     */
    public enum Stage {
        AFTER_SKY, AFTER_PARTICLES, AFTER_WEATHER
    }
}
