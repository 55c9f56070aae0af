/*
 * Stand-in for Minecraft's LevelChunk: the blocks placed in a 16x16 column over the level's flat layers, its
 * block entities, and its 16-block sections from the build floor up to the highest block.
 */
package net.minecraft.world.level.chunk;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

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

    /**
     * A position with nothing placed reads the level's layer at that height, not a stored section.
     */
    public BlockState getBlockState(BlockPos pos) {
        BlockState state = placed.get(pos.asLong());
        return state != null ? state : level.layerAt(pos.getY());
    }

    /**
     * This only stores the state; Minecraft's setBlockState also takes a flag, returns the
     * previous state, and updates heightmaps and block entities.
     */
    public void setBlockState(BlockPos pos, BlockState state) {
        placed.put(pos.asLong(), state);
        topPlaced = Math.max(topPlaced, pos.getY());
    }

    public LevelChunkSection[] getSections() {
        // Sections reach only the highest placed block or layer, so the array can be shorter than
        // Minecraft's, which always covers the whole build height.
        int top = Math.max(topPlaced, level.layerTop());
        LevelChunkSection[] sections = new LevelChunkSection[Math.max(0, (top - level.getMinBuildHeight()) >> 4) + 1];
        for (int i = 0; i < sections.length; i++) {
            sections[i] = new LevelChunkSection(this, getSectionYFromSectionIndex(i) << 4);
        }
        return sections;
    }

    public int getSectionYFromSectionIndex(int index) {
        return (level.getMinBuildHeight() >> 4) + index;
    }

    /** The states placed between two heights, inclusive; y is the low 12 bits, signed, of a packed position. */
    Stream<BlockState> placedBetween(int bottom, int top) {
        return placed.entrySet().stream()
                .filter(e -> (int) (e.getKey() << 52 >> 52) >= bottom && (int) (e.getKey() << 52 >> 52) <= top)
                .map(Map.Entry::getValue);
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        int top = Math.max(topPlaced, level.layerTop());
        // Each call scans down the column; Minecraft reads a stored heightmap.
        for (int y = top; y >= level.getMinBuildHeight(); y--) {
            if (type.isOpaque(getBlockState(new BlockPos(x, y, z)))) {
                return y + 1;
            }
        }
        return level.getMinBuildHeight();
    }
}
