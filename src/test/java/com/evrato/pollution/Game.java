package com.evrato.pollution;

import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.api.PollutionSource;
import com.evrato.pollution.core.PollutionCell;
import com.evrato.pollution.core.PollutionField;
import com.evrato.pollution.core.PollutionWorldData;
import com.evrato.pollution.core.RegionState;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Starts the mod once, as the loader does, and for each test a single-player world with an op player at 0.5, 65, 0.5. */
final class Game {
    static final int GROUND = MinecraftServer.FLAT_SURFACE_Y + 1;
    private static ModContainer container;

    final MinecraftServer server;
    final ServerLevel level;
    final ServerPlayer player;
    final Minecraft client = Minecraft.getInstance();

    Game() {
        this(newServer(), 2);
    }

    /** A server started after the mod, so that the mod's commands are registered on it. */
    static MinecraftServer newServer() {
        start();
        return new MinecraftServer();
    }

    /** A world loaded from a save, as a new server loads it. */
    static Game load(CompoundTag save) {
        start();
        return new Game(new MinecraftServer(save), 2);
    }

    Game(MinecraftServer server, int permissionLevel) {
        PollutionAPI.SOURCES.clear();
        PollutionAPI.clearWindContributors();
        this.server = server;
        level = server.overworld();
        level.loadChunks(6);
        player = level.addFreshEntity(new ServerPlayer(level, permissionLevel));
        player.setPos(0.5, GROUND, 0.5);
        client.joinIntegratedServer(server, player);
    }

    static synchronized ModContainer start() {
        if (container == null) {
            try {
                container = ModLoader.load(Airborne.class, AirborneClient.class);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return container;
    }

    /** Runs a line as the player's chat command and returns the feedback the player got. */
    List<String> command(String line) {
        int seen = player.messages().size();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), line);
        return new ArrayList<>(player.messages().subList(seen, player.messages().size()));
    }

    /** Client ticks, each running the integrated server's tick first. */
    void ticks(int count) {
        for (int i = 0; i < count; i++) {
            client.tick();
        }
    }

    PollutionField field() {
        return PollutionWorldData.get(level).field();
    }

    float pollution(int chunkX, int chunkZ) {
        return PollutionAPI.pollutionAt(level, chunkX, chunkZ);
    }

    void pollute(int chunkX, int chunkZ, float value) {
        PollutionCell cell = field().getOrCreate(chunkX, chunkZ);
        cell.set(value);
        cell.state(RegionState.ACTIVE);
        cell.lastActiveTick(level.getGameTime());
    }

    static PollutionSource source(String path) {
        return PollutionAPI.SOURCES.activeSources().stream()
                .filter(s -> s.id().getPath().equals(path)).findFirst().orElse(null);
    }

    static <T extends Comparable<? super T>> void withConfig(ModConfigSpec.ConfigValue<T> value, T setting, Runnable body) {
        T old = value.get();
        value.set(setting);
        try {
            body.run();
        } finally {
            value.set(old);
        }
    }
}
