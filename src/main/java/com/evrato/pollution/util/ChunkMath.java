/*
 * Static helpers for chunk keys, block-to-chunk coordinates and squared distance between chunk
 * coordinates.
 */
package com.evrato.pollution.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public final class ChunkMath {

    private ChunkMath() {}

    public static long key(int cx, int cz) {
        return ChunkPos.asLong(cx, cz);
    }

    public static int chunkX(BlockPos pos) {
        // The arithmetic shift rounds toward negative infinity: x = 33 gives chunk 2, and x = -1
        // gives chunk -1.
        return pos.getX() >> 4;
    }

    public static int chunkZ(BlockPos pos) {
        return pos.getZ() >> 4;
    }

    public static double distanceSquared(int ax, int az, int bx, int bz) {
        long dx = (long) ax - bx;
        long dz = (long) az - bz;
        // Long differences and double products keep far-apart coordinates from overflowing int or
        // long.
        return dx * (double) dx + dz * (double) dz;
    }
}
