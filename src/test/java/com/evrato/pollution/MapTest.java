/*
 * Checks the pollution map item. A map held by a test player is ticked, then its pixel grid is
 * read back for explored terrain, smog tint over a polluted chunk, the marker at a registered
 * emitter, the legend and the health pip. Sneak-using the map turns emitters off. Moving the
 * holder recenters the map, keeping overlapping terrain, subject to a cooldown. Calling the
 * painter directly on hand-built data with no holder shows tint blended between chunk centres and
 * the existing shading kept.
 */
package com.evrato.pollution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.item.AirborneItems;
import com.evrato.pollution.item.PollutionMapItem;
import com.evrato.pollution.item.PollutionMapPainter;
import com.evrato.pollution.source.RegisteredSource;
import com.evrato.pollution.source.SourceCategory;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.MapItem;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.MapColor.Brightness;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

import org.junit.jupiter.api.Test;

class MapTest {
    /**
     * Map colours are a flat 128 by 128 row-major array, so (x, z) is index x + z * 128; for
     * example (54, 49) reads index 6326.
     */
    private static byte pixel(MapItemSavedData data, int x, int z) {
        return data.colors[x + z * 128];
    }

    /**
     * Builds a fresh game whose player holds the given map in the main hand; the painter test
     * shows that without a holder no health pip is drawn.
     */
    private static Game holding(ItemStack map) {
        Game game = new Game();
        game.player.setItemInHand(InteractionHand.MAIN_HAND, map);
        return game;
    }

    @Test
    void heldMapPaintsSmogEmittersLegendAndHealthAndSneakUseTogglesEmitters() {
        ItemStack map = new ItemStack(AirborneItems.POLLUTION_MAP.get());
        Game game = holding(map);
        // The emitter is at block (-20, -30); at two blocks per pixel around centre 0 that is
        // column 64 - 10 and row 64 - 15, the pixel (54, 49) checked below.
        PollutionAPI.registerSource(new RegisteredSource(ResourceLocation.parse("test:stack"), new BlockPos(-20, 70, -30),
                new EmissionRates(1F), SourceCategory.OTHER, 1F, 0));
        game.pollute(2, 0, 200F);
        game.ticks(16);
        MapItemSavedData data = MapItem.getSavedData(map, game.level);
        assertNotNull(data);
        assertEquals(0, data.centerX);
        assertEquals(MapColor.GRASS.getPackedId(Brightness.NORMAL), pixel(data, 40, 40), "explored terrain");
        // Pixel (84, 68) is world (40, 8), which lies in chunk (2, 0), the chunk polluted above.
        assertEquals(MapColor.COLOR_BLACK.getPackedId(Brightness.NORMAL), pixel(data, 84, 68), "smog over chunk 2, 0");
        assertEquals(MapColor.COLOR_RED.getPackedId(Brightness.HIGH), pixel(data, 54, 49), "the emitter");
        assertEquals(MapColor.COLOR_LIGHT_GREEN.getPackedId(Brightness.NORMAL), pixel(data, 2, 127), "legend");
        assertEquals(MapColor.COLOR_LIGHT_GREEN.getPackedId(Brightness.HIGH), pixel(data, 1, 1), "health pip");

        game.player.setShiftKeyDown(true);
        map.use(game.level, game.player, InteractionHand.MAIN_HAND);
        assertEquals(List.of("Pollution map emitters: off"), game.player.messages());
        assertFalse(PollutionMapItem.showSources(map));
        // The emitter pixel is overwritten by hand and one tick runs; with emitters off, the
        // marker is not painted back, so the grass stays.
        data.updateColor(54, 49, MapColor.GRASS.getPackedId(Brightness.NORMAL));
        game.ticks(1);
        assertEquals(MapColor.GRASS.getPackedId(Brightness.NORMAL), pixel(data, 54, 49));
    }

    @Test
    void mapRecentersOnItsHolderKeepingOverlappingTerrain() {
        ItemStack map = new ItemStack(AirborneItems.POLLUTION_MAP.get());
        Game game = holding(map);
        // The map recenters on the 40th tick, which is the game time stored as LastRecenter below.
        game.ticks(39);
        MapItemSavedData first = MapItem.getSavedData(map, game.level);
        byte explored = pixel(first, 110, 64);
        assertNotEquals(0, explored);
        // Moving to x 90 shifts the map by 90 / 2 = 45 pixels, so the explored column 110 has to
        // reappear 45 columns to the left.
        game.player.setPos(90.5, Game.GROUND, 0.5);
        game.ticks(1);
        MapItemSavedData moved = MapItem.getSavedData(map, game.level);
        assertEquals(90, moved.centerX);
        assertEquals(first.dimension, moved.dimension);
        assertEquals(explored, pixel(moved, 110 - 45, 64), "old column 110 is world x 92, new column 65");
        assertEquals(40L, map.get(DataComponents.CUSTOM_DATA).copyTag().getLong("LastRecenter"));
        // A second move one tick after the recenter leaves centerX at 90.
        game.player.setPos(300.5, Game.GROUND, 0.5);
        game.ticks(1);
        assertEquals(90, MapItem.getSavedData(map, game.level).centerX, "cooldown");
    }

    @Test
    void painterInterpolatesBetweenChunkCentersKeepingShading() {
        Game game = new Game();
        game.pollute(0, 0, 100F);
        // Map data is built straight from a tag with a dimension and scale 1, and painted once
        // with a null holder.
        CompoundTag tag = new CompoundTag();
        tag.putString("dimension", "minecraft:overworld");
        tag.putByte("scale", (byte) 1);
        MapItemSavedData data = MapItemSavedData.load(tag, game.server.registryAccess());
        // Only (66, 67) is explored, with HIGH shading; the painter keeps that brightness on the
        // smog colour, while the unexplored pixel beside it gets NORMAL.
        data.updateColor(66, 67, MapColor.GRASS.getPackedId(Brightness.HIGH));
        PollutionMapPainter.paint(game.level, data, null);
        assertEquals(MapColor.COLOR_RED.getPackedId(Brightness.NORMAL), pixel(data, 67, 67), "unexplored, filled from terrain");
        assertEquals(MapColor.COLOR_RED.getPackedId(Brightness.HIGH), pixel(data, 66, 67));
        // Along row 67 the tint steps from red to orange to yellow and then to nothing at column
        // 76, so it is blended between chunk centres rather than filled per chunk.
        assertEquals(MapColor.COLOR_ORANGE.getPackedId(Brightness.NORMAL), pixel(data, 74, 67));
        assertEquals(MapColor.COLOR_YELLOW.getPackedId(Brightness.NORMAL), pixel(data, 75, 67));
        assertEquals(0, pixel(data, 76, 67), "past the next chunk's center nothing is left to tint");
        assertEquals(0, pixel(data, 1, 1), "no holder, no health pip");
    }
}
