/*
 * Declares the shared server-side tuning spec. It covers simulation timing and spread, per-source
 * emission amounts, natural and propeller-driven wind, natural sinks, and the thresholds and
 * chance scales for haze and damage. The static block builds Values against one builder and only
 * then calls build(), so SPEC holds every entry the constructor defines. Each section is opened
 * with push and closed with pop, and the chained pop().push switches sections in one call. Other
 * code reads live values through VALUES.
 */
package com.evrato.pollution.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public final class AirborneConfig {
    public static final ModConfigSpec SPEC;
    public static final Values VALUES;

    static {
        ModConfigSpec.Builder b = new ModConfigSpec.Builder();
        // VALUES has to be built first, because build() only captures entries already defined on
        // the builder.
        VALUES = new Values(b);
        SPEC = b.build();
    }

    public static final class Values {
        /**
         * Field names differ from stored keys; for example, simulationInterval is read from
         * simulation.intervalTicks. The key strings decide what a config file matches, so renaming
         * a field keeps existing files working, but renaming a key string does not.
         */
        public final ModConfigSpec.IntValue simulationInterval;
        public final ModConfigSpec.IntValue maxSourceRadius;
        public final ModConfigSpec.IntValue sinkCacheTicks;
        public final ModConfigSpec.IntValue artificialLocalAltitude;
        public final ModConfigSpec.IntValue artificialGlobalAltitude;
        public final ModConfigSpec.IntValue leavesPerTree;
        public final ModConfigSpec.IntValue waterBlocksForFurnace;
        public final ModConfigSpec.IntValue grassBlocksForFurnace;
        public final ModConfigSpec.IntValue treesForFurnaceSink;
        public final ModConfigSpec.DoubleValue defaultSigma;
        public final ModConfigSpec.DoubleValue diffusion;
        public final ModConfigSpec.DoubleValue naturalWind;
        public final ModConfigSpec.DoubleValue artificialWindThreshold;
        public final ModConfigSpec.DoubleValue epsilon;
        public final ModConfigSpec.DoubleValue rainSinkBoost;
        public final ModConfigSpec.DoubleValue vegetationDamage;
        public final ModConfigSpec.DoubleValue fogStart;
        public final ModConfigSpec.DoubleValue fogMax;
        public final ModConfigSpec.IntValue clientSyncRadiusChunks;
        public final ModConfigSpec.DoubleValue furnaceEmission;
        public final ModConfigSpec.DoubleValue blazeBurnerMultiplier;
        public final ModConfigSpec.DoubleValue lavaEmission;
        public final ModConfigSpec.DoubleValue campfireEmission;
        public final ModConfigSpec.DoubleValue emissionMultiplier;
        public final ModConfigSpec.DoubleValue healthThreshold;
        public final ModConfigSpec.DoubleValue exposureRecovery;
        public final ModConfigSpec.IntValue animalCheckTicks;
        public final ModConfigSpec.DoubleValue animalDamage;
        public final ModConfigSpec.DoubleValue cropDamage;

        Values(ModConfigSpec.Builder b) {
            b.push("simulation");
            simulationInterval = b.comment("Ticks between pollution simulation steps. Higher = slower buildup.")
                    .defineInRange("intervalTicks", 200, 20, 2400);
            defaultSigma = b.comment("Gaussian spread radius in chunks. Mass is normalized so total emission equals furnacePerStep.")
                    .defineInRange("defaultSigmaChunks", 1.75D, 0.25D, 16.0D);
            maxSourceRadius = b.defineInRange("maxSourceRadiusChunks", 6, 1, 64);
            diffusion = b.comment("Base isotropic bleed between neighboring chunks each step (wind adds mild advection).")
                    .defineInRange("diffusion", 0.06D, 0.0D, 0.5D);
            // The floor of one millionth keeps epsilon strictly positive; it can never be
            // configured to zero.
            epsilon = b.defineInRange("epsilon", 0.01D, 1.0E-6D, 1.0D);
            b.pop().push("emissions");
            // Going by the entry comments, one furnace at default settings adds 1.5 × 1.5 = 2.25
            // per step.
            emissionMultiplier = b.comment("Global multiplier applied to every pollution source each sim step.")
                    .defineInRange("globalMultiplier", 1.5D, 0.1D, 20.0D);
            furnaceEmission = b.comment("Total pollution mass added per sim step from one active furnace (before globalMultiplier).")
                    .defineInRange("furnacePerStep", 1.5D, 0.01D, 100.0D);
            blazeBurnerMultiplier = b.defineInRange("blazeBurnerMultiplier", 3.0D, 1.0D, 20.0D);
            lavaEmission = b.comment("Per sampled sky-exposed lava block per step (before globalMultiplier).")
                    .defineInRange("lavaPerStep", 2.0D, 0.1D, 50.0D);
            campfireEmission = b.defineInRange("campfirePerStep", 0.3D, 0.01D, 10.0D);
            b.pop().push("wind");
            naturalWind = b.defineInRange("naturalStrength", 0.12D, 0.0D, 4.0D);
            artificialWindThreshold = b.comment("Minimum Sable propeller thrust to affect pollution wind. Fans push in a bidirectional cone, not a world-wide field.")
                    .defineInRange("artificialThreshold", 16.0D, 0.0D, 100000.0D);
            artificialLocalAltitude = b.comment("At/below this Y, fan cones stay compact.")
                    .defineInRange("localAltitude", 70, -64, 400);
            artificialGlobalAltitude = b.comment("At/above this Y, fan cones reach ~1.65× farther (still capped, never map-wide).")
                    .defineInRange("globalAltitude", 200, -64, 1000);
            b.pop().push("sinks");
            b.comment("Nature absorbs industry. Forest and grassland are soft-capped toward a shared baseline so neither extreme dominates.");
            treesForFurnaceSink = b.comment("Trees worth of leaves needed for ~1 furnace of forest sink (before soft-cap). Higher = forest less OP.")
                    .defineInRange("treesForFurnace", 8, 1, 50);
            leavesPerTree = b.defineInRange("leafBlocksPerTree", 40, 5, 500);
            waterBlocksForFurnace = b.defineInRange("waterBlocksForFurnace", 100, 10, 2000);
            grassBlocksForFurnace = b.comment("Grass columns for ~1 furnace of plains sink (before soft-cap). Lower = grassland stronger.")
                    .defineInRange("grassBlocksForFurnace", 100, 10, 2000);
            // Going by the entry comment, the default 3.0 triples natural sinks while it rains,
            // and 0 is within range.
            rainSinkBoost = b.comment("Rain multiplies natural sinks and also washes a % of the cell each step.")
                    .defineInRange("rainBoost", 3.0D, 0.0D, 20.0D);
            // 6000 ticks is five minutes, and the range runs from one second up to 120000 ticks,
            // which is 100 minutes.
            sinkCacheTicks = b.defineInRange("cacheTicks", 6000, 20, 120000);
            b.pop().push("effects");
            vegetationDamage = b.comment("Chance scale for grass/leaf death once over the tipping point.")
                    .defineInRange("vegetationDamageScale", 0.22D, 0.0D, 1.0D);
            // Server and client both read this scale. With the defaults, haze begins at 18,
            // vegetation starts failing above 40 and full smog arrives at 110.
            fogStart = b.comment("Pollution level before visible haze / map tint / client murk begins. Shared scale for server + client.")
                    .defineInRange("fogStartThreshold", 18.0D, 1.0D, 10000.0D);
            fogMax = b.comment("Pollution level for maximum smog / sun-blocking / full interior murk.")
                    .defineInRange("fogMaxThreshold", 110.0D, 10.0D, 50000.0D);
            // At 16 blocks per chunk, the default of 48 chunks covers 768 blocks.
            clientSyncRadiusChunks = b.comment("How far (in chunks) pollution data is synced to clients. Raise for Distant Horizons smog banks.")
                    .defineInRange("clientSyncRadiusChunks", 48, 8, 128);
            // Each threshold is given its own range here; the spec does not tie this value to
            // fogStartThreshold or fogMaxThreshold.
            healthThreshold = b.comment("Tipping point — above this vegetation starts failing.")
                    .defineInRange("poorHealthThreshold", 40.0D, 1.0D, 10000.0D);
            exposureRecovery = b.comment("How quickly player exposure decays when air is clean.")
                    .defineInRange("exposureRecovery", 0.02D, 0.0D, 1.0D);
            // The default of 100 ticks is five seconds between checks for each animal.
            animalCheckTicks = b.comment("Ticks between checks of each animal's air.")
                    .defineInRange("animalCheckTicks", 100, 1, 24000);
            animalDamage = b.comment("Chance scale for an animal in very bad air to take damage at a check.")
                    .defineInRange("animalDamageScale", 0.15D, 0.0D, 1.0D);
            cropDamage = b.comment("Chance scale for a crop in bad air to fail a growth step.")
                    .defineInRange("cropDamageScale", 0.5D, 0.0D, 1.0D);
            b.pop();
        }
    }

    private AirborneConfig() {
    }
}
