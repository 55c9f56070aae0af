/*
 * Makes a map item that allocates its own map data, follows its holder and draws the pollution
 * overlay. ensureMapData runs on craft, on use and on every inventory tick, and creates
 * server-side data at scale 1 the first time the stack has no map id. While the map is held,
 * recenterIfNeeded swaps in a fresh map centered on the player once they drift far enough, keeping
 * explored pixels that still fit. In update, vanilla terrain is drawn first and
 * PollutionMapPainter paints over it. A ShowSources flag in the stack's custom data, toggled with
 * sneak-use, decides whether emitters are drawn.
 */
package com.evrato.pollution.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

/**
 * Vanilla map filled with Airborne's pollution / health overlay.
 *
 * <p>Creates its own {@link DataComponents#MAP_ID} data when missing, re-centers on
 * the holder, and paints Airborne colors in {@link #update}.</p>
 */
public final class PollutionMapItem extends MapItem {
    private static final String SHOW_SOURCES = "ShowSources";
    private static final String LAST_RECENTER = "LastRecenter";
    /**
     * Minimum game ticks between two re-centers of one stack.
     */
    private static final int RECENTER_COOLDOWN_TICKS = 40;
    /**
     * Distance from the center in map pixels, on either axis, that triggers a re-center; it is
     * multiplied by blocks per pixel before comparing.
     */
    private static final int RECENTER_PIXEL_THRESHOLD = 40;

    public PollutionMapItem(Item.Properties properties) {
        super(properties);
    }

    /**
     * Defaults to true when the flag has never been set, so a new map shows emitters.
     */
    public static boolean showSources(ItemStack stack) {
        CompoundTag tag = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        if (!tag.contains(SHOW_SOURCES)) {
            return true;
        }
        return tag.getBoolean(SHOW_SOURCES);
    }

    @Override
    public void onCraftedPostProcess(ItemStack stack, Level level) {
        super.onCraftedPostProcess(stack, level);
        ensureMapData(stack, level, null);
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int itemSlot, boolean isSelected) {
        Player player = entity instanceof Player p ? p : null;
        // Runs every tick, but returns at once on the client or once a map id exists.
        ensureMapData(stack, level, player);
        // Re-centering happens only on the server, and only while the map is in the selected slot
        // or is the exact stack in the off hand.
        if (!level.isClientSide && player != null && (isSelected || player.getOffhandItem() == stack)) {
            recenterIfNeeded(stack, level, player);
        }
        super.inventoryTick(stack, level, entity, itemSlot, isSelected);
    }

    @Override
    public void update(Level level, Entity viewer, MapItemSavedData data) {
        // Vanilla terrain exploration runs first, so the overlay is painted on top of current
        // terrain.
        super.update(level, viewer, data);
        if (level instanceof ServerLevel server && viewer instanceof Player player) {
            try {
                PollutionMapPainter.paint(server, data, player);
            } catch (Throwable ignored) {
                // Never let map painting break vanilla map rendering.
            }
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.getItemInHand(hand);
        if (player.isShiftKeyDown()) {
            if (!level.isClientSide) {
                // Flips the stored flag; the message below reads it again after the update, so it
                // reports the new state.
                CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putBoolean(SHOW_SOURCES, !showSources(stack)));
                player.displayClientMessage(Component.translatable(
                        "message.airborne.map_sources",
                        showSources(stack) ? "on" : "off"), true);
            }
            return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
        }
        ensureMapData(stack, level, player);
        return InteractionResultHolder.sidedSuccess(stack, level.isClientSide);
    }

