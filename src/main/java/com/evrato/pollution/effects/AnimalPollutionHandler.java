/*
 * Every configured number of ticks, reads the pollution score at each server-side animal's block
 * and may randomly end its breeding readiness or deal it damage.
 */
package com.evrato.pollution.effects;

import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.config.AirborneConfig;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.animal.Animal;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.EntityTickEvent;

public final class AnimalPollutionHandler {
    private AnimalPollutionHandler() {}

    @SubscribeEvent
    public static void tick(EntityTickEvent.Post event) {
        if (!(event.getEntity() instanceof Animal animal) || !(animal.level() instanceof ServerLevel level)) return;
        int interval = AirborneConfig.VALUES.animalCheckTicks.get();
        if (animal.tickCount % interval != 0) return;
        float score = PollutionAPI.environmentalHealth(level, animal.blockPosition()).score();
        // Above 0.65, an animal ready to breed loses love mode with chance score/4; a score of 0.8
        // gives 20%.
        if (score > 0.65F && animal.isInLove() && level.random.nextFloat() < score * 0.25F) animal.resetLove();
        // Above 0.85, the chance of one point of generic damage is the score times the configured
        // factor; 0.9 × 0.1 gives 9%.
        if (score > 0.85F && level.random.nextFloat() < score * AirborneConfig.VALUES.animalDamage.get()) animal.hurt(level.damageSources().generic(), 1.0F);
    }
}
