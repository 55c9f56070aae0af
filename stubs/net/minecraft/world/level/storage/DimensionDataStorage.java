/*
 * Stand-in for Minecraft's DimensionDataStorage: saved data by name. Data a save holds is loaded through the
 * factory's deserializer on first use; save writes the data back into tags.
 */
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new HashMap<>();
    private final CompoundTag disk;
    private final HolderLookup.Provider registries;

    public DimensionDataStorage(CompoundTag disk, HolderLookup.Provider registries) {
        this.disk = disk;
        this.registries = registries;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedData.Factory<T> factory, String name) {
        return (T) cache.computeIfAbsent(name, n -> disk.contains(n)
                ? factory.deserializer().apply(disk.getCompound(n).getCompound("data").copy(), registries)
                : factory.constructor().get());
    }

    public CompoundTag save() {
        cache.forEach((name, data) -> {
            if (data.isDirty() || !disk.contains(name)) {
                CompoundTag file = new CompoundTag();
                file.put("data", data.save(new CompoundTag(), registries));
                disk.put(name, file);
                data.setDirty(false);
            }
        });
        return disk.copy();
    }
}
