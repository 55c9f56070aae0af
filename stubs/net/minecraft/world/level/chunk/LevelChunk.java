/*
 * Stand-in for Minecraft's LevelChunk: the blocks placed in a 16x16 column over the level's flat layers, and its
 * block entities.
 */
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;
    private final Map<Long, BlockState> placed = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private int topPlaced = Integer.MIN_VALUE;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() {
        return pos;
    }

    public Level getLevel() {
        return level;
    }

    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return blockEntities;
    }

    public BlockState getBlockState(BlockPos pos) {
        BlockState state = placed.get(pos.asLong());
        return state != null ? state : level.layerAt(pos.getY());
    }

    public void setBlockState(BlockPos pos, BlockState state) {
        placed.put(pos.asLong(), state);
        topPlaced = Math.max(topPlaced, pos.getY());
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(topPlaced, level.layerTop());
        for (int y = top; y >= level.getMinBuildHeight(); y--) {
            if (type.isOpaque(getBlockState(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return level.getMinBuildHeight();
    }
}
