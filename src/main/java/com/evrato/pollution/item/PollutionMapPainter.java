/*
 * Draws the pollution overlay onto a map's color buffer after vanilla has drawn terrain. paint
 * looks up the pollution of every chunk under the map, plus a one-chunk border, once. It samples
 * those values at each pixel center by bilinear interpolation and tints pixels above a threshold
 * with a heat color that keeps the pixel's shading. Unexplored pixels are filled with terrain or
 * grass only when they need a tint. Emitter markers and the legend strip with the health pip are
 * drawn last, over the tint, so they stay visible.
 */
package com.evrato.pollution.item;

import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.api.PollutionSource;
import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.effects.EnvironmentalHealth;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/**
 * Paints a full-coverage pollution heatmap onto map data.
 *
 * <p>Per-chunk pollution values are bilinearly interpolated, then mapped with a
 * log scale onto a green-to-black heat palette.</p>
 */
public final class PollutionMapPainter {
    private PollutionMapPainter() {
    }

    public static void paint(ServerLevel level, MapItemSavedData data, Player holder) {
        // Data for another dimension is left untouched.
        if (!level.dimension().equals(data.dimension)) {
            return;
        }

        int bpp = 1 << data.scale;
        int centerX = data.centerX;
        int centerZ = data.centerZ;
        // A map in the main hand wins over one in the off hand; with no holder or no map in hand,
        // emitters are shown.
        boolean showEmitters = true;
        if (holder != null) {
            ItemStack main = holder.getMainHandItem();
            ItemStack off = holder.getOffhandItem();
            if (main.getItem() instanceof PollutionMapItem) {
                showEmitters = PollutionMapItem.showSources(main);
            } else if (off.getItem() instanceof PollutionMapItem) {
                showEmitters = PollutionMapItem.showSources(off);
            }
        }

        // Chunk range of the 128-pixel map, with one extra chunk on each side for the
        // interpolation neighbors; at scale 1 centered on 0 this gives chunks -9 to 9.
        int minCx = ((centerX - 64 * bpp) >> 4) - 1;
        int maxCx = ((centerX + 64 * bpp) >> 4) + 1;
        int minCz = ((centerZ - 64 * bpp) >> 4) - 1;
        int maxCz = ((centerZ + 64 * bpp) >> 4) + 1;

        Map<Long, Float> pollutionCache = new HashMap<>();
        for (int cz = minCz; cz <= maxCz; cz++) {
            for (int cx = minCx; cx <= maxCx; cx++) {
                pollutionCache.put(ChunkPos.asLong(cx, cz), PollutionAPI.pollutionAt(level, cx, cz));
            }
        }

        // Interpolated pollution at or below tintStart leaves a pixel as it is.
        float tintStart = 0.35f;
        // The top of the log scale is four times fogMax, with fogMax counted as at least 110.
        float mapMax = Math.max(AirborneConfig.VALUES.fogMax.get().floatValue(), 110.0F);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for (int pz = 0; pz < 128; pz++) {
            for (int px = 0; px < 128; px++) {
                // The bottom rows are left for the legend strip.
                if (pz >= 125) {
                    continue;
                }
                // Adding half a pixel samples the middle of the blocks that a pixel covers.
                int worldX = (centerX / bpp + px - 64) * bpp + bpp / 2;
                int worldZ = (centerZ / bpp + pz - 64) * bpp + bpp / 2;
                float pollution = sampleBilinear(pollutionCache, worldX, worldZ);

                byte existing = data.colors[px + pz * 128];
                // An unexplored pixel is only filled when it will be tinted: terrain is read from
                // the surface if its chunk is loaded, and grass is used if that still gives no
                // color.
                if (existing == MapColor.NONE.id) {
                    if (!(pollution > tintStart)) {
                        continue;
                    }
                    if (level.hasChunk(worldX >> 4, worldZ >> 4)) {
                        seedTerrain(level, data, px, pz, worldX, worldZ, cursor);
                        existing = data.colors[px + pz * 128];
                    }
                    if (existing == MapColor.NONE.id) {
                        existing = MapColor.GRASS.getPackedId(MapColor.Brightness.NORMAL);
                        data.updateColor(px, pz, existing);
                    }
                }

                if (pollution <= tintStart) {
                    continue;
                }

                // Example with mapMax 110: log1p(10) / log1p(440) is about 2.40 / 6.09, so
                // pollution 10 gives t of about 0.39, which is yellow.
                float t = Mth.clamp((float) (Math.log1p(pollution) / Math.log1p(mapMax * 4.0f)), 0.0F, 1.0F);
                MapColor heat = heatColor(t);
                // The low two bits of a packed map color are its brightness, so shading from the
                // terrain survives the tint.
                MapColor.Brightness brightness = MapColor.Brightness.byId(existing & 3);
                data.updateColor(px, pz, heat.getPackedId(brightness));
            }
        }

        if (showEmitters) {
            paintEmitters(data, bpp, centerX, centerZ);
        }
        paintLegend(data, holder, level);
    }

