/* Stand-in for Minecraft's CreativeModeTabs: the tab keys, and what each tab shows once the loader has built it. */
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class CreativeModeTabs {
    private static final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> DISPLAY_ITEMS = new LinkedHashMap<>();
    private static final ResourceLocation REGISTRY = ResourceLocation.withDefaultNamespace("creative_mode_tab");
    public static final ResourceKey<CreativeModeTab> BUILDING_BLOCKS = key("building_blocks");
    public static final ResourceKey<CreativeModeTab> TOOLS_AND_UTILITIES = key("tools_and_utilities");
    public static final ResourceKey<CreativeModeTab> COMBAT = key("combat");

    private CreativeModeTabs() {
    }

    private static ResourceKey<CreativeModeTab> key(String name) {
        ResourceKey<CreativeModeTab> key = ResourceKey.create(REGISTRY, ResourceLocation.withDefaultNamespace(name));
        DISPLAY_ITEMS.put(key, new ArrayList<>());
        return key;
    }

    /**
     * Gives the tab keys, whereas Minecraft's allTabs gives the CreativeModeTab objects
     * themselves.
     */
    public static List<ResourceKey<CreativeModeTab>> allTabs() {
        return List.copyOf(DISPLAY_ITEMS.keySet());
    }

    public static List<ItemStack> displayItems(ResourceKey<CreativeModeTab> tab) {
        return DISPLAY_ITEMS.get(tab);
    }
}
