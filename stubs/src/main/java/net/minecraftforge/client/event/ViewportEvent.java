// Stand-in for Forge 47 (not the real class): events about the view: fog colour and fog distances.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

/**
 * Only colour or distances are carried: unlike Forge's ViewportEvent, there is no camera, partial
 * tick, fog mode or fog type to read.
 */
public abstract class ViewportEvent extends Event {
    public static class ComputeFogColor extends ViewportEvent {
        private float red, green, blue;

        public ComputeFogColor(float red, float green, float blue) {
            this.red = red;
            this.green = green;
            this.blue = blue;
        }

        public float getRed() {
            return red;
        }

        public void setRed(float red) {
            this.red = red;
        }

        public float getGreen() {
            return green;
        }

        public void setGreen(float green) {
            this.green = green;
        }

        public float getBlue() {
            return blue;
        }

        public void setBlue(float blue) {
            this.blue = blue;
        }
    }

    /** Fog distances; the changed ones apply only when the event is cancelled. */
    public static class RenderFog extends ViewportEvent {
        private float nearPlaneDistance, farPlaneDistance;

        public RenderFog(float nearPlaneDistance, float farPlaneDistance) {
            this.nearPlaneDistance = nearPlaneDistance;
            this.farPlaneDistance = farPlaneDistance;
        }

        public float getNearPlaneDistance() {
            return nearPlaneDistance;
        }

        public void setNearPlaneDistance(float distance) {
            this.nearPlaneDistance = distance;
        }

        public float getFarPlaneDistance() {
            return farPlaneDistance;
        }

        public void setFarPlaneDistance(float distance) {
            this.farPlaneDistance = distance;
        }
    }
}
