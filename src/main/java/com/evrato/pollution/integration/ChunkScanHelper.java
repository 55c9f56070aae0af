/*
 * Runs a callback over a bounded set of loaded chunks in every server level, so integrations can
 * find emitters without walking the whole world. forTrackedChunks caps the per-player radius and
 * keeps a failure in one level from affecting the others. scanLevel builds its targets in a fixed
 * order: the square around each player, then the chunks of active pollution sources, then up to
 * 201 non-empty overworld pollution cells. It hands each distinct loaded chunk to the callback in
 * that order until 900 have been visited.
 */
package com.evrato.pollution.integration;

import com.evrato.pollution.Airborne;
import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.api.PollutionSource;
import com.evrato.pollution.core.PollutionCell;
import com.evrato.pollution.core.PollutionField;
import com.evrato.pollution.core.PollutionWorldData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.chunk.LevelChunk;

/** Bounds per-integration chunk scans. */
public final class ChunkScanHelper {
    /**
     * Chunks handed to the callback per level per call. With the radius capped at 8, one player
     * alone yields 17 × 17 = 289 targets, so a few spread-out players can fill the cap before
     * source and cell chunks are reached.
     */
    private static final int MAX_CHUNKS_PER_LEVEL = 900;

    private ChunkScanHelper() {
    }

    public static void forTrackedChunks(MinecraftServer server, int playerRadius, BiConsumer<ServerLevel, LevelChunk> consumer) {
        int radius = Math.min(playerRadius, 8);
        for (ServerLevel level : server.getAllLevels()) {
            try {
                scanLevel(level, radius, consumer);
            } catch (Throwable t) {
                Airborne.LOGGER.warn("Airborne chunk scan failed in {}", level.dimension().location(), t);
            }
        }
    }

    /**
     * Key of an integration's state for a scanned chunk: chunks with the same coordinates in two
     * dimensions are different chunks, so the dimension comes with the packed position.
     */
    public static String chunkKey(ResourceKey<Level> dimension, long packedPos) {
        return dimension.location() + "/" + packedPos;
    }

    private static void scanLevel(ServerLevel level, int playerRadius, BiConsumer<ServerLevel, LevelChunk> consumer) {
        List<ChunkPos> targets = new ArrayList<>();
        for (ServerPlayer player : level.players()) {
            ChunkPos center = player.chunkPosition();
            for (int dz = -playerRadius; dz <= playerRadius; dz++) {
                for (int dx = -playerRadius; dx <= playerRadius; dx++) {
                    targets.add(new ChunkPos(center.x + dx, center.z + dz));
                }
            }
        }

        // Source positions go into every level's list; where that chunk isn't loaded, the hasChunk
        // test below drops it.
        for (PollutionSource source : PollutionAPI.SOURCES.activeSources()) {
            targets.add(new ChunkPos(source.position()));
        }

        if (level.dimension() == ServerLevel.OVERWORLD) {
            PollutionField field = PollutionWorldData.get(level).field();
            int added = 0;
            // Iterates a copy of the entries so the field may change while the loop runs. The
            // counter is tested after the add, so 201 cells get in before the break.
            for (Map.Entry<Long, PollutionCell> entry : new ArrayList<>(field.entries())) {
                if (entry.getValue().isEmpty()) {
                    continue;
                }
                targets.add(new ChunkPos(entry.getKey()));
                if (++added > 200) {
                    break;
                }
            }
        }

        Set<Long> seen = new HashSet<>();
        int scanned = 0;
        for (ChunkPos pos : targets) {
            if (scanned >= MAX_CHUNKS_PER_LEVEL) {
                break;
            }
            long key = pos.toLong();
            // seen stops a chunk shared by several players, sources or cells from being visited
            // twice. Only chunks that are already loaded pass, and skipped chunks don't count
            // toward the cap.
            if (!seen.add(key) || !level.hasChunk(pos.x, pos.z)) {
                continue;
            }
            consumer.accept(level, level.getChunk(pos.x, pos.z));
            scanned++;
        }
    }
}
