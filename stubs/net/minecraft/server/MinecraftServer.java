/*
 * Stand-in for Minecraft's integrated server: a flat overworld (grass over dirt) and an empty nether, the command
 * dispatcher (RegisterCommandsEvent is posted when the server starts), map data, the world save as a compound tag,
 * and a tick that ticks each level and then posts ServerTickEvent.Post.
 */
package net.minecraft.server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.commands.Commands;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    /** Ground level of the flat overworld: the grass surface is at y 64. */
    public static final int FLAT_SURFACE_Y = 64;

    private final HolderLookup.Provider registries = new HolderLookup.Provider() { };
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final Map<MapId, MapItemSavedData> maps = new HashMap<>();
    private final Commands commands = new Commands();
    private final CompoundTag save;
    private int nextMapId;

    public MinecraftServer() {
        this(new CompoundTag());
    }

    /** Starts a server on a world saved by {@link #saveAll()}. */
    public MinecraftServer(CompoundTag save) {
        this.save = save.copy();
        List<BlockState> flat = new ArrayList<>();
        for (int y = -64; y < FLAT_SURFACE_Y; y++) {
            flat.add(y < FLAT_SURFACE_Y - 3 ? Blocks.STONE.defaultBlockState() : Blocks.DIRT.defaultBlockState());
        }
        flat.add(Blocks.GRASS_BLOCK.defaultBlockState());
        addLevel(new ServerLevel(this, Level.OVERWORLD, flat, levelSave(Level.OVERWORLD)));
        addLevel(new ServerLevel(this, Level.NETHER, List.of(), levelSave(Level.NETHER)));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    private CompoundTag levelSave(ResourceKey<Level> dimension) {
        return save.getCompound(dimension.location().toString()).copy();
    }

    public void addLevel(ServerLevel level) {
        levels.put(level.dimension(), level);
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return List.copyOf(levels.values());
    }

    public Commands getCommands() {
        return commands;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public void tickServer() {
        for (ServerLevel level : getAllLevels()) {
            level.tick();
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    /** Saves every level's data into one tag, as the game writes the world to disk. */
    public CompoundTag saveAll() {
        CompoundTag world = new CompoundTag();
        levels.forEach((key, level) -> world.put(key.location().toString(), level.getDataStorage().save()));
        return world;
    }

    public MapItemSavedData getMapData(MapId id) {
        return maps.get(id);
    }

    public void setMapData(MapId id, MapItemSavedData data) {
        maps.put(id, data);
    }

    public MapId getFreeMapId() {
        return new MapId(nextMapId++);
    }
}
