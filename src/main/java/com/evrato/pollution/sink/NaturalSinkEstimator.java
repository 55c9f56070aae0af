/*
 * Estimates a chunk's natural absorbers by sampling every second column on both axes, which is 64
 * of the chunk's 256 columns. It counts surface water under open sky, grass or small-flower
 * surface blocks, and leaves found in a short upward scan. Counts are multiplied by 4 to stand for
 * the whole chunk. Results are cached per chunk key with an absolute expiry tick, and Estimate
 * turns the counts into a capacity measured in furnace units.
 */
package com.evrato.pollution.sink;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

/**
 * A cheap, bounded estimate of local natural absorbers using sparse surface
 * samples and short canopy scans. Results are cached per chunk so the work is
 * not repeated on every tick.
 */
public final class NaturalSinkEstimator {

    /**
     * A step of 2 on each axis gives 8 × 8 = 64 sampled columns per chunk.
     */
    private static final int STEP = 2;
    private static final int SCALE = 4; // each sample stands for a STEP x STEP patch of columns

    public record Estimate(int leafBlocks, int waterBlocks, int grassBlocks) {
        public float furnaceOffsetCapacity(int leavesPerTree, int treesForFurnace,
                                           int waterTarget, int grassTarget) {
            // The leaf count is converted to furnace units through leaves per tree times trees per
            // furnace. For example, 400 leaves with 50 per tree and 4 trees gives 2.0.
            float fromLeaves = (float) leafBlocks / (leavesPerTree * treesForFurnace);
            float fromWater = (float) waterBlocks / waterTarget;
            float fromGrass = (float) grassBlocks / grassTarget;
            // Diminishing returns above each soft maximum.
            fromLeaves = softCap(fromLeaves, 1.25f);
            fromWater = softCap(fromWater, 1.0f);
            fromGrass = softCap(fromGrass, 1.0f);
            // Baseline capacity exists even without sampled flora.
            float baseline = 0.40f;
            // For example, leaves 2.0 softens to 1.4375. With no water and grass at 0.5, the total
            // is 0.40 + 1.4375 + 0 + 0.5 = 2.3375.
            return baseline + fromLeaves + fromWater + fromGrass;
        }

        /**
         * Above softMax only a quarter of the excess counts, so 3.0 with softMax 1.0 becomes 1.5.
         */
        private static float softCap(float value, float softMax) {
            if (value <= softMax) return value;
            return softMax + (value - softMax) * 0.25f;
        }
    }

    private record Cached(Estimate value, long expires) {}

    private final Map<Long, Cached> cache = new HashMap<>();

    public Estimate estimate(ServerLevel level, int chunkX, int chunkZ, long ttl) {
        long key = ChunkPos.asLong(chunkX, chunkZ);
        long now = level.getGameTime();
        Cached cached = cache.get(key);
        // A hit requires expires > now, so a ttl of 0 resamples on every call.
        if (cached != null && cached.expires > now) return cached.value;

        int minX = chunkX << 4;
        int minZ = chunkZ << 4;
        int leafHits = 0;
        int waterHits = 0;
        int grassHits = 0;
        for (int lx = 0; lx < 16; lx += STEP) {
            for (int lz = 0; lz < 16; lz += STEP) {
                int wx = minX + lx;
                int wz = minZ + lz;
                int surfaceY = level.getHeight(Heightmap.Types.WORLD_SURFACE, wx, wz);
                // WORLD_SURFACE is the first free block above the top block, so one below it is
                // the top block itself, clamped to the minimum build height.
                BlockPos surface = new BlockPos(wx, Math.max(level.getMinBuildHeight(), surfaceY - 1), wz);
                BlockState surfaceState = level.getBlockState(surface);
                FluidState surfaceFluid = level.getFluidState(surface);
                // Water counts only if the block above it sees the sky, which excludes covered or
                // underground water.
                if ((surfaceFluid.is(Fluids.WATER) || surfaceFluid.is(Fluids.FLOWING_WATER))
                        && level.canSeeSky(surface.above())) {
                    waterHits++;
                }
                if (surfaceState.is(Blocks.GRASS_BLOCK) || surfaceState.is(Blocks.SHORT_GRASS)
                        || surfaceState.is(Blocks.TALL_GRASS) || surfaceState.is(BlockTags.SMALL_FLOWERS)) {
                    grassHits++;
                }

                // Scan upward from the ground for leaves, at most 24 blocks and
                // no further than just above the surface.
                int groundY = level.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, wx, wz);
                // groundY ignores leaves, so the scan starts under the canopy. For example, ground
                // 64 and surface 72 check y 64 to 74, which is 11 blocks.
                for (int y = groundY; y < groundY + 24 && y <= surfaceY + 2; y++) {
                    BlockPos p = new BlockPos(wx, y, wz);
                    if (level.getBlockState(p).is(BlockTags.LEAVES)) leafHits++;
                }
            }
        }
        // Each sample stands for four columns, so 10 leaf hits become 40 leaf blocks.
        Estimate result = new Estimate(
                leafHits * SCALE, waterHits * SCALE, grassHits * SCALE);
        cache.put(key, new Cached(result, now + ttl));
        // Once the cache exceeds 4096 entries, only expired entries are removed, so unexpired ones
        // can keep it above that size.
        if (cache.size() > 4096) cache.entrySet().removeIf(e -> e.getValue().expires <= now);
        return result;
    }

    /**
     * Removing the entry makes the next estimate for that chunk resample.
     */
    public void invalidate(long chunkKey) { cache.remove(chunkKey); }
}
