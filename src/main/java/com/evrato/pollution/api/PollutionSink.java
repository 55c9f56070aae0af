package com.evrato.pollution.api;

import net.minecraft.world.level.ChunkPos;

/** External system that removes part of the world pollution field. */
@FunctionalInterface
public interface PollutionSink {
    EmissionRates absorption(ChunkPos chunk, EmissionRates local, boolean raining);
}
