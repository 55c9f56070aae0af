/*
 * Defines the client-only visual settings in one "visuals" section: how fast local pollution
 * becomes murk, how dark interior smog gets, and how far smog volumes are drawn. The static block
 * builds Values against the builder before it calls build(), so every entry is defined before SPEC
 * is produced. Code reads the live numbers through VALUES.
 */
package com.evrato.pollution.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AirborneClientConfig {
    public static final ModConfigSpec SPEC;
    public static final Values VALUES;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        VALUES = new Values(b);
        SPEC = b.build();
    }

    public static final class Values {
        public final ModConfigSpec.DoubleValue fogStrength;
        public final ModConfigSpec.DoubleValue interiorMurk;
        public final ModConfigSpec.IntValue cloudRenderDistanceChunks;

        Values(ModConfigSpec.Builder b) {
            // push and pop bracket these entries, so their full keys are visuals.fogStrength,
            // visuals.interiorMurk and visuals.cloudRenderDistanceChunks.
            b.push("visuals");
            fogStrength = b.comment("Scales how quickly local pollution becomes full murk (1.0 = match shared fog thresholds).")
                    .defineInRange("fogStrength", 1.0, 0.0, 2.0);
            interiorMurk = b.comment("How hard interior smog crushes sky + fog toward midnight. 1.0 = coal-black night; block lights still shine.")
                    .defineInRange("interiorMurk", 1.0, 0.0, 1.5);
            cloudRenderDistanceChunks = b.comment("How far (in chunks) soft smog volumes are drawn. Independent of vanilla chunk render distance; raise with Distant Horizons.")
                    .defineInRange("cloudRenderDistanceChunks", 80, 16, 160);
            b.pop();
        }
    }

    private AirborneClientConfig() {
    }
}
