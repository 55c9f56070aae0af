/*
 * Keeps pollution sources by id and indexes each id under the chunk that held the source's
 * position when it was registered, so sources can be listed or dropped per chunk. register and
 * unregister keep both maps in step. Provider suppliers add more sources, which are read only when
 * activeSources is called. Provided sources are never indexed by chunk, unloaded, cleared or
 * counted by size.
 */
package com.evrato.pollution.source;

import com.evrato.pollution.api.PollutionSource;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

public final class PollutionSourceRegistry {

    private final Map<ResourceLocation, PollutionSource> sources = new ConcurrentHashMap<>();
    /**
     * Keys are ChunkPos.toLong values. Each value is a concurrent key set, so ids can be added or
     * removed while another thread reads it.
     */
    private final Map<Long, Set<ResourceLocation>> byChunk = new ConcurrentHashMap<>();
    private final List<Supplier<? extends Collection<? extends PollutionSource>>> providers
            = new CopyOnWriteArrayList<>();

    public void register(PollutionSource source) {
        var prev = sources.put(source.id(), source);
        // The old entry is unindexed before the new one is indexed. For example, an id
        // re-registered from chunk (0,0) to (1,0) leaves no stale id under (0,0).
        if (prev != null) unindex(prev);
        long chunk = new ChunkPos(source.position()).toLong();
        byChunk.computeIfAbsent(chunk, k -> ConcurrentHashMap.newKeySet()).add(source.id());
    }

    public void unregister(ResourceLocation id) {
        var prev = sources.remove(id);
        if (prev != null) unindex(prev);
    }

    public void addProvider(Supplier<? extends Collection<? extends PollutionSource>> provider) {
        providers.add(provider);
    }

    public Collection<PollutionSource> activeSources() {
        // The copy is a snapshot that providers can overwrite without changing the registry
        // itself.
        Map<ResourceLocation, PollutionSource> all = new LinkedHashMap<>(sources);
        // provided sources replace registered ones with the same id
        for (var p : providers) {
            for (var s : p.get()) all.put(s.id(), s);
        }
        // Inactive sources are filtered only after merging, so an inactive provided source hides
        // an active registered one with the same id.
        return all.values().stream().filter(PollutionSource::active).toList();
    }

    public Collection<PollutionSource> inChunk(long chunk) {
        var ids = byChunk.getOrDefault(chunk, Set.of());
        // Ids whose source was removed in the meantime map to null and are skipped here.
        return ids.stream().map(sources::get).filter(Objects::nonNull).toList();
    }

    public void unloadChunk(long chunk) {
        var ids = byChunk.remove(chunk);
        // Sources in the chunk are removed outright, not just unindexed, and come back only if
        // registered again.
        if (ids != null) ids.forEach(sources::remove);
    }

    /**
     * Providers stay attached after clearing.
     */
    public void clear() {
        sources.clear();
        byChunk.clear();
    }

    public int size() { return sources.size(); }

    private void unindex(PollutionSource src) {
        // the id is dropped from whichever chunk it was indexed under, as a source's position may have
        // changed since; drop the chunk entry once its last id is gone
        byChunk.values().removeIf(ids -> ids.remove(src.id()) && ids.isEmpty());
    }
}
