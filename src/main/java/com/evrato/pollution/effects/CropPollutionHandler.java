/*
 * Before a crop grows on the server, reads the pollution score at its position and may randomly
 * stop that growth step.
 */
package com.evrato.pollution.effects;

import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.config.AirborneConfig;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.level.block.CropGrowEvent;

public final class CropPollutionHandler {
    private CropPollutionHandler() {}

    @SubscribeEvent
    public static void grow(CropGrowEvent.Pre event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        float score = PollutionAPI.environmentalHealth(level, event.getPos()).score();
        // Scores at or below 0.30 give no chance; a score of 0.8 with factor 1.0 gives 0.5, and
        // the chance is capped at 0.95.
        double chance = Math.min(0.95, Math.max(0.0, score - 0.30) * AirborneConfig.VALUES.cropDamage.get());
        if (level.random.nextDouble() < chance) event.setResult(CropGrowEvent.Pre.Result.DO_NOT_GROW);
    }
}