    /**
     * Bilinear sample of per-chunk pollution around a world block position.
     */
    private static float sampleBilinear(Map<Long, Float> cache, int worldX, int worldZ) {
        // Subtracting half a chunk puts whole numbers at chunk centers. worldX 24 gives fx 1.0 and
        // reads only chunk 1, while worldX 32 gives fx 1.5 and weighs chunks 1 and 2 equally.
        // Chunks missing from the cache count as 0.
        float fx = worldX / 16.0f - 0.5f;
        float fz = worldZ / 16.0f - 0.5f;
        int x0 = Mth.floor(fx);
        int z0 = Mth.floor(fz);
        float tx = fx - x0;
        float tz = fz - z0;

        float v00 = cache.getOrDefault(ChunkPos.asLong(x0, z0), 0.0F);
        float v10 = cache.getOrDefault(ChunkPos.asLong(x0 + 1, z0), 0.0F);
        float v01 = cache.getOrDefault(ChunkPos.asLong(x0, z0 + 1), 0.0F);
        float v11 = cache.getOrDefault(ChunkPos.asLong(x0 + 1, z0 + 1), 0.0F);

        return Mth.lerp(tz, Mth.lerp(tx, v00, v10), Mth.lerp(tx, v01, v11));
    }

    /**
     * Splits t from 0 to 1 into five equal bands, from green through to black.
     */
    private static MapColor heatColor(float t) {
        if (t < 0.20f) {
            return MapColor.COLOR_LIGHT_GREEN;
        }
        if (t < 0.40f) {
            return MapColor.COLOR_YELLOW;
        }
        if (t < 0.60f) {
            return MapColor.COLOR_ORANGE;
        }
        if (t < 0.80f) {
            return MapColor.COLOR_RED;
        }
        return MapColor.COLOR_BLACK;
    }

    private static void paintEmitters(MapItemSavedData data, int bpp, int centerX, int centerZ) {
        // Starting at 0.01 keeps the divisor positive when no source is active.
        float maxRate = 0.01f;
        for (PollutionSource source : PollutionAPI.SOURCES.activeSources()) {
            if (source.active()) {
                maxRate = Math.max(maxRate, source.emissionRates().get());
            }
        }

        Map<Long, Float> pixelContrib = new HashMap<>();
        for (PollutionSource source : PollutionAPI.SOURCES.activeSources()) {
            if (!source.active()) {
                continue;
            }
            BlockPos pos = source.position();
            int px = Math.floorDiv(pos.getX() - centerX, bpp) + 64;
            int pz = Math.floorDiv(pos.getZ() - centerZ, bpp) + 64;
            // Rows past 124 belong to the legend, so emitters there are skipped.
            if (px < 0 || px > 127 || pz < 0 || pz > 124) {
                continue;
            }
            // Packs the pixel column into the high 32 bits and the row into the low 32 bits, so
            // sources on the same pixel add up.
            long key = ((long) px << 32) | (pz & 0xffffffffL);
            pixelContrib.merge(key, source.emissionRates().get(), Float::sum);
        }

        for (Map.Entry<Long, Float> e : pixelContrib.entrySet()) {
            int px = (int) (e.getKey() >> 32);
            int pz = (int) e.getKey().longValue();
            // Brightness is the pixel's summed rate relative to the strongest single source. A sum
            // of 3 against a maximum of 6 gives 0.5 and NORMAL, and sums above the maximum clamp
            // to 1.
            float t = Mth.clamp(e.getValue() / maxRate, 0.0F, 1.0F);
            MapColor.Brightness brightness = t > 0.75f ? MapColor.Brightness.HIGH
                    : t > 0.40f ? MapColor.Brightness.NORMAL
                    : t > 0.15f ? MapColor.Brightness.LOW : MapColor.Brightness.LOWEST;
            data.updateColor(px, pz, MapColor.COLOR_RED.getPackedId(brightness));
        }
    }

    /** Bottom legend strip with the heat gradient, plus a health pip in the top-left corner. */
    private static void paintLegend(MapItemSavedData data, Player holder, ServerLevel level) {
        int y0 = 126;
        for (int px = 2; px < 126; px++) {
            // Columns 2 to 125 step t from 0 to 123/124, drawn across rows 126 and 127.
            float t = (px - 2) / 124.0F;
            byte packed = heatColor(t).getPackedId(MapColor.Brightness.NORMAL);
            data.updateColor(px, y0, packed);
            data.updateColor(px, y0 + 1, packed);
        }

        if (holder != null) {
            EnvironmentalHealth health = PollutionAPI.environmentalHealth(level, holder.blockPosition());
            // The health score is clamped to 0 to 1.5 and scaled to the palette, so a score of
            // 0.75 gives t 0.5, orange, drawn as a 2 by 2 pip.
            float t = Mth.clamp(health.score(), 0.0F, 1.5F) / 1.5F;
            byte pip = heatColor(t).getPackedId(MapColor.Brightness.HIGH);
            data.updateColor(1, 1, pip);
            data.updateColor(2, 1, pip);
            data.updateColor(1, 2, pip);
            data.updateColor(2, 2, pip);
        }
    }

    private static void seedTerrain(ServerLevel level, MapItemSavedData data, int px, int pz,
                                    int worldX, int worldZ, BlockPos.MutableBlockPos cursor) {
        // The heightmap value is one above the top block, so the block below it is read, never
        // below the build floor.
        int y = level.getHeight(Heightmap.Types.WORLD_SURFACE, worldX, worldZ);
        cursor.set(worldX, Math.max(level.getMinBuildHeight(), y - 1), worldZ);
        MapColor color = level.getBlockState(cursor).getMapColor(level, cursor);
        if (color == MapColor.NONE) {
            color = MapColor.GRASS;
        }
        data.updateColor(px, pz, color.getPackedId(MapColor.Brightness.NORMAL));
    }
}
