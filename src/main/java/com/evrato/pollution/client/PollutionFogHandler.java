/*
 * Turns pollution around the player into close, dark fog. Each client tick it bilinearly samples
 * the four nearest chunk values, normalises them between fogStart and fogMax, scales by
 * fogStrength and eases a shared smoothed severity. The fog and fog-colour handlers then pull the
 * fog planes in and darken the colour by severity × interiorMurk, and the cloud and particle
 * renderers read the same severity to fade themselves out.
 */
package com.evrato.pollution.client;

import com.evrato.pollution.config.AirborneClientConfig;
import com.evrato.pollution.config.AirborneConfig;
import com.mojang.blaze3d.shaders.FogShape;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;

public final class PollutionFogHandler {
    /**
     * Ranges 0..1 and is written only by tick.
     */
    private static float smoothedSeverity;

    private PollutionFogHandler() {
    }

    public static float smoothedLocalSeverity() {
        return smoothedSeverity;
    }

    public static float skyCrush() {
        float murk = AirborneClientConfig.VALUES.interiorMurk.get().floatValue();
        return Mth.clamp(smoothedSeverity * murk, 0f, 1f);
    }

    public static float smoothstep(float edge0, float edge1, float x) {
        // Returns 0 below edge0 and 1 above edge1, eased in between; halfway gives 0.5.
        float t = Mth.clamp((x - edge0) / (edge1 - edge0), 0f, 1f);
        return t * t * (3f - 2f * t);
    }

    private static float rawLocalNormalized() {
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return 0.0f;
        }

        // Subtracting 0.5 puts the sample points at chunk centres: block x 24 maps to 1.0, the
        // centre of chunk 1, so tx is 0.
        double x = player.getX() / 16.0 - 0.5;
        double z = player.getZ() / 16.0 - 0.5;
        int x0 = Mth.floor(x);
        int z0 = Mth.floor(z);
        float tx = (float) (x - x0);
        float tz = (float) (z - z0);

        float v00 = ClientPollutionCache.get(x0, z0);
        float v10 = ClientPollutionCache.get(x0 + 1, z0);
        float v01 = ClientPollutionCache.get(x0, z0 + 1);
        float v11 = ClientPollutionCache.get(x0 + 1, z0 + 1);

        float pollution = Mth.lerp(tz, Mth.lerp(tx, v00, v10), Mth.lerp(tx, v01, v11));
        float start = AirborneConfig.VALUES.fogStart.get().floatValue();
        float max = AirborneConfig.VALUES.fogMax.get().floatValue();
        // The max <= start check also keeps the division below from using zero or a negative
        // range.
        if (pollution <= start || max <= start) {
            return 0.0f;
        }

        return Mth.clamp((pollution - start) / (max - start), 0.0f, 1.0f);
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            smoothedSeverity = 0f;
            return;
        }

        float strength = AirborneClientConfig.VALUES.fogStrength.get().floatValue();
        float target = Math.min(1.0f, rawLocalNormalized() * strength);
        // Severity rises faster (9% of the gap per tick) than it clears (5%).
        float lerp = target > smoothedSeverity ? 0.09f : 0.05f;
        smoothedSeverity += (target - smoothedSeverity) * lerp;

        // Snaps to exactly 0 so the handlers' 0.01 thresholds switch them off fully.
        if (smoothedSeverity < 0.002f && target < 0.002f) {
            smoothedSeverity = 0f;
        }
    }

    @SubscribeEvent
    public static void fog(ViewportEvent.RenderFog event) {
        float s = skyCrush();
        if (s <= 0.01f) {
            return;
        }

        // Pull the fog planes in toward a few blocks as local smog thickens.
        float far = Mth.lerp(s, event.getFarPlaneDistance(), 6f);
        float near = Mth.lerp(s, event.getNearPlaneDistance(), 0.25f);
        event.setFarPlaneDistance(far);
        // Near is kept at most 35% of far: at s = 1, far is 6 and near is min(0.25, 2.1) = 0.25.
        event.setNearPlaneDistance(Math.min(near, far * 0.35f));
        event.setFogShape(FogShape.SPHERE);
        // In NeoForge the changed fog planes and shape take effect only when RenderFog is
        // cancelled.
        event.setCanceled(true);
    }

    @SubscribeEvent
    public static void color(ViewportEvent.ComputeFogColor event) {
        float s = skyCrush();
        if (s <= 0.01f) {
            return;
        }

        // The haze colour itself moves toward near-black as severity rises, so thick smog is both
        // closer and darker.
        float hazeR = Mth.lerp(s, 0.18f, 0.008f);
        float hazeG = Mth.lerp(s, 0.17f, 0.008f);
        float hazeB = Mth.lerp(s, 0.15f, 0.007f);
        event.setRed(Mth.lerp(s, event.getRed(), hazeR));
        event.setGreen(Mth.lerp(s, event.getGreen(), hazeG));
        event.setBlue(Mth.lerp(s, event.getBlue(), hazeB));
    }
}
