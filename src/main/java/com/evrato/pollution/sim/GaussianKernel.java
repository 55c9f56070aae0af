package com.evrato.pollution.sim;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.core.PollutionCell;
import com.evrato.pollution.core.PollutionField;
import com.evrato.pollution.util.FastMath;

/**
 * Distributes an emission source across nearby cells with a Gaussian shape.
 * The kernel is normalized so it injects the source strength once, not once
 * per cell.
 */
public final class GaussianKernel {

    private GaussianKernel() {}

    public static void apply(PollutionField field,
                             int centerX, int centerZ,
                             EmissionRates rates,
                             float sigma, int maxRadius) {
        if (rates.isEmpty() || sigma <= 0 || maxRadius < 0) return;
        int r2 = maxRadius * maxRadius;
        float amount = rates.get();

        // Normalize the Gaussian over the finite emitter disc so the source
        // injects `amount` once.
        float weightSum = 0f;
        for (int dz = -maxRadius; dz <= maxRadius; dz++) {
            for (int dx = -maxRadius; dx <= maxRadius; dx++) {
                int d2 = dx * dx + dz * dz;
                if (d2 > r2) continue;
                weightSum += (float) FastMath.gaussian(d2, sigma);
            }
        }
        if (weightSum <= 0f) return;
        for (int dz = -maxRadius; dz <= maxRadius; dz++) {
            for (int dx = -maxRadius; dx <= maxRadius; dx++) {
                int d2 = dx * dx + dz * dz;
                if (d2 > r2) continue;
                float weight = (float) FastMath.gaussian(d2, sigma);
                if (weight <= 0f) continue;
                PollutionCell cell = field.getOrCreate(centerX + dx, centerZ + dz);
                cell.add(amount * weight / weightSum);
            }
        }
    }
}
