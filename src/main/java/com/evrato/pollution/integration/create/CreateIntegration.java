/*
 * Turns Create blaze burners and vented carbon-dioxide fluid into pollution. A vent adds a one-off
 * amount straight to the overworld pollution cell under the projected vent position. Burners
 * become registered sources, which refresh rebuilds by scanning tracked chunks. Each chunk's scan
 * records the source ids it found, and the next scan of that chunk unregisters any id not found
 * again, so removed, unlit or moved burners drop out.
 */
package com.evrato.pollution.integration.create;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.core.PollutionWorldData;
import com.evrato.pollution.core.RegionState;
import com.evrato.pollution.integration.ChunkScanHelper;
import com.evrato.pollution.integration.DimensionProjection;
import com.evrato.pollution.integration.FuelEmissionFactor;
import com.evrato.pollution.source.RegisteredSource;
import com.evrato.pollution.source.SourceCategory;
import com.simibubi.create.api.effect.OpenPipeEffectHandler;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlock;
import com.simibubi.create.content.processing.burner.BlazeBurnerBlockEntity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.fluids.FluidStack;

public final class CreateIntegration {
    /**
     * Source ids found by the last scan, kept per chunk; a chunk that stops being scanned keeps
     * its entry as it was.
     */
    private static final Map<String, Set<ResourceLocation>> CHUNK_SOURCES = new ConcurrentHashMap<>();
    /**
     * Makes init idempotent, so the provider is registered at most once.
     */
    private static boolean pipeHandlerRegistered;

    private CreateIntegration() {
    }

    public static void init() {
        if (pipeHandlerRegistered) {
            return;
        }
        OpenPipeEffectHandler.REGISTRY.registerProvider(CreateIntegration::handlerFor);
        pipeHandlerRegistered = true;
    }

    private static OpenPipeEffectHandler handlerFor(Fluid fluid) {
        // Null means this provider offers no handler for that fluid.
        return isCarbonDioxide(fluid) ? CreateIntegration::onVent : null;
    }

    private static boolean isCarbonDioxide(Fluid fluid) {
        ResourceLocation key = BuiltInRegistries.FLUID.getKey(fluid);
        if (key == null) {
            return false;
        }
        String path = key.getPath();
        // Matches on the path alone, in any namespace: carbon_dioxide anywhere in the path, or
        // exactly co2.
        return path.contains("carbon_dioxide") || path.equals("co2");
    }

    private static void onVent(Level level, AABB area, FluidStack stack) {
        if (level.isClientSide || stack.isEmpty()) {
            return;
        }
        DimensionProjection.Projected projected = DimensionProjection.project(level, BlockPos.containing(area.getCenter()));
        if (projected == null) {
            return;
        }
        if (!PollutionWorldData.get(projected.overworld()).enabled()) {
            return;
        }
        float furnace = AirborneConfig.VALUES.furnaceEmission.get().floatValue();
        float blazeMult = AirborneConfig.VALUES.blazeBurnerMultiplier.get().floatValue();
        float global = AirborneConfig.VALUES.emissionMultiplier.get().floatValue();

        float blazeUnit = furnace * blazeMult;
        float buckets = stack.getAmount() / 1000.0F;
        // For example, 500 mB with furnace 1.0, blaze multiplier 2.0 and global 1.0 adds 0.5 × 2.0
        // × 5 × 1.0 = 5.0.
        float amount = buckets * blazeUnit * 5.0F * global;
        var data = PollutionWorldData.get(projected.overworld());
        // Shifting by 4 gives chunk coordinates with floor rounding, so x = -1 lands in chunk -1,
        // not 0.
        var cell = data.field().getOrCreate(projected.pos().getX() >> 4, projected.pos().getZ() >> 4);
        cell.add(amount);
        cell.state(RegionState.ACTIVE);
        // Marks the world data dirty so the change is saved.
        data.setDirty();
    }

    public static void refresh(MinecraftServer server) {
        // Config is read once per refresh and passed to every chunk scan.
        float sigma = AirborneConfig.VALUES.defaultSigma.get().floatValue();
        int radius = AirborneConfig.VALUES.maxSourceRadius.get();
        float furnace = AirborneConfig.VALUES.furnaceEmission.get().floatValue();
        float blazeMult = AirborneConfig.VALUES.blazeBurnerMultiplier.get().floatValue();

        // The requested radius of 12 is capped to 8 by the helper.
        ChunkScanHelper.forTrackedChunks(server, 12, (level, chunk) ->
                scan(level, chunk, sigma, radius, furnace, blazeMult));
    }

    private static void scan(ServerLevel level, LevelChunk chunk, float sigma, int radius,
            float furnaceRate, float blazeMult) {
        // Made from the dimension plus the packed position mixed with a fixed constant. It only
        // has to be the same for a chunk on every refresh, so that the previous ids can be found.
        String key = ChunkScanHelper.chunkKey(level.dimension(), chunk.getPos().toLong() ^ 0xC0FFEEL);
        Set<ResourceLocation> seen = new HashSet<>();

        for (BlockEntity be : chunk.getBlockEntities().values()) {
            DimensionProjection.Projected projected = DimensionProjection.project(level, be.getBlockPos());
            if (projected == null) {
                continue;
            }
            BlockPos pos = projected.pos();

            if (be instanceof BlazeBurnerBlockEntity burner) {
                BlazeBurnerBlock.HeatLevel heat = burner.getHeatLevelFromBlock();
                // A burner counts as lit if it is creative, still has burn time, or is at FADING
                // heat or above.
                boolean lit = burner.isCreative() || burner.getRemainingBurnTime() > 0
                        || heat.isAtLeast(BlazeBurnerBlock.HeatLevel.FADING);
                if (!lit || heat == BlazeBurnerBlock.HeatLevel.NONE) {
                    continue;
                }
                // An unrecognised heat name makes forBlazeHeat return zero, and that burner is
                // skipped.
                float rate = FuelEmissionFactor.forBlazeHeat(heat, burner.getActiveFuel(), furnaceRate, blazeMult);
                if (rate <= 0.0F) {
                    continue;
                }
                // Ids come from the projected position, so a burner whose projection moves gets a
                // new id and its old id is unregistered below.
                ResourceLocation id = id("blaze", pos);
                seen.add(id);
                PollutionAPI.registerSource(new RegisteredSource(id, pos,
                        new EmissionRates(rate),
                        SourceCategory.BLAZE_BURNER, sigma, radius));
            }
        }

        // Diffs against the last scan: only ids absent this time are unregistered, while ids still
        // present were registered again above.
        Set<ResourceLocation> previous = CHUNK_SOURCES.getOrDefault(key, Set.of());
        for (ResourceLocation old : previous) {
            if (!seen.contains(old)) {
                PollutionAPI.unregisterSource(old);
            }
        }
        CHUNK_SOURCES.put(key, seen);
    }

    private static ResourceLocation id(String kind, BlockPos pos) {
        // For example, (-3, 64, 10) gives airborne:create_blaze_-3_64_10.
        return ResourceLocation.fromNamespaceAndPath("airborne",
                "create_" + kind + "_" + pos.getX() + "_" + pos.getY() + "_" + pos.getZ());
    }
}
