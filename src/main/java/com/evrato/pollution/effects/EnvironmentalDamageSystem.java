/*
 * Once per second on the server overworld, and only while pollution is enabled, this class scans
 * the 7x7 chunks around each player and degrades vegetation in chunks whose pollution is at least
 * three quarters of the configured health threshold. For each such chunk, the EnvironmentalHealth
 * score sets how many random columns are sampled and how likely each sample is to do damage.
 * killAt turns grass-like ground into dirt and breaks plants and leaves. When any block changes,
 * the chunk's sink is invalidated through PollutionManager.
 */
package com.evrato.pollution.effects;

import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.core.PollutionCell;
import com.evrato.pollution.core.PollutionField;
import com.evrato.pollution.core.PollutionManager;
import com.evrato.pollution.core.PollutionWorldData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

public final class EnvironmentalDamageSystem {
    private EnvironmentalDamageSystem() {}

    @SubscribeEvent
    public static void tick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level) || level.dimension() != ServerLevel.OVERWORLD) return;
        if (!PollutionWorldData.get(level).enabled()) return;
        // A game time divisible by 20 means the scan runs every 20 ticks.
        if (level.getGameTime() % 20L != 0L) return;
        PollutionField field = PollutionWorldData.get(level).field();

        for (ServerPlayer player : level.players()) {
            ChunkPos center = player.chunkPosition();
            // Only damage heavily polluted chunks in a 7x7 area around each player.
            for (int dz = -3; dz <= 3; dz++) for (int dx = -3; dx <= 3; dx++) {
                int cx = center.x + dx, cz = center.z + dz;
                // A chunk without a cell counts as zero pollution, so it is always skipped.
                PollutionCell cell = field.get(cx, cz);
                float pollution = cell == null ? 0f : cell.get();
                // Pollution at 0.75 of the threshold is a score of 0.75, which also clears the
                // 0.60 check in damageChunk. Chunks shared by nearby players are visited once per
                // player, so they can be damaged more than once per pass.
                if (pollution < AirborneConfig.VALUES.healthThreshold.get() * 0.75D) continue;
                damageChunk(level, cx, cz, pollution);
            }
        }
    }

    private static void damageChunk(ServerLevel level, int chunkX, int chunkZ, float pollution) {
        float score = EnvironmentalHealth.evaluate(pollution).score();
        if (score < 0.60f) return;

        // Mild pollution should damage plants slowly and patchily. High pollution damages harder.
        int samples = score >= 5.0f ? 48 : (score >= 2.0f ? 24 : (score >= 1.0f ? 12 : 6));

        // Damage chance grows with score, more steeply above 1.2.
            double chance = Math.min(0.98, score * AirborneConfig.VALUES.vegetationDamage.get() * (score > 1.2f ? 2.5D : 1.2D));
        // This flag records whether any block changed, so the sink is invalidated at most once per
        // chunk pass.
        boolean any = false;
        // Shifting a chunk coordinate left by 4 gives its lowest block coordinate; chunk 2 starts
        // at block 32.
        int minX = chunkX << 4, minZ = chunkZ << 4;
        // For example, with score 1.5 and vegetationDamage 0.1, there are 12 samples and each hits
        // with chance min(0.98, 1.5*0.1*2.5) = 0.375.
        for (int i = 0; i < samples; i++) {
            // At a score of 3 or more the chance roll is ignored, so every sample is applied.
            if (level.random.nextFloat() >= chance && score < 3.0f) continue;
            int x = minX + level.random.nextInt(16);
            int z = minZ + level.random.nextInt(16);
            // WORLD_SURFACE gives the first free height above the top block, so y-1 is the ground
            // and y is whatever rests on it.
            int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, x, z);
            BlockPos surface = new BlockPos(x, y - 1, z);
            BlockPos plant = new BlockPos(x, y, z);
            // The || short-circuits, so when the plant is killed the ground under it is left for a
            // later sample.
            if (killAt(level, plant) || killAt(level, surface)) any = true;
            // Also check a few blocks above the surface for taller plants and leaves.
            for (int dy = 1; dy <= 8; dy++) {
                // The upward scan runs even when the lines above already changed something, and it
                // stops at the first kill, so it changes at most one higher block per sample.
                if (killAt(level, plant.above(dy))) { any = true; break; }
            }
        }
        if (any) PollutionManager.get(level.getServer()).invalidateSink(chunkX, chunkZ);
    }

    /**
     * Returns true only when it changed the block. Ground blocks become dirt, and vegetation is
     * broken with destroyBlock(pos, false), which drops no items.
     */
    private static boolean killAt(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.is(Blocks.GRASS_BLOCK) || state.is(Blocks.PODZOL) || state.is(Blocks.MYCELIUM)) {
            level.setBlockAndUpdate(pos, Blocks.DIRT.defaultBlockState());
            return true;
        }
        if (state.is(Blocks.SHORT_GRASS) || state.is(Blocks.TALL_GRASS) || state.is(Blocks.FERN) || state.is(Blocks.LARGE_FERN)
            || state.is(BlockTags.SMALL_FLOWERS) || state.is(BlockTags.LEAVES) || state.is(Blocks.SWEET_BERRY_BUSH)
            || state.is(Blocks.MOSS_CARPET)) {
            level.destroyBlock(pos, false);
            return true;
        }
        return false;
    }
}
