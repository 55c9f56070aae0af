/*
 * Applies heavy-smog effects once pollution reaches the extreme threshold, which is 55% of the
 * configured fogMax. Daytime monster spawn position checks are forced to succeed at or above that
 * threshold. Monsters finalized in such pollution during the day are made persistent. Every 40
 * ticks, random positions near each overworld player are sampled, and any daylight detector found
 * where pollution is at least 60% of the threshold has its power capped.
 */
package com.evrato.pollution.effects;

import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.config.AirborneConfig;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.block.DaylightDetectorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.FinalizeSpawnEvent;
import net.neoforged.neoforge.event.entity.living.MobSpawnEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class SmogLightingSystem {
    private SmogLightingSystem() {}

    private static float extremeThreshold() {
        return AirborneConfig.VALUES.fogMax.get().floatValue() * 0.55F;
    }

    /**
     * Severity ramps from 0 at the threshold to 1 at 1.35 times the threshold, and the divisor is
     * never below 1. With a threshold of 100, pollution of 117.5 gives severity 0.5,
     * Math.round(7.5) = 8, and a light level of 15-8 = 7.
     */
    public static int effectiveSkyLight(int vanillaLight, float pollution, float extremeThreshold) {
        if (pollution <= extremeThreshold || extremeThreshold <= 0f) return vanillaLight;
        float severity = Math.min(1f, (pollution - extremeThreshold) / Math.max(1f, extremeThreshold * 0.35f));
        return Math.max(0, vanillaLight - Math.round(severity * 15f));
    }

    @SubscribeEvent
    public static void allowDaySpawns(MobSpawnEvent.PositionCheck event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof Monster)) return;
        // At night the vanilla spawn check is left untouched.
        if (!level.isDay()) return;

        float pollution = PollutionAPI.pollutionAt(level, event.getEntity().blockPosition());
        if (pollution < extremeThreshold()) return;

        // SUCCEED overrides the normal position check, including its darkness requirement.
        event.setResult(MobSpawnEvent.PositionCheck.Result.SUCCEED);
    }

    @SubscribeEvent
    public static void allowNightSpawns(FinalizeSpawnEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        if (!(event.getEntity() instanceof Monster)) return;

        float pollution = PollutionAPI.pollutionAt(level, BlockPos.containing(event.getX(), event.getY(), event.getZ()));
        if (pollution < extremeThreshold()) return;

        // Making the mob persistent keeps a daytime smog monster from being despawned.
        if (event.getEntity() instanceof Mob mob && level.isDay()) {
            mob.setPersistenceRequired();
        }
    }

    @SubscribeEvent
    public static void crushDaylightSensors(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != ServerLevel.OVERWORLD) return;
        if (level.getGameTime() % 40L != 0L) return;

        float threshold = extremeThreshold();
        for (ServerPlayer player : level.players()) {
            BlockPos origin = player.blockPosition();
            for (int i = 0; i < 12; i++) {
                // Twelve random positions are sampled per player, within ±20 blocks horizontally
                // and ±4 blocks vertically.
                BlockPos pos = origin.offset(level.random.nextInt(41) - 20, level.random.nextInt(9) - 4, level.random.nextInt(41) - 20);
                if (!(level.getBlockState(pos).getBlock() instanceof DaylightDetectorBlock)) continue;

                float pollution = PollutionAPI.pollutionAt(level, pos);
                // Between 60% and 100% of the threshold, effectiveSkyLight returns 15, so the min
                // below still caps the power at 2.
                if (pollution < threshold * 0.60F) continue;

                int power = effectiveSkyLight(15, pollution, threshold);
                BlockState state = level.getBlockState(pos);
                if (state.hasProperty(DaylightDetectorBlock.POWER)) {
                    // Flag 3 notifies neighbours and sends the change to clients.
                    level.setBlock(pos, state.setValue(DaylightDetectorBlock.POWER, Math.min(power, 2)), 3);
                }
            }
        }
    }
}
