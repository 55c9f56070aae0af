/* Stand-in for Minecraft's MapItemSavedData: a map's center, scale, dimension and 128x128 color pixels. */
package net.minecraft.world.level.saveddata.maps;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class MapItemSavedData extends SavedData {
    public final int centerX;
    public final int centerZ;
    public final ResourceKey<Level> dimension;
    public final byte scale;
    public final boolean locked;
    public byte[] colors = new byte[16384];

    private MapItemSavedData(int centerX, int centerZ, byte scale, ResourceKey<Level> dimension, boolean locked) {
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.scale = scale;
        this.dimension = dimension;
        this.locked = locked;
    }

    public static MapItemSavedData load(CompoundTag tag, HolderLookup.Provider registries) {
        ResourceKey<Level> dimension = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("dimension")));
        byte scale = (byte) Math.max(0, Math.min(tag.getByte("scale"), 4));
        MapItemSavedData data = new MapItemSavedData(tag.getInt("xCenter"), tag.getInt("zCenter"), scale, dimension,
                tag.getBoolean("locked"));
        // Reads an int array of any length and copies its first pixels; Minecraft stores colors as
        // a byte array and keeps them only when it is exactly 16384 long.
        int[] colors = tag.getIntArray("colors");
        for (int i = 0; i < colors.length && i < data.colors.length; i++) {
            data.colors[i] = (byte) colors[i];
        }
        return data;
    }

    /**
     * Marks dirty even when the pixel is unchanged and returns nothing; Minecraft's updateColor
     * reports whether the pixel changed.
     */
    public void updateColor(int x, int z, byte color) {
        colors[x + z * 128] = color;
        setDirty();
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        tag.putString("dimension", dimension.location().toString());
        tag.putInt("xCenter", centerX);
        tag.putInt("zCenter", centerZ);
        tag.putByte("scale", scale);
        tag.putBoolean("locked", locked);
        int[] pixels = new int[colors.length];
        for (int i = 0; i < colors.length; i++) {
            pixels[i] = colors[i];
        }
        tag.putIntArray("colors", pixels);
        return tag;
    }
}
