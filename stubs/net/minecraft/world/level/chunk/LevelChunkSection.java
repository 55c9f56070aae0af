/*
 * Stand-in for Minecraft's LevelChunkSection: a 16-block-high slice of a stand-in chunk, whose states are read through
 * the chunk; its palette is the slice's flat layers and the blocks placed in it.
 */
package net.minecraft.world.level.chunk;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class LevelChunkSection {
    private final LevelChunk chunk;
    private final int bottom;

    LevelChunkSection(LevelChunk chunk, int bottom) {
        this.chunk = chunk;
        this.bottom = bottom;
    }

    public boolean maybeHas(Predicate<BlockState> predicate) {
        for (int y = bottom; y < bottom + 16; y++) {
            if (predicate.test(chunk.getLevel().layerAt(y))) {
                return true;
            }
        }
        return chunk.placedBetween(bottom, bottom + 15).anyMatch(predicate);
    }

    public BlockState getBlockState(int x, int y, int z) {
        return chunk.getBlockState(new BlockPos(chunk.getPos().getMinBlockX() + x, bottom + y, chunk.getPos().getMinBlockZ() + z));
    }
}
