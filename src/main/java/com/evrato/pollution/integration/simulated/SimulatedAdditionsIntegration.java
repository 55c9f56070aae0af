/*
 * Registers running engines from the create_simulated_additions namespace as fixed-rate pollution
 * sources. refresh reads config values once, and scan walks every block entity in each tracked
 * chunk, filtering first by registry id and then by kinetic speed. The ids found are diffed
 * against the chunk's previous set in CHUNK_SOURCES, so engines that stopped, vanished or moved
 * are unregistered.
 */
package com.evrato.pollution.integration.simulated;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.integration.ChunkScanHelper;
import com.evrato.pollution.integration.DimensionProjection;
import com.evrato.pollution.source.RegisteredSource;
import com.evrato.pollution.source.SourceCategory;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public final class SimulatedAdditionsIntegration {
    /**
     * Per-chunk set of engine ids registered on the last scan, keyed by dimension and the
     * XOR-mixed chunk position.
     */
    private static final Map<String, Set<ResourceLocation>> CHUNK_SOURCES = new ConcurrentHashMap<>();

    private SimulatedAdditionsIntegration() {
    }

    public static void init() {
        // Nothing to set up; engines are found by scanning in refresh.
    }

    public static void refresh(MinecraftServer server) {
        final float sigma = AirborneConfig.VALUES.defaultSigma.get().floatValue();
        final int radius = AirborneConfig.VALUES.maxSourceRadius.get();
        final float furnace = AirborneConfig.VALUES.furnaceEmission.get().floatValue();
        ChunkScanHelper.forTrackedChunks(server, 12, (level, chunk) -> scan(level, chunk, sigma, radius, furnace));
    }

    private static void scan(ServerLevel level, LevelChunk chunk, float sigma, int radius, float furnaceRate) {
        String key = ChunkScanHelper.chunkKey(level.dimension(), chunk.getPos().toLong() ^ 0x53494d55L);
        Set<ResourceLocation> seen = new HashSet<>();

        for (BlockEntity be : chunk.getBlockEntities().values()) {
            // Engines are matched by block id rather than by class: the namespace must be
            // create_simulated_additions and the path must contain engine.
            ResourceLocation blockId = BuiltInRegistries.BLOCK.getKey(be.getBlockState().getBlock());
            if (blockId == null || !blockId.getNamespace().equals("create_simulated_additions")) {
                continue;
            }

            if (!blockId.getPath().contains("engine")) {
                continue;
            }

            // Kinetic speed under 1 in magnitude counts as stopped, so speed -32 passes as 32
            // while speed 0.5 is skipped.
            if (be instanceof KineticBlockEntity kinetic && Math.abs(kinetic.getSpeed()) < 1.0F) {
                continue;
            }

            // Block entities that matched by id but are not kinetic are skipped as well, since
            // only this branch registers a source.
            if (be instanceof KineticBlockEntity) {
                DimensionProjection.Projected projected = DimensionProjection.project(level, be.getBlockPos());
                if (projected == null) {
                    continue;
                }

                BlockPos pos = projected.pos();
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                        "airborne",
                        "sim_engine_" + pos.getX() + "_" + pos.getY() + "_" + pos.getZ());
                seen.add(id);

                // The rate is a flat 1.4 times furnace emission whatever the engine's speed, and
                // the base sigma is used unchanged.
                PollutionAPI.registerSource(new RegisteredSource(
                        id,
                        pos,
                        new EmissionRates(furnaceRate * 1.4F),
                        SourceCategory.ENGINE,
                        sigma,
                        radius));
            }
        }

        // Ids from the previous scan that are missing now are unregistered, and then the new set
        // replaces the old one. On a chunk's first scan the default empty set removes nothing.
        Set<ResourceLocation> previous = CHUNK_SOURCES.getOrDefault(key, Set.of());
        for (ResourceLocation old : previous) {
            if (!seen.contains(old)) {
                PollutionAPI.unregisterSource(old);
            }
        }

        CHUNK_SOURCES.put(key, seen);
    }
}
