/*
 * Runs one server tick of the pollution field in a fixed order. First, active sources inject
 * through GaussianKernel. Next, DiffusionSolver spreads the result. Then each cell goes through
 * natural and API sink absorption, pruning and state updates. Finally the field is pruned and the
 * world data marked dirty. Diffusion therefore sees this tick's emissions, and sinks act on
 * post-diffusion values. Cells become ACTIVE when fed or rained on, DECAYING after 2400 ticks
 * without activity, and SETTLED once empty.
 */
package com.evrato.pollution.sim;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.api.PollutionSink;
import com.evrato.pollution.api.PollutionSource;
import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.core.PollutionCell;
import com.evrato.pollution.core.PollutionWorldData;
import com.evrato.pollution.core.RegionState;
import com.evrato.pollution.sink.NaturalSinkEstimator;
import com.evrato.pollution.source.PollutionSourceRegistry;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/**
 * One server update of the pollution field.
 * Source injection, diffusion, sink decay, state transitions and cleanup
 * happen in a single ordered pass.
 */
public final class PollutionSimulation {

    /**
     * Held for the life of the simulation so its per-chunk cache carries across steps.
     */
    private final NaturalSinkEstimator sinks = new NaturalSinkEstimator();

    public NaturalSinkEstimator naturalSinks() { return sinks; }

    public void step(ServerLevel level, PollutionWorldData data, PollutionSourceRegistry sources) {
        AirborneConfig.Values config = AirborneConfig.VALUES;
        long time = level.getGameTime();
        boolean raining = level.isRaining();

        // Emission comes first in the tick.
        for (PollutionSource source : sources.activeSources()) {
            // The shift turns block coordinates into chunk coordinates and rounds toward negative
            // infinity, so block -1 maps to chunk -1.
            int cx = source.position().getX() >> 4;
            int cz = source.position().getZ() >> 4;
            float mult = config.emissionMultiplier.get().floatValue();
            EmissionRates rates = source.emissionRates().scale(mult);
            GaussianKernel.apply(data.field(), cx, cz, rates,
                    source.sigmaChunks(), source.maxRadiusChunks());
            // The source's center chunk is marked active.
            PollutionCell center = data.field().getOrCreate(cx, cz);
            center.state(RegionState.ACTIVE);
            center.lastActiveTick(time);
        }

        // Runs after all emissions, so this tick's injected pollution already spreads.
        DiffusionSolver.step(data.field(),
                config.diffusion.get().floatValue(),
                data.wind(),
                config.artificialWindThreshold.get(),
                time);

        // Walks a copy taken after diffusion, so cells created by diffusion are included.
        for (Map.Entry<Long, PollutionCell> entry : new ArrayList<>(data.field().entries())) {
            int x = ChunkPos.getX(entry.getKey());
            int z = ChunkPos.getZ(entry.getKey());
            PollutionCell cell = entry.getValue();
            // Empty settled cells skip sink sampling entirely.
            if (cell.state() == RegionState.SETTLED && cell.isEmpty()) continue;

            // Rain reactivates non-empty cells and refreshes their tick, which keeps them from
            // reaching DECAYING while it rains.
            if (raining && !cell.isEmpty() && cell.state() != RegionState.ACTIVE) {
                cell.state(RegionState.ACTIVE);
                cell.lastActiveTick(time);
            }

            if (!cell.isEmpty()) {
                // The block scan is reused until sinkCacheTicks have passed.
                NaturalSinkEstimator.Estimate estimate = sinks.estimate(
                        level, x, z, config.sinkCacheTicks.get());
                SinkEvaluator.absorb(cell, estimate, raining);
                // API sinks run after natural absorption, so they see the already reduced amount.
                applyApiSinks(cell, x, z, raining);
            }

            // Pruning happens before the state decision, so near-zero leftovers count as empty and
            // settle.
            cell.clampAndPrune(config.epsilon.get().floatValue());
            if (cell.isEmpty()) {
                cell.state(RegionState.SETTLED);
            } else if (time - cell.lastActiveTick() > 2400L) {
                cell.state(RegionState.DECAYING);
            }
        }
        data.field().pruneEmpty(config.epsilon.get().floatValue());
        data.setDirty();
    }

    private static void applyApiSinks(PollutionCell cell, int chunkX, int chunkZ, boolean raining) {
        if (PollutionAPI.sinks().isEmpty()) return;
        ChunkPos chunk = new ChunkPos(chunkX, chunkZ);
        // Read once before the loop, so every sink is asked about the same amount even though each
        // subtracts its own result.
        EmissionRates present = cell.rates();
        for (PollutionSink sink : PollutionAPI.sinks()) {
            EmissionRates absorbed = sink.absorption(chunk, present, raining);
            // A null or empty answer leaves the cell unchanged.
            if (absorbed != null && !absorbed.isEmpty()) cell.add(-absorbed.get());
        }
    }
}
