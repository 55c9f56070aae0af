/*
 * Keeps the pollution registry in step with lit furnaces, lit campfires, fire and sky-exposed
 * overworld lava in tracked chunks. Each refresh reads the emission settings once. For every chunk
 * that ChunkScanHelper hands over, it then rebuilds two id sets: one for block-entity and fire sources,
 * keyed by the chunk's dimension and packed position, and one for lava, keyed by that position XORed
 * with a fixed constant. Every source found is registered again with PollutionAPI, and replaceChunkIds
 * unregisters whatever a chunk held last pass but not this one. CHUNK_SOURCES is the state shared
 * by refresh and unload, so unload must drop both keys of a chunk.
 */
package com.evrato.pollution.integration.vanilla;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.integration.ChunkScanHelper;
import com.evrato.pollution.integration.DimensionProjection;
import com.evrato.pollution.integration.FuelEmissionFactor;
import com.evrato.pollution.source.RegisteredSource;
import com.evrato.pollution.source.SourceCategory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.entity.AbstractFurnaceBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.Fluids;

/**
 * Scans the block entities of tracked chunks and registers/updates vanilla
 * pollution sources.
 *
 * <p>Only active sources are registered; cold furnaces are skipped.</p>
 */
public final class VanillaSourceScanner {
    /**
     * Maps a chunk key to the ids registered for it on the last scan. Stored sets are replaced
     * whole by replaceChunkIds and are never edited after being put, so a set removed by unload
     * does not change under it.
     */
    private static final Map<String, Set<ResourceLocation>> CHUNK_SOURCES = new ConcurrentHashMap<>();

    private VanillaSourceScanner() {
    }

    public static void init() {
    }

    /**
     * Unregisters every source this scanner recorded for the chunk, both block-entity and lava
     * ones; a chunk that was never scanned has no entries, and nothing happens.
     */
    public static void unload(ResourceKey<Level> dimension, long chunkKey) {
        Set<ResourceLocation> ids = CHUNK_SOURCES.remove(ChunkScanHelper.chunkKey(dimension, chunkKey));
        if (ids != null) {
            ids.forEach(PollutionAPI::unregisterSource);
        }
        // Lava ids live under a second key built with the same XOR as in scanLava, so both places
        // must use the same constant.
        Set<ResourceLocation> lava = CHUNK_SOURCES.remove(ChunkScanHelper.chunkKey(dimension, chunkKey ^ 0x5A5A5A5AL));
        if (lava != null) {
            lava.forEach(PollutionAPI::unregisterSource);
        }
    }

    /**
     * Config values are read once here and shared by every chunk of this pass, so changed settings
     * take effect on the next refresh.
     */
    public static void refresh(MinecraftServer server) {
        float sigma = AirborneConfig.VALUES.defaultSigma.get().floatValue();
        int radius = AirborneConfig.VALUES.maxSourceRadius.get();
        float furnace = AirborneConfig.VALUES.furnaceEmission.get().floatValue();
        float campfire = AirborneConfig.VALUES.campfireEmission.get().floatValue();
        float lava = AirborneConfig.VALUES.lavaEmission.get().floatValue();

        ChunkScanHelper.forTrackedChunks(server, 12, (level, chunk) -> {
            scanChunk(level, chunk, sigma, radius, furnace, campfire);
            // Lava is only sampled in the overworld; in other dimensions its set is never written.
            if (level.dimension() == ServerLevel.OVERWORLD) {
                scanLava(level, chunk, sigma, radius, lava);
            }
        });
    }

