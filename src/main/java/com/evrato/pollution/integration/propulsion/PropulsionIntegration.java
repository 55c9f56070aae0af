/*
 * Turns active thrusters in scanned chunks into pollution sources whose emission grows with
 * current thrust. refresh reads sigma, radius and furnace emission from the config once per call
 * and passes them to scan for each chunk that ChunkScanHelper visits. scan registers one source
 * per qualifying thruster at its projected position. It then unregisters any id this chunk
 * produced on its previous scan but not on this one, with CHUNK_SOURCES carrying that per-chunk id
 * set between calls.
 */
package com.evrato.pollution.integration.propulsion;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.integration.ChunkScanHelper;
import com.evrato.pollution.integration.DimensionProjection;
import com.evrato.pollution.source.RegisteredSource;
import com.evrato.pollution.source.SourceCategory;

import dev.propulsionteam.propulsionsimulated.content.thruster.AbstractThrusterBlockEntity;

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

public final class PropulsionIntegration {
    /**
     * Maps a chunk key to the source ids registered from that chunk on its last scan; each entry
     * is replaced whole by put rather than edited in place.
     */
    private static final Map<String, Set<ResourceLocation>> CHUNK_SOURCES = new ConcurrentHashMap<>();

    private PropulsionIntegration() {
    }

    public static void init() {
        // Nothing to set up; thrusters are found by scanning in refresh.
    }

    public static void refresh(MinecraftServer server) {
        final float sigma = AirborneConfig.VALUES.defaultSigma.get().floatValue();
        final int radius = AirborneConfig.VALUES.maxSourceRadius.get();
        final float furnace = AirborneConfig.VALUES.furnaceEmission.get().floatValue();
        ChunkScanHelper.forTrackedChunks(server, 12, (level, chunk) -> scan(level, chunk, sigma, radius, furnace));
    }

    private static void scan(ServerLevel level, LevelChunk chunk, float sigma, int radius, float furnaceRate) {
        String key = ChunkScanHelper.chunkKey(level.dimension(), chunk.getPos().toLong() ^ 0x50524f50L);
        Set<ResourceLocation> seen = new HashSet<>();

        for (BlockEntity be : chunk.getBlockEntities().values()) {
            if (be instanceof AbstractThrusterBlockEntity thruster && thruster.isActive()) {
                float thrust = thruster.getCurrentThrust();
                // Thrust at or below 0.01 counts as idle and yields no source, so any source
                // registered for it earlier is dropped by the diff below.
                if (thrust <= 0.01F) {
                    continue;
                }

                DimensionProjection.Projected projected = DimensionProjection.project(level, be.getBlockPos());
                if (projected == null) {
                    continue;
                }

                BlockPos pos = projected.pos();
                // Scale is thrust over 50 with a floor of 0.5, so thrust 10 gives 0.5 and thrust
                // 100 gives 2.0. Ion thrusters emit a fifth of furnace rate times scale and others
                // emit four times it, so at furnace rate 1 and thrust 100 that is 0.4 against 8.0.
                float scale = Math.max(0.5F, thrust / 50.0F);
                float rate = thruster.isIon() ? furnaceRate * scale * 0.20F : furnaceRate * 4.0F * scale;

                // The id depends only on the projected position, so a thruster that stays put
                // keeps the same id across scans and survives the diff below.
                ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                        "airborne",
                        "thruster_" + pos.getX() + "_" + pos.getY() + "_" + pos.getZ());
                seen.add(id);

                PollutionAPI.registerSource(new RegisteredSource(
                        id,
                        pos,
                        new EmissionRates(rate),
                        SourceCategory.THRUSTER,
                        sigma * 1.2F,
                        radius));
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
}
