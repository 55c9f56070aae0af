/*
 * Registers pollution sources for running engines, lit coke ovens and active blast furnace
 * outputs. refresh precomputes a blaze unit from furnace emission and the blaze burner multiplier.
 * scan turns each qualifying block entity into a source whose rate is built from these values.
 * Every source id found is collected and compared with the chunk's previous set in CHUNK_SOURCES,
 * and ids no longer present are unregistered.
 */
package com.evrato.pollution.integration.tfmg;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.integration.ChunkScanHelper;
import com.evrato.pollution.integration.DimensionProjection;
import com.evrato.pollution.source.RegisteredSource;
import com.evrato.pollution.source.SourceCategory;
import com.drmangotea.tfmg.content.engines.base.AbstractEngineBlockEntity;
import com.drmangotea.tfmg.content.engines.fuels.FuelType;
import com.drmangotea.tfmg.content.machinery.metallurgy.blast_furnace.BlastFurnaceOutputBlockEntity;
import com.drmangotea.tfmg.content.machinery.metallurgy.coke_oven.CokeOvenBlockEntity;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public final class TfmgIntegration {
    private static final Map<String, Set<ResourceLocation>> CHUNK_SOURCES = new ConcurrentHashMap<>();

    private TfmgIntegration() {
    }

    public static void init() {
        // Nothing to set up; TFMG emitters are found by scanning in refresh.
    }

    public static void refresh(MinecraftServer server) {
        final float sigma = AirborneConfig.VALUES.defaultSigma.get().floatValue();
        final int radius = AirborneConfig.VALUES.maxSourceRadius.get();
        final float furnace = AirborneConfig.VALUES.furnaceEmission.get().floatValue();
        // The blaze unit is furnace emission scaled by the blaze burner multiplier; coke ovens
        // emit 3 units and blast furnaces 10.
        final float blazeUnit = furnace * AirborneConfig.VALUES.blazeBurnerMultiplier.get().floatValue();
        ChunkScanHelper.forTrackedChunks(server, 12, (level, chunk) -> scan(level, chunk, sigma, radius, furnace, blazeUnit));
    }

    private static void scan(ServerLevel level, LevelChunk chunk, float sigma, int radius, float furnaceRate, float blazeUnit) {
        String key = ChunkScanHelper.chunkKey(level.dimension(), chunk.getPos().toLong() ^ 0x74666d67L);
        Set<ResourceLocation> seen = new HashSet<>();

        for (BlockEntity be : chunk.getBlockEntities().values()) {
            // Projection runs for every block entity before its type is checked, and a null result
            // skips the entity whatever its type.
            DimensionProjection.Projected projected = DimensionProjection.project(level, be.getBlockPos());
            if (projected == null) {
                continue;
            }
            BlockPos pos = projected.pos();

            if (be instanceof AbstractEngineBlockEntity engine) {
                // Engines that cannot work, or that turn slower than 1 rpm in either direction,
                // emit nothing this pass.
                if (!engine.canWork() || Math.abs(engine.rpm) < 1.0F) {
                    continue;
                }

                // The speed scale is absolute rpm over 120, clamped to 0.35 through 2.5: rpm 30
                // gives 0.35, rpm 240 gives 2.0 and rpm 600 gives 2.5. With a fuel multiplier of
                // 1.8 and a furnace rate of 1, rpm 240 emits 1.8 times 2.0 times 1.8, about 6.5.
                float scale = Math.max(0.35F, Math.min(2.5F, Math.abs(engine.rpm) / 120.0F));
                float fuelMult = fuelMultiplier(engine);

                ResourceLocation id = id("engine", pos);
                seen.add(id);
                PollutionAPI.registerSource(new RegisteredSource(
                        id,
                        pos,
                        new EmissionRates(furnaceRate * 1.8F * scale * fuelMult),
                        SourceCategory.ENGINE,
                        sigma,
                        radius));
            } else if (be instanceof CokeOvenBlockEntity oven) {
                // Only the controller block of a coke oven registers, and only while its timer is
                // positive. A failed reflective read returns -1 and so registers nothing.
                if (oven.isController() && cokeOvenTimer(oven) > 0) {
                    ResourceLocation id = id("coke_oven", pos);
                    seen.add(id);
                    PollutionAPI.registerSource(new RegisteredSource(
                            id,
                            pos,
                            new EmissionRates(blazeUnit * 3.0F),
                            SourceCategory.COKE_OVEN,
                            sigma,
                            radius));
                }
            } else if (be instanceof BlastFurnaceOutputBlockEntity blast) {
                if (blast.timer > 0) {
                    ResourceLocation id = id("blast_furnace", pos);
                    seen.add(id);
                    // Blast furnaces use a radius of at least 8, even when the configured maximum
                    // is smaller.
                    PollutionAPI.registerSource(new RegisteredSource(
                            id,
                            pos,
                            new EmissionRates(blazeUnit * 10.0F),
                            SourceCategory.BLAST_FURNACE,
                            sigma,
                            Math.max(radius, 8)));
                }
            }
        }

        Set<ResourceLocation> previous = CHUNK_SOURCES.getOrDefault(key, Set.of());
        for (ResourceLocation old : previous) {
            if (!seen.contains(old)) {
                PollutionAPI.unregisterSource(old);
            }
        }
        CHUNK_SOURCES.put(key, seen);
    }

    /**
     * Reads the oven's declared timer field by reflection, and returns -1 if the field is missing
     * or cannot be read.
     */
    private static int cokeOvenTimer(CokeOvenBlockEntity oven) {
        try {
            Field field = CokeOvenBlockEntity.class.getDeclaredField("timer");
            field.setAccessible(true);
            return field.getInt(oven);
        } catch (ReflectiveOperationException ignored) {
            return -1;
        }
    }

    /**
     * Maps the lowercased name of the fuel type to an emission factor by substring, checked in
     * order. No fuel gives 1.0, ethanol or biodiesel 1.1, lava, naphtha or diesel 2.4, and
     * gasoline, petrol or kerosene 1.8. Anything else, or any throw, gives 1.5.
     */
    private static float fuelMultiplier(AbstractEngineBlockEntity engine) {
        try {
            FuelType type = engine.getFuelType();
            if (type == null) {
                return 1.0F;
            }
            String name = type.toString().toLowerCase();
            // Biodiesel is tested before diesel because its name also contains diesel and would
            // otherwise get 2.4.
            if (name.contains("ethanol") || name.contains("biodiesel")) {
                return 1.1F;
            }
            if (name.contains("lava") || name.contains("naphtha") || name.contains("diesel")) {
                return 2.4F;
            }
            if (name.contains("gasoline") || name.contains("petrol") || name.contains("kerosene")) {
                return 1.8F;
            }
            return 1.5F;
        } catch (Throwable ignored) {
            return 1.5F;
        }
    }

    /**
     * Builds ids from the kind and the projected coordinates, so each position yields one stable
     * id per kind across scans.
     */
    private static ResourceLocation id(String kind, BlockPos pos) {
        return ResourceLocation.fromNamespaceAndPath(
                "airborne",
                "tfmg_" + kind + "_" + pos.getX() + "_" + pos.getY() + "_" + pos.getZ());
    }
}
