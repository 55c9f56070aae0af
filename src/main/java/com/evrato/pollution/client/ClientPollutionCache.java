/*
 * Keeps the client's per-chunk pollution values, emitter markers and wind in static state shared
 * by the client renderers. Each synced value is stored with the value on screen when it arrived
 * and the arrival time, so readers blend linearly to the new value over one second. Cell and
 * emitter access first checks the current client level and clears both sets when it has changed;
 * wind is never cleared.
 */
package com.evrato.pollution.client;

import com.evrato.pollution.network.PollutionChunkSyncPayload;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BiConsumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.level.ChunkPos;

public final class ClientPollutionCache {
    /**
     * Keyed by ChunkPos.asLong packed chunk coordinates.
     */
    private static final Map<Long, Entry> CELLS = new ConcurrentHashMap<>();
    private static final Set<Long> EMITTERS = ConcurrentHashMap.newKeySet();
    private static volatile float windX;
    private static volatile float windZ;
    /** The client level the cells and emitters were synced for; another dimension or world starts empty. */
    private static ClientLevel syncedLevel;

    /**
     * previous is the value to blend from, current the synced target, updated the arrival time in
     * milliseconds.
     */
    private record Entry(float previous, float current, long updated) {
    }

    private ClientPollutionCache() {
    }

    /**
     * Compares level objects by identity; a null level, meaning no world is loaded, also counts as
     * a change, so leaving a world empties the caches.
     */
    private static void followLevel() {
        ClientLevel level = Minecraft.getInstance().level;
        if (level != syncedLevel) {
            syncedLevel = level;
            CELLS.clear();
            EMITTERS.clear();
        }
    }

    public static void accept(PollutionChunkSyncPayload payload) {
        long key = ChunkPos.asLong(payload.chunkX(), payload.chunkZ());
        float next = payload.pollution();
        // Reads the blended value at this moment, so an update that arrives mid-blend continues
        // from what is on screen: previous 0, current 10, updated 500 ms ago shows 5, and a new
        // value of 20 then blends from 5 to 20.
        float shown = get(payload.chunkX(), payload.chunkZ());
        // The first sync for a chunk has no old entry, so it starts directly at the new value with
        // no fade-in from zero.
        CELLS.compute(key, (ignored, old) -> new Entry(old == null ? next : shown, next, System.currentTimeMillis()));
    }

    public static float get(int x, int z) {
        followLevel();
        Entry e = CELLS.get(ChunkPos.asLong(x, z));
        if (e == null) {
            return 0.0f;
        }
        // t is the fraction of one second since the update, capped at 1; 250 ms gives 0.25.
        float t = Math.min(1.0f, (System.currentTimeMillis() - e.updated) / 1000.0f);
        return e.previous + (e.current - e.previous) * t;
    }

    public static void forEach(BiConsumer<ChunkPos, Float> consumer) {
        followLevel();
        long now = System.currentTimeMillis();
        CELLS.forEach((key, e) -> {
            float t = Math.min(1.0f, (now - e.updated) / 1000.0f);
            float value = e.previous + (e.current - e.previous) * t;
            // Cells whose blended value is zero or below are not passed to the consumer.
            if (value > 0.0f) {
                consumer.accept(new ChunkPos(key), value);
            }
        });
    }

    public static void wind(float x, float z) {
        windX = x;
        windZ = z;
    }

    public static float windX() {
        return windX;
    }

    public static float windZ() {
        return windZ;
    }

    public static void setEmitters(Collection<Long> markers) {
        followLevel();
        EMITTERS.clear();
        EMITTERS.addAll(markers);
    }

    public static Set<Long> emitterMarkers() {
        followLevel();
        // Returns a snapshot, so callers iterating it are not affected by a later setEmitters.
        return Set.copyOf(EMITTERS);
    }
}
