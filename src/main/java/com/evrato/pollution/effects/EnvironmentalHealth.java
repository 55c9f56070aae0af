/*
 * Converts raw pollution into a score, which is pollution divided by the configured
 * healthThreshold, and a six-band status. For example, a threshold of 100 and pollution of 50 give
 * a score of 0.5, which is DEGRADED. A threshold of zero or less always yields score 0 and
 * HEALTHY.
 */
package com.evrato.pollution.effects;

import com.evrato.pollution.config.AirborneConfig;

/** Health scores are pollution relative to the configured health threshold. */
public record EnvironmentalHealth(float pollution, EnvironmentalHealth.Status status) {
    public enum Status { HEALTHY, MODERATE, DEGRADED, POOR, DANGEROUS, ECOLOGICAL_COLLAPSE }

    public static EnvironmentalHealth evaluate(float pollution) {
        double poor = AirborneConfig.VALUES.healthThreshold.get();
        float score = poor <= 0 ? 0f : (float) (pollution / poor);
        Status status = score < 0.15 ? Status.HEALTHY : score < 0.35 ? Status.MODERATE
            : score < 0.6 ? Status.DEGRADED : score < 0.9 ? Status.POOR
            : score < 1.4 ? Status.DANGEROUS : Status.ECOLOGICAL_COLLAPSE;
        return new EnvironmentalHealth(pollution, status);
    }

    /**
     * The score is recomputed from the current config on each call rather than stored, so a
     * changed threshold alters it.
     */
    public float score() {
        double poor = AirborneConfig.VALUES.healthThreshold.get();
        return poor <= 0 ? 0f : (float) (pollution / poor);
    }
}
