/*
 * Stand-in for Minecraft's ServerLevel: a level on the server, its players, its saved data, and each tick its
 * entities and the tick events NeoForge posts for them.
 */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.EntityTickEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, List<BlockState> layers, CompoundTag savedData) {
        super(dimension, false, dimension.location().hashCode());
        this.server = server;
        this.layers = new ArrayList<>(layers);
        this.dataStorage = new DimensionDataStorage(savedData, server.registryAccess());
    }

    public MinecraftServer getServer() {
        return server;
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public HolderLookup.Provider registryAccess() {
        return server.registryAccess();
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player) {
                players.add(player);
            }
        }
        return players;
    }

    /** Loads the chunks within radius chunks of 0, 0. */
    public void loadChunks(int radius) {
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                getChunk(x, z);
            }
        }
    }

    /**
     * Only Post events are posted, after all entities tick; NeoForge also posts
     * EntityTickEvent.Pre, PlayerTickEvent.Pre and LevelTickEvent.Pre first, and this stub never
     * does.
     */
    public void tick() {
        gameTime++;
        dayTime++;
        for (Entity entity : new ArrayList<>(entities)) {
            entity.tick();
            NeoForge.EVENT_BUS.post(new EntityTickEvent.Post(entity));
            if (entity instanceof Player player) {
                NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
            }
        }
        NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(this));
    }

    @Override
    public MapItemSavedData getMapData(MapId id) {
        return server.getMapData(id);
    }

    public void setMapData(MapId id, MapItemSavedData data) {
        server.setMapData(id, data);
    }

    public MapId getFreeMapId() {
        return server.getFreeMapId();
    }
}
