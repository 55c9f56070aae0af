/*
 * Moves pollution between chunk-keyed cells for one tick. Each non-empty cell takes a share of its
 * pollution based on configured diffusion, local wind speed and its own concentration. It splits
 * that share over its four horizontal neighbors with wind-biased weights. Losses and gains are
 * first collected in a delta map and applied only after every cell has been read, so the order in
 * which cells are visited does not change the outcome.
 */
package com.evrato.pollution.sim;

import com.evrato.pollution.atmosphere.ArtificialWindSystem;
import com.evrato.pollution.atmosphere.WindField;
import com.evrato.pollution.core.PollutionCell;
import com.evrato.pollution.core.PollutionField;
import com.evrato.pollution.core.RegionState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.ChunkPos;

/**
 * One conservative diffusion/advection exchange over the simulation field.
 * Each box sends part of its pollution toward the four horizontal neighbors,
 * weighted by the local wind.
 */
public final class DiffusionSolver {

    private DiffusionSolver() {}

    public static void step(PollutionField field, float diffusion, WindField windField, double windThreshold, long gameTime) {
        if (field.size() == 0) return;
        List<Map.Entry<Long, PollutionCell>> snapshot = new ArrayList<>(field.entries());
        // Net change per chunk key. A cell that both sends and receives ends up with a single
        // summed value.
        Map<Long, Float> delta = new HashMap<>();

        for (Map.Entry<Long, PollutionCell> entry : snapshot) {
            int x = ChunkPos.getX(entry.getKey());
            int z = ChunkPos.getZ(entry.getKey());
            PollutionCell source = entry.getValue();
            if (source.state() == RegionState.SETTLED && source.isEmpty()) continue;
            float pollution = source.get();
            if (pollution <= 0f) continue;

            ArtificialWindSystem.Wind wind = windField.getWindAt(x, z, windThreshold);
            double wx = wind.x();
            double wz = wind.z();
            double speed = Math.hypot(wx, wz);
            // Higher concentration spreads faster, up to a capped extra share.
            float pressure = Math.min(0.25f, pollution / 5000f);
            // Saturates with wind speed. Speed 0 gives 0 and speed 40 gives 0.5, which adds 0.5 ×
            // 0.35 = 0.175 to the outgoing fraction.
            float advectFrac = (float) (speed / (speed + 40.0));
            // Negative diffusion counts as 0, and the total is capped at 0.55. For example,
            // diffusion 0.1, speed 40 and pollution 1000 (pressure 0.2) give 0.1 + 0.175 + 0.2 =
            // 0.475.
            float amount = Math.min(0.55f, Math.max(0f, diffusion) + advectFrac * 0.35f + pressure);
            if (amount <= 0) continue;

            double[] weights;
            // In near-calm air the four neighbors get equal shares.
            if (speed < 0.01) {
                weights = new double[]{1, 1, 1, 1};
            } else {
                double nx = wx / speed;
                double nz = wz / speed;
                // Weight order matches dx/dz below: +x, -x, +z, -z. With wind along +x (nx = 1),
                // the weights are 2.25, 0.35, 1 and 1. The sum is 4.6, so the +x neighbor gets
                // about 49%, and the 0.35 floor keeps upwind spread above zero.
                weights = new double[]{
                        Math.max(0.35, 1.0 + nx * 1.25),
                        Math.max(0.35, 1.0 - nx * 1.25),
                        Math.max(0.35, 1.0 + nz * 1.25),
                        Math.max(0.35, 1.0 - nz * 1.25)
                };
            }
            double sum = weights[0] + weights[1] + weights[2] + weights[3];
            int[] dx = {1, -1, 0, 0};
            int[] dz = {0, 0, 1, -1};
            float outgoing = pollution * amount;
            // The source loses the whole outgoing amount, which the loop below hands out in
            // proportion to the weights.
            delta.merge(entry.getKey(), -outgoing, Float::sum);
            for (int i = 0; i < 4; i++) {
                float share = (float) (outgoing * weights[i] / sum);
                if (share <= 0f) continue;
                long destKey = ChunkPos.asLong(x + dx[i], z + dz[i]);
                delta.merge(destKey, share, Float::sum);
            }
        }

        // Apply the whole exchange at once. Receiving boxes become active.
        for (Map.Entry<Long, Float> e : delta.entrySet()) {
            int x = ChunkPos.getX(e.getKey());
            int z = ChunkPos.getZ(e.getKey());
            // Neighbors that had no cell yet are created here.
            PollutionCell cell = field.getOrCreate(x, z);
            cell.add(e.getValue());
            // Only a net gain reactivates a cell, so a cell that lost more than it received keeps
            // its state.
            if (e.getValue() > 0) {
                cell.state(RegionState.ACTIVE);
                cell.lastActiveTick(gameTime);
            }
        }
    }
}