    /**
     * Walks the chunk's block entities and fire blocks and registers one source per lit furnace, lit
     * campfire or fire. Anything skipped, including positions whose projection is null, is left out of seen
     * and so loses its earlier registration.
     */
    private static void scanChunk(ServerLevel level, LevelChunk chunk, float sigma, int radius,
                                  float furnaceRate, float campfireRate) {
        String key = ChunkScanHelper.chunkKey(level.dimension(), chunk.getPos().toLong());
        Set<ResourceLocation> seen = new HashSet<>();

        List<BlockPos> positions = new ArrayList<>(chunk.getBlockEntities().keySet());
        positions.addAll(firePositions(chunk));
        for (BlockPos local : positions) {
            BlockEntity be = chunk.getBlockEntities().get(local);
            DimensionProjection.Projected projected = DimensionProjection.project(level, local);
            if (projected == null) continue;
            BlockPos pos = projected.pos();
            // The block state is read at the real position, while the ids and the registered
            // position use the projected one.
            BlockState state = level.getBlockState(local);

            if (be instanceof AbstractFurnaceBlockEntity furnace
                    && state.hasProperty(AbstractFurnaceBlock.LIT)
                    && state.getValue(AbstractFurnaceBlock.LIT)) {
                ItemStack fuel = furnace.getItem(1);
                // Fuel in slot 1 scales the furnace rate; an empty slot keeps the base rate with
                // factor 1.
                float factor = fuel.isEmpty() ? 1.0F : FuelEmissionFactor.forFurnaceFuel(fuel);
                // For a projected position (10, 64, -3) this gives airborne:furnace_10_64_-3, so
                // the same furnace gets the same id on every pass.
                ResourceLocation id = id("furnace", pos);
                seen.add(id);
                // Each kind caps the spread radius differently: furnaces at 5, campfires at 4,
                // fire at 3. Sigma is scaled down for the fire kinds, and a config radius of 2
                // caps all of them at 2.
                PollutionAPI.registerSource(new RegisteredSource(
                        id, pos, new EmissionRates(furnaceRate * factor), SourceCategory.FURNACE, sigma, Math.min(radius, 5)));
                continue;
            }

            if (state.is(Blocks.CAMPFIRE) || state.is(Blocks.SOUL_CAMPFIRE)) {
                if (state.hasProperty(CampfireBlock.LIT) && state.getValue(CampfireBlock.LIT)) {
                    ResourceLocation id = id("campfire", pos);
                    seen.add(id);
                    PollutionAPI.registerSource(new RegisteredSource(
                            id, pos, new EmissionRates(campfireRate), SourceCategory.FIRE, sigma * 0.8F, Math.min(radius, 4)));
                }
                // Unlit campfires still end this iteration here, so they never fall through to the
                // fire check.
                continue;
            }

            if (state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE)) {
                ResourceLocation id = id("fire", pos);
                seen.add(id);
                // Fire reuses the campfire rate at half strength.
                PollutionAPI.registerSource(new RegisteredSource(
                        id, pos, new EmissionRates(campfireRate * 0.5F), SourceCategory.FIRE, sigma * 0.7F, Math.min(radius, 3)));
            }
        }

        replaceChunkIds(key, seen);
    }

    /**
     * Fire has no block entity, so its positions are read from the chunk sections that may hold it.
     */
    private static List<BlockPos> firePositions(LevelChunk chunk) {
        Predicate<BlockState> fire = state -> state.is(Blocks.FIRE) || state.is(Blocks.SOUL_FIRE);
        List<BlockPos> fires = new ArrayList<>();
        LevelChunkSection[] sections = chunk.getSections();
        for (int i = 0; i < sections.length; i++) {
            if (!sections[i].maybeHas(fire)) {
                continue;
            }
            int bottom = chunk.getSectionYFromSectionIndex(i) << 4;
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        if (fire.test(sections[i].getBlockState(x, y, z))) {
                            fires.add(new BlockPos(chunk.getPos().getMinBlockX() + x, bottom + y, chunk.getPos().getMinBlockZ() + z));
                        }
                    }
                }
            }
        }
        return fires;
    }

    /**
     * Samples 16 columns per chunk, at x and z offsets 1, 5, 9 and 13. Each column is checked from
     * the surface height down through at most seven blocks, never below the build floor.
     */
    private static void scanLava(ServerLevel level, LevelChunk chunk, float sigma, int radius, float lavaRate) {
        String key = ChunkScanHelper.chunkKey(level.dimension(), chunk.getPos().toLong() ^ 0x5A5A5A5AL);
        Set<ResourceLocation> seen = new HashSet<>();
        ChunkPos cp = chunk.getPos();

        // Sample a 4x4 grid of columns near the surface for lava open to the sky.
        for (int lx = 1; lx < 16; lx += 4) {
            for (int lz = 1; lz < 16; lz += 4) {
                int x = cp.getMinBlockX() + lx;
                int z = cp.getMinBlockZ() + lz;
                int surface = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
                for (int y = surface; y >= Math.max(level.getMinBuildHeight(), surface - 6); y--) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (level.getFluidState(pos).is(Fluids.LAVA)
                            || level.getFluidState(pos).is(Fluids.FLOWING_LAVA)) {
                        // Only lava with open sky counts. The break stops the column at the first
                        // such block, so each column yields at most one lava source.
                        if (level.canSeeSky(pos)) {
                            ResourceLocation id = id("lava", pos);
                            seen.add(id);
                            PollutionAPI.registerSource(new RegisteredSource(
                                    id, pos, new EmissionRates(lavaRate), SourceCategory.LAVA, sigma * 1.2F, radius));
                            break;
                        }
                    }
                }
            }
        }

        replaceChunkIds(key, seen);
    }

    /**
     * Unregisters ids that were present last pass but are missing now, then stores the new set;
     * ids seen in both passes stay registered. A first scan has no previous set and unregisters
     * nothing.
     */
    private static void replaceChunkIds(String key, Set<ResourceLocation> seen) {
        Set<ResourceLocation> previous = CHUNK_SOURCES.getOrDefault(key, Set.of());
        for (ResourceLocation old : previous) {
            if (!seen.contains(old)) {
                PollutionAPI.unregisterSource(old);
            }
        }
        CHUNK_SOURCES.put(key, seen);
    }

    private static ResourceLocation id(String kind, BlockPos pos) {
        return ResourceLocation.fromNamespaceAndPath("airborne",
                kind + "_" + pos.getX() + "_" + pos.getY() + "_" + pos.getZ());
    }
}
