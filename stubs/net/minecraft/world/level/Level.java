/*
 * Stand-in for Minecraft's Level: loaded chunks over flat layers, block states, fluids and block entities by
 * position, heightmaps computed from the blocks, sky access, entities, time, day and night, rain and thunder.
 */
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.ChunkEvent;

public abstract class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));

    public final boolean isClientSide;
    public final RandomSource random;
    protected final ResourceKey<Level> dimension;
    protected Map<Long, LevelChunk> chunks = new LinkedHashMap<>();
    protected List<BlockState> layers = new ArrayList<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final DamageSources damageSources = new DamageSources();
    protected long gameTime;
    protected long dayTime;
    protected boolean raining;
    protected boolean thundering;

    protected Level(ResourceKey<Level> dimension, boolean clientSide, long seed) {
        this.dimension = dimension;
        this.isClientSide = clientSide;
        this.random = RandomSource.create(seed);
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public boolean isClientSide() {
        return isClientSide;
    }

    public long getGameTime() {
        return gameTime;
    }

    public void setGameTime(long time) {
        gameTime = time;
    }

    public boolean isDay() {
        // Counts only day time in the overworld, whereas Minecraft decides by how dark the sky is,
        // so rain and thunder can end the day there.
        return dimension == OVERWORLD && dayTime % 24000L < 12000L;
    }

    public boolean isRaining() {
        return raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setWeather(boolean rain, boolean thunder) {
        raining = rain || thunder;
        thundering = thunder;
    }

    public int getMinBuildHeight() {
        // Fixed for every dimension, while Minecraft takes build height and sea level from the
        // dimension type, as in the nether's floor of 0.
        return -64;
    }

    public int getSeaLevel() {
        return 63;
    }

    /** The flat world's block at height y, bottom layer at the build floor. */
    public BlockState layerAt(int y) {
        int index = y - getMinBuildHeight();
        return index >= 0 && index < layers.size() ? layers.get(index) : Blocks.AIR.defaultBlockState();
    }

    public int layerTop() {
        return getMinBuildHeight() + layers.size() - 1;
    }

    /** The chunk map itself, which a client level of the integrated server shares. */
    public Map<Long, LevelChunk> chunksView() {
        return chunks;
    }

    public List<BlockState> layersView() {
        return layers;
    }

    public boolean hasChunk(int x, int z) {
        return chunks.containsKey(ChunkPos.asLong(x, z));
    }

    public LevelChunk getChunk(int x, int z) {
        return chunks.computeIfAbsent(ChunkPos.asLong(x, z), key -> new LevelChunk(this, new ChunkPos(x, z)));
    }

    public void unloadChunk(int x, int z) {
        LevelChunk chunk = chunks.remove(ChunkPos.asLong(x, z));
        if (chunk != null) {
            NeoForge.EVENT_BUS.post(new ChunkEvent.Unload(chunk));
        }
    }

    public BlockState getBlockState(BlockPos pos) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        // An unloaded chunk reads as air here, whereas Minecraft's server level loads or generates
        // the chunk.
        return chunk == null ? Blocks.AIR.defaultBlockState() : chunk.getBlockState(pos);
    }

    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * The flags are ignored: no neighbor updates, light or client sync follow the change, unlike
     * Minecraft.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        LevelChunk chunk = getChunk(pos.getX() >> 4, pos.getZ() >> 4);
        BlockState old = chunk.getBlockState(pos);
        if (old.equals(state)) {
            return false;
        }
        chunk.setBlockState(pos.immutable(), state);
        BlockEntity entity = chunk.getBlockEntities().get(pos);
        if (entity != null && entity.getBlockState().getBlock() == state.getBlock()) {
            entity.setBlockState(state);
        } else {
            chunk.getBlockEntities().remove(pos);
            BlockEntity created = state.getBlock().newBlockEntity(pos.immutable(), state);
            if (created != null) {
                setBlockEntity(created);
            }
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, 3);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        // dropBlock is ignored, so nothing drops and no break effects play, unlike Minecraft.
        return !getBlockState(pos).isAir() && setBlock(pos, Blocks.AIR.defaultBlockState(), 3);
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        return chunk == null ? null : chunk.getBlockEntities().get(pos);
    }

    public void setBlockEntity(BlockEntity entity) {
        getChunk(entity.getBlockPos().getX() >> 4, entity.getBlockPos().getZ() >> 4).getBlockEntities().put(entity.getBlockPos(), entity);
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        LevelChunk chunk = chunks.get(ChunkPos.asLong(x >> 4, z >> 4));
        return chunk == null ? getMinBuildHeight() : chunk.getHeight(type, x, z);
    }

    /** True when no block stands anywhere above the position. */
    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.WORLD_SURFACE, pos.getX(), pos.getZ()) - 1;
    }

    public <T extends Entity> T addFreshEntity(T entity) {
        // Only records the entity and returns it, where Minecraft's addFreshEntity returns a
        // boolean.
        entities.add(entity);
        return entity;
    }

    public DamageSources damageSources() {
        return damageSources;
    }

    public MapItemSavedData getMapData(MapId id) {
        // Always null, whereas a Minecraft server level looks the id up in its saved map data.
        return null;
    }
}