    private static void recenterIfNeeded(ItemStack stack, Level level, Player player) {
        if (!(level instanceof ServerLevel server)) {
            return;
        }
        MapItemSavedData data = MapItem.getSavedData(stack, server);
        if (data == null) {
            return;
        }
        // At scale 1 a pixel covers 2 blocks, so the player must be at least 80 blocks from the
        // center on x or z before a re-center is considered.
        int bpp = 1 << data.scale;
        double dx = Math.abs(player.getX() - data.centerX);
        double dz = Math.abs(player.getZ() - data.centerZ);
        if (dx < bpp * RECENTER_PIXEL_THRESHOLD && dz < bpp * RECENTER_PIXEL_THRESHOLD) {
            return;
        }
        CompoundTag meta = stack.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
        // A missing timestamp reads as 0, so the first re-center is allowed once game time reaches
        // 40 ticks.
        long last = meta.getLong(LAST_RECENTER);
        long now = server.getGameTime();
        if (now - last < RECENTER_COOLDOWN_TICKS) {
            return;
        }
        MapId mapId = stack.get(DataComponents.MAP_ID);
        if (mapId == null) {
            return;
        }
        // The new data is stored under the stack's existing map id, so every copy of this map sees
        // the new center. Overlapping explored pixels are copied over first, and the overlay is
        // then painted right away.
        MapItemSavedData fresh = createCenteredData(server, player.getX(), player.getZ(), data.scale);
        copyOverlappingTerrain(data, fresh);
        server.setMapData(mapId, fresh);
        CustomData.update(DataComponents.CUSTOM_DATA, stack, tag -> tag.putLong(LAST_RECENTER, now));
        try {
            PollutionMapPainter.paint(server, fresh, player);
        } catch (Throwable ignored) {
        }
    }

    private static void ensureMapData(ItemStack stack, Level level, Player player) {
        if (level.isClientSide || stack.get(DataComponents.MAP_ID) != null) {
            return;
        }
        if (level instanceof ServerLevel server) {
            // Without a player, as when crafted, the map is centered on 0, 0.
            double x = player != null ? player.getX() : 0;
            double z = player != null ? player.getZ() : 0;
            MapItemSavedData data = createCenteredData(server, x, z, (byte) 1);
            MapId id = server.getFreeMapId();
            server.setMapData(id, data);
            stack.set(DataComponents.MAP_ID, id);
        }
    }

    /**
     * Builds the data through the tag layout that MapItemSavedData.load reads, with position
     * tracking on, unlimited tracking on and the map unlocked.
     */
    private static MapItemSavedData createCenteredData(ServerLevel server, double x, double z, byte scale) {
        CompoundTag tag = new CompoundTag();
        tag.putInt("xCenter", Mth.floor(x));
        tag.putInt("zCenter", Mth.floor(z));
        tag.putByte("scale", scale);
        tag.putBoolean("trackingPosition", true);
        tag.putBoolean("unlimitedTracking", true);
        tag.putBoolean("locked", false);
        tag.put("dimension", StringTag.valueOf(server.dimension().location().toString()));
        return MapItemSavedData.load(tag, server.registryAccess());
    }

    /** Copy pixels that still overlap after a re-center. */
    private static void copyOverlappingTerrain(MapItemSavedData oldData, MapItemSavedData newData) {
        // Pixels only line up when scale and dimension match; otherwise the new map starts blank.
        if (oldData.scale != newData.scale || !oldData.dimension.equals(newData.dimension)) {
            return;
        }
        int bpp = 1 << oldData.scale;
        for (int pz = 0; pz < 128; ++pz) {
            for (int px = 0; px < 128; ++px) {
                byte color = oldData.colors[px + pz * 128];
                // Zero marks an unexplored pixel, so it is not copied.
                if (color == MapColor.NONE.id) {
                    continue;
                }
                // Example at scale 1 with old centerX 100 and new centerX 180: old column 64 maps
                // to worldX 100, which is new column (100 - 180) / 2 + 64 = 24. Columns that land
                // outside 0 to 127 are dropped.
                int worldX = (oldData.centerX / bpp + px - 64) * bpp;
                int worldZ = (oldData.centerZ / bpp + pz - 64) * bpp;
                int npx = (worldX - newData.centerX) / bpp + 64;
                int npz = (worldZ - newData.centerZ) / bpp + 64;
                if (npx >= 0 && npx < 128 && npz >= 0 && npz < 128) {
                    newData.colors[npx + npz * 128] = color;
                }
            }
        }
        newData.setDirty();
    }
}
