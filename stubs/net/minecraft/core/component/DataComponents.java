/* Stand-in for Minecraft's DataComponents: the item stack components the mod reads and writes. */
package net.minecraft.core.component;

import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.saveddata.maps.MapId;

public final class DataComponents {
    public static final DataComponentType<CustomData> CUSTOM_DATA = new DataComponentType<>("custom_data");
    public static final DataComponentType<MapId> MAP_ID = new DataComponentType<>("map_id");

    private DataComponents() {
    }
}
