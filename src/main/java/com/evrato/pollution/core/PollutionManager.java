/*
 * Keeps one manager per running server and drives the pollution simulation for the overworld only.
 * tick runs every game tick. When pollution is disabled, it empties the field and resyncs clients
 * every 100 ticks. Otherwise it updates atmosphere wind on each tick and calls stepNow only on
 * multiples of the configured interval. stepNow refreshes artificial wind, runs one simulation
 * step and syncs nearby clients. The other methods toggle, wake or clear the state held in
 * PollutionWorldData.
 */
package com.evrato.pollution.core;

import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.atmosphere.AtmosphereManager;
import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.network.AirborneNetwork;
import com.evrato.pollution.sim.PollutionSimulation;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

public final class PollutionManager {
    /**
     * Weak keys let a stopped server's manager be garbage-collected; get is synchronized because
     * WeakHashMap is not thread-safe.
     */
    private static final Map<MinecraftServer, PollutionManager> INSTANCES = new WeakHashMap<>();

    private final PollutionSimulation simulation = new PollutionSimulation();
    private final AtmosphereManager atmosphere = new AtmosphereManager();

    public static synchronized PollutionManager get(MinecraftServer server) {
        return INSTANCES.computeIfAbsent(server, ignored -> new PollutionManager());
    }

    public void tick(MinecraftServer server) {
        ServerLevel level = server.overworld();
        PollutionWorldData data = PollutionWorldData.get(level);
        if (!data.enabled()) {
            // The size check stops a disabled world from being marked dirty again on every tick.
            if (data.field().size() > 0) {
                data.field().clear();
                data.setDirty();
            }
            if (level.getGameTime() % 100L == 0L) {
                AirborneNetwork.syncNearby(level, data);
            }
            return;
        }
        long time = level.getGameTime();
        atmosphere.update(level, data.wind(), AirborneConfig.VALUES.naturalWind.get());
        data.wind().setArtificial(PollutionAPI.windContributors());

        int interval = AirborneConfig.VALUES.simulationInterval.get();
        // With the default interval of 200, a step runs at game times 200, 400 and 600, and every
        // tick in between returns here.
        if (time % interval != 0L) return;
        stepNow(server);
    }

    public void stepNow(MinecraftServer server) {
        ServerLevel level = server.overworld();
        PollutionWorldData data = PollutionWorldData.get(level);
        if (!data.enabled()) return;
        // Contributors are refreshed here as well, so a direct call, not only one coming from
        // tick, steps with the current artificial wind.
        data.wind().setArtificial(PollutionAPI.windContributors());
        simulation.step(level, data, PollutionAPI.SOURCES);
        AirborneNetwork.syncNearby(level, data);
    }

    public void wake(int chunkX, int chunkZ, MinecraftServer server) {
        if (!PollutionWorldData.get(server.overworld()).enabled()) return;
        // getOrCreate also marks this chunk dirty in the field.
        PollutionCell cell = PollutionWorldData.get(server.overworld()).field().getOrCreate(chunkX, chunkZ);
        cell.state(RegionState.ACTIVE);
        cell.lastActiveTick(server.overworld().getGameTime());
    }

    public void invalidateSink(int chunkX, int chunkZ) {
        simulation.naturalSinks().invalidate(ChunkPos.asLong(chunkX, chunkZ));
    }

    public void clearAll(MinecraftServer server) {
        ServerLevel level = server.overworld();
        PollutionWorldData data = PollutionWorldData.get(level);
        data.field().clear();
        data.setDirty();
        AirborneNetwork.syncNearby(level, data);
    }

    public boolean setEnabled(MinecraftServer server, boolean enabled) {
        ServerLevel level = server.overworld();
        PollutionWorldData data = PollutionWorldData.get(level);
        boolean was = data.enabled();
        data.setEnabled(enabled);
        if (!enabled) {
            data.field().clear();
            // Disabling drops every registered source and wind contributor along with the field.
            PollutionAPI.SOURCES.clear();
            PollutionAPI.clearWindContributors();
            data.setDirty();
            AirborneNetwork.syncNearby(level, data);
        }
        // Returns true only when the flag actually changed.
        return was != enabled;
    }

    public boolean isEnabled(MinecraftServer server) {
        return PollutionWorldData.get(server.overworld()).enabled();
    }
}
