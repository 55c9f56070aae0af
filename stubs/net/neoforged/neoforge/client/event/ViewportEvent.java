/* Stand-in for NeoForge's ViewportEvent: fog planes and fog color, which listeners may change. */
package net.neoforged.neoforge.client.event;

import com.mojang.blaze3d.shaders.FogShape;

import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.ICancellableEvent;

public abstract class ViewportEvent extends Event {
    /** Cancel it for the values set here to be used. */
    public static class RenderFog extends ViewportEvent implements ICancellableEvent {
        private float nearPlaneDistance;
        private float farPlaneDistance;
        /**
         * Starts as CYLINDER whatever the fog; NeoForge's event is given the shape the renderer
         * chose.
         */
        private FogShape fogShape = FogShape.CYLINDER;

        /**
         * Takes only the planes; NeoForge's event also carries the fog mode, fog type, camera and
         * partial tick.
         */
        public RenderFog(float nearPlaneDistance, float farPlaneDistance) {
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
        }

        public float getNearPlaneDistance() {
            return nearPlaneDistance;
        }

        public void setNearPlaneDistance(float value) {
            nearPlaneDistance = value;
        }

        public float getFarPlaneDistance() {
            return farPlaneDistance;
        }

        public void setFarPlaneDistance(float value) {
            farPlaneDistance = value;
        }

        public FogShape getFogShape() {
            return fogShape;
        }

        public void setFogShape(FogShape value) {
            fogShape = value;
        }
    }

    public static class ComputeFogColor extends ViewportEvent {
        private float red;
        private float green;
        private float blue;

        /**
         * NeoForge's event also carries the camera, partial tick and renderer.
         */
        public ComputeFogColor(float red, float green, float blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() {
            return red;
        }

        public void setRed(float value) {
            red = value;
        }

        public float getGreen() {
            return green;
        }

        public void setGreen(float value) {
            green = value;
        }

        public float getBlue() {
            return blue;
        }

        public void setBlue(float value) {
            blue = value;
        }
    }
}
