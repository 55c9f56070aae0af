/*
 * Darkens the client's sky brightness, sky colour and cloud colour while pollution smog is heavy,
 * by rewriting the return value of three client level getters. Each hook reads the crush factor
 * from PollutionFogHandler.skyCrush() on every call and leaves the result unchanged when that
 * factor is 0.01 or less. Otherwise it blends the original result toward a dark target, using the
 * crush factor as the blend weight.
 */
package com.evrato.pollution.mixin;

import com.evrato.pollution.client.PollutionFogHandler;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Extends {@link PollutionFogHandler}'s smog sky-crush to the rendered sky, so
 * heavy pollution darkens the sky and clouds overhead too.
 * The crush amount is read here at render time.
 */
@Mixin(ClientLevel.class)
public abstract class ClientLevelMixin {

    /**
     * Darkness floor for getSkyDarken; for example, vanilla 0.8 with crush 0.5 gives lerp to 0.8 +
     * 0.5 * (0.05 - 0.8) = 0.425.
     */
    private static final float MIDNIGHT_SKY_DARKEN = 0.05f;
    /**
     * Near-black, slightly blue colours that the sky and the clouds reach when crush is 1.
     */
    private static final Vec3 COAL_SKY = new Vec3(0.012, 0.012, 0.014);
    private static final Vec3 COAL_CLOUD = new Vec3(0.02, 0.02, 0.022);

    @Inject(method = "getSkyDarken", at = @At("RETURN"), cancellable = true)
    private void airborne$smogSkyDarken(float partialTick, CallbackInfoReturnable<Float> cir) {
        float crush = PollutionFogHandler.skyCrush();
        // Below this tiny crush the blend would be invisible, so the value from the game is kept
        // as it is.
        if (crush <= 0.01f) {
            return;
        }
        float vanilla = cir.getReturnValue();
        // Taking the minimum means the blend can only lower the value, so a sky that is already
        // darker than the floor is never brightened.
        float target = Math.min(vanilla, MIDNIGHT_SKY_DARKEN);
        cir.setReturnValue(Mth.lerp(crush, vanilla, target));
    }

    @Inject(method = "getSkyColor", at = @At("RETURN"), cancellable = true)
    private void airborne$smogSkyColor(Vec3 pos, float partialTick, CallbackInfoReturnable<Vec3> cir) {
        float crush = PollutionFogHandler.skyCrush();
        if (crush <= 0.01f) {
            return;
        }
        Vec3 vanilla = cir.getReturnValue();
        // Vec3.lerp gives vanilla + (COAL_SKY - vanilla) * crush for each channel.
        cir.setReturnValue(vanilla.lerp(COAL_SKY, crush));
    }

    @Inject(method = "getCloudColor", at = @At("RETURN"), cancellable = true)
    private void airborne$smogCloudColor(float partialTick, CallbackInfoReturnable<Vec3> cir) {
        float crush = PollutionFogHandler.skyCrush();
        if (crush <= 0.01f) {
            return;
        }
        Vec3 vanilla = cir.getReturnValue();
        cir.setReturnValue(vanilla.lerp(COAL_CLOUD, crush));
    }
}
