/* Stand-in for Blaze3D's RenderSystem: records the render state it is given; nothing is drawn. */
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;

public final class RenderSystem {
    private static boolean blend;
    private static boolean depthTest;
    private static boolean depthMask = true;
    private static boolean cull = true;
    private static ShaderInstance shader;

    private RenderSystem() {
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    /**
     * Empty here; Blaze3D's version sets the standard alpha blend function, source alpha and one
     * minus source alpha.
     */
    public static void defaultBlendFunc() {
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void depthMask(boolean value) {
        depthMask = value;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static ShaderInstance getShader() {
        return shader;
    }

    public static boolean isBlendEnabled() {
        return blend;
    }

    public static boolean isDepthMaskEnabled() {
        return depthMask;
    }

    public static boolean isCullEnabled() {
        return cull;
    }

    public static boolean isDepthTestEnabled() {
        return depthTest;
    }
}
