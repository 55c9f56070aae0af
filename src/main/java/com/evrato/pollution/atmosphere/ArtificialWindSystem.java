/*
 * Turns wind contributors into per-chunk horizontal wind vectors. coneInfluence weights each
 * contributor's effect on a chunk, and its reach grows with thrust through maxRangeBlocks and with
 * altitude through altitudeRangeScale. combine then sums the unit directions, each scaled by
 * capped thrust and influence.
 */
package com.evrato.pollution.atmosphere;

import com.evrato.pollution.api.WindContributor;
import com.evrato.pollution.config.AirborneConfig;

import java.util.Collection;

/** Convenience calculations for atmospheric emitters. */
public final class ArtificialWindSystem {
    private ArtificialWindSystem() {}

    public record Wind(double x, double z) {
        public double strength() { return Math.hypot(x, z); }
    }

    /** Jet influence range grows with altitude, up to 1.65x at the global altitude. */
    public static double altitudeRangeScale(double altitude) {
        double local = AirborneConfig.VALUES.artificialLocalAltitude.get();
        double global = AirborneConfig.VALUES.artificialGlobalAltitude.get();
        if (altitude <= local) return 1.0;
        if (altitude >= global) return 1.65;
        // With local 100 and global 300, an altitude of 200 gives t = 0.5 and a scale of 1.325.
        double t = (altitude - local) / Math.max(1.0, global - local);
        return 1.0 + t * 0.65;
    }

    /** 0 = purely local wind, 1 = global wind pattern at very high altitude. */
    public static double globalFraction(double altitude, double localAlt, double globalAlt) {
        if (altitude <= localAlt) return 0.0;
        if (altitude >= globalAlt) return 1.0;
        return (altitude - localAlt) / Math.max(1.0, globalAlt - localAlt);
    }

    public static double maxRangeBlocks(double thrust) {
        double t = Math.abs(thrust);
        // Range grows with the square root of thrust. Thrust 100 gives 52 + 10 * 10 = 152 blocks,
        // and the 280 cap is reached at a thrust of about 520.
        return Math.min(280D, 52D + Math.sqrt(t) * 10D);
    }

    /** Directional cone — thrust pushes air in a focused stream, not a circular blob. */
    public static double coneInfluence(WindContributor c, int chunkX, int chunkZ) {
        double fx = c.position().x;
        double fz = c.position().z;
        // Distances are measured to the chunk's centre: chunk 2 spans x 32 to 47, so its centre x
        // is 40.
        double cx = (chunkX << 4) + 8;
        double cz = (chunkZ << 4) + 8;
        double relX = cx - fx;
        double relZ = cz - fz;
        // The offset is projected onto the unit direction and its normal. Because axial takes the
        // absolute value, the cone reaches chunks behind the emitter as well as ahead of it.
        double along = relX * c.dx() + relZ * c.dz();
        double perp = Math.abs(relX * -c.dz() + relZ * c.dx());
        double axial = Math.abs(along);
        if (axial < 1D && perp <= 3.5D) return 1D;
        double range = maxRangeBlocks(c.thrust()) * altitudeRangeScale(c.altitude());
        if (axial > range) return 0D;
        // The cone widens 0.62 blocks per block of distance, and influence falls off quadratically
        // both along the axis and toward the edge. For example, axial 50, range 100 and perp 17
        // give halfWidth 34.5, edge ≈ 0.507, falloff 0.5 and influence ≈ 0.064.
        double halfWidth = 3.5D + axial * 0.62D;
        if (perp > halfWidth) return 0D;
        double edge = 1D - perp / halfWidth;
        double falloff = 1D - axial / range;
        return falloff * falloff * edge * edge;
    }

    public static Wind combine(Collection<WindContributor> contributors, double threshold, int chunkX, int chunkZ) {
        double x = 0D;
        double z = 0D;
        for (WindContributor contributor : contributors) {
            if (contributor.thrust() < threshold) continue;
            double influence = coneInfluence(contributor, chunkX, chunkZ);
            if (influence <= 0.000001D) continue;
            // Thrust above 400 adds no more push, though the range keeps growing to its own cap.
            double power = Math.min(contributor.thrust(), 400D) * influence * 0.64D;
            x += contributor.dx() * power;
            z += contributor.dz() * power;
        }
        return new Wind(x, z);
    }

    /** @deprecated use {@link #combine(Collection, double, int, int)} */
    @Deprecated
    public static Wind combine(Collection<WindContributor> contributors, double threshold, int chunkX, int chunkZ,
                               boolean global) {
        if (global) return new Wind(0D, 0D);
        return combine(contributors, threshold, chunkX, chunkZ);
    }
}
