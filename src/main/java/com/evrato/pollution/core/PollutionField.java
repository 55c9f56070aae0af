/*
 * Maps packed chunk coordinates to pollution cells and tracks which keys have changed since the
 * last consumeDirty call. Writers mark keys through getOrCreate, put or markDirty. A consumer
 * takes a snapshot of that set and clears it in one call. Plain get and entries mark nothing. save
 * writes each cell with its key under Chunk, and load rebuilds the map with no keys marked dirty.
 */
package com.evrato.pollution.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.BiConsumer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.ChunkPos;

public final class PollutionField {
    private final Map<Long, PollutionCell> cells = new HashMap<>();
    private final Set<Long> dirty = new HashSet<>();

    public PollutionCell getOrCreate(int x, int z) {
        // The key is marked dirty even when the cell already exists, because the returned cell is
        // mutable and may be changed by the caller.
        long key = ChunkPos.asLong(x, z);
        dirty.add(key);
        return cells.computeIfAbsent(key, ignored -> new PollutionCell());
    }

    public PollutionCell get(int x, int z) {
        return cells.get(ChunkPos.asLong(x, z));
    }

    public PollutionCell get(long key) {
        return cells.get(key);
    }

    public void put(long key, PollutionCell cell) {
        cells.put(key, cell);
        dirty.add(key);
    }

    public void markDirty(long key) {
        dirty.add(key);
    }

    public Set<Long> consumeDirty() {
        // Copying before clearing means later marks never show up in the returned set.
        Set<Long> result = Set.copyOf(dirty);
        dirty.clear();
        return result;
    }

    public int size() {
        return cells.size();
    }

    public void clear() {
        cells.clear();
        dirty.clear();
    }

    public Set<Map.Entry<Long, PollutionCell>> entries() {
        // This is a live view: removing entries through it changes the field without marking
        // anything dirty.
        return cells.entrySet();
    }

    public void forEachActive(BiConsumer<Long, PollutionCell> consumer) {
        cells.forEach((key, cell) -> {
            if (cell.state() != RegionState.SETTLED) {
                consumer.accept(key, cell);
            }
        });
    }

    public int pruneEmpty(float epsilon) {
        int before = cells.size();
        // Each cell is clamped first, so a value below epsilon is zeroed and then removed. The
        // count of removed cells is returned.
        cells.entrySet().removeIf(entry -> {
            entry.getValue().clampAndPrune(epsilon);
            return entry.getValue().isEmpty();
        });
        return before - cells.size();
    }

    public CompoundTag save() {
        CompoundTag root = new CompoundTag();
        ListTag list = new ListTag();
        cells.forEach((key, cell) -> {
            CompoundTag entry = cell.save();
            entry.putLong("Chunk", key);
            list.add(entry);
        });
        root.put("Cells", list);
        return root;
    }

    public static PollutionField load(CompoundTag root) {
        PollutionField field = new PollutionField();
        ListTag list = root.getList("Cells", Tag.TAG_COMPOUND);
        for (Tag raw : list) {
            CompoundTag entry = (CompoundTag) raw;
            field.cells.put(entry.getLong("Chunk"), PollutionCell.load(entry));
        }
        field.dirty.clear();
        return field;
    }
}
