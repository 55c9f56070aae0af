/*
 * Static entry point for other mods. Source calls are delegated to one shared registry, while
 * sinks and wind contributors live in copy-on-write lists, so registration can run while readers
 * iterate. Pollution queries read the level's saved world data. They return 0 when the simulation
 * is disabled for that level or the chunk has no cell.
 */
package com.evrato.pollution.api;

import com.evrato.pollution.core.PollutionCell;
import com.evrato.pollution.core.PollutionWorldData;
import com.evrato.pollution.effects.EnvironmentalHealth;
import com.evrato.pollution.source.PollutionSourceRegistry;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

/** Small public facade for external mods. */
public final class PollutionAPI {
    public static final PollutionSourceRegistry SOURCES = new PollutionSourceRegistry();

    private static final List<PollutionSink> SINKS = new CopyOnWriteArrayList<>();
    private static final List<WindContributor> WIND = new CopyOnWriteArrayList<>();

    private PollutionAPI() {}

    public static void registerSource(PollutionSource source) {
        SOURCES.register(source);
    }

    public static void unregisterSource(ResourceLocation id) {
        SOURCES.unregister(id);
    }

    public static void addSourceProvider(Supplier<? extends Collection<? extends PollutionSource>> provider) {
        SOURCES.addProvider(provider);
    }

    public static void registerSink(PollutionSink sink) {
        SINKS.add(sink);
    }

    public static List<PollutionSink> sinks() {
        // Returns an unmodifiable snapshot, so sinks registered later do not appear in a list
        // already handed out.
        return List.copyOf(SINKS);
    }

    public static void registerWind(WindContributor contributor) {
        WIND.add(contributor);
    }

    public static void clearWindContributors() {
        WIND.clear();
    }

    public static List<WindContributor> windContributors() {
        return List.copyOf(WIND);
    }

    public static float pollutionAt(ServerLevel level, int chunkX, int chunkZ) {
        PollutionWorldData data = PollutionWorldData.get(level);
        if (!data.enabled()) return 0F;
        PollutionCell cell = data.field().get(chunkX, chunkZ);
        return cell == null ? 0F : cell.get();
    }

    public static float pollutionAt(ServerLevel level, BlockPos pos) {
        // Shifting right by 4 turns block coordinates into chunk coordinates and rounds toward
        // negative infinity, so block x = -1 falls in chunk -1, not 0.
        return pollutionAt(level, pos.getX() >> 4, pos.getZ() >> 4);
    }

    public static EnvironmentalHealth environmentalHealth(ServerLevel level, BlockPos pos) {
        return EnvironmentalHealth.evaluate(pollutionAt(level, pos));
    }
}
