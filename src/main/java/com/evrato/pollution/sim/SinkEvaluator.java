package com.evrato.pollution.sim;

import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.core.PollutionCell;
import com.evrato.pollution.sink.NaturalSinkEstimator;

/**
 * Removes pollution from a cell according to its natural sink capacity,
 * measured in furnace emission units. Rain boosts absorption; it is not a
 * requirement for absorption.
 */
public final class SinkEvaluator {

    private SinkEvaluator() {}

    public static void absorb(PollutionCell cell, NaturalSinkEstimator.Estimate sink, boolean rain) {
        AirborneConfig.Values cfg = AirborneConfig.VALUES;
        float capacity = sink.furnaceOffsetCapacity(
                cfg.leavesPerTree.get(),
                cfg.treesForFurnaceSink.get(),
                cfg.waterBlocksForFurnace.get(),
                cfg.grassBlocksForFurnace.get());
        float furnaceUnit = cfg.furnaceEmission.get().floatValue();
        float absorb = furnaceUnit * Math.max(0f, capacity);
        if (rain) {
            absorb *= cfg.rainSinkBoost.get().floatValue();
            absorb += cell.get() * 0.12f;
        }
        if (absorb <= 0) return;
        cell.set(Math.max(0f, cell.get() - absorb));
    }
}
