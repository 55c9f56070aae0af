/*
 * Stand-in for Minecraft's MapItem: the held map explores the terrain around its holder, sixteen pixel columns a
 * tick in turn, coloring each pixel with the surface block's map color.
 */
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.saveddata.maps.MapId;
import net.minecraft.world.level.saveddata.maps.MapItemSavedData;

public class MapItem extends Item {
    public MapItem(Item.Properties properties) {
        super(properties);
    }

    public static MapItemSavedData getSavedData(ItemStack stack, Level level) {
        MapId id = stack.get(DataComponents.MAP_ID);
        return id == null ? null : level.getMapData(id);
    }

    public void onCraftedPostProcess(ItemStack stack, Level level) {
    }

    @Override
    public void inventoryTick(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
        if (level.isClientSide) {
            return;
        }
        MapItemSavedData data = getSavedData(stack, level);
        if (data != null && !data.locked && entity instanceof Player player
                && (selected || player.getOffhandItem() == stack)) {
            update(level, entity, data);
        }
    }

    public void update(Level level, Entity viewer, MapItemSavedData data) {
        if (level.dimension() != data.dimension) {
            return;
        }
        int bpp = 1 << data.scale;
        int viewerX = Mth.floor(viewer.getX() - data.centerX) / bpp + 64;
        int viewerZ = Mth.floor(viewer.getZ() - data.centerZ) / bpp + 64;
        int radius = 128 / bpp;
        for (int px = Math.max(0, viewerX - radius); px < Math.min(128, viewerX + radius); px++) {
            // Picks the column by the holder's tick count, where Minecraft advances a per-player
            // step counter kept in the map data.
            if ((px & 15) != (viewer.tickCount & 15)) {
                continue;
            }
            for (int pz = Math.max(0, viewerZ - radius); pz < Math.min(128, viewerZ + radius); pz++) {
                int dx = px - viewerX;
                int dz = pz - viewerZ;
                if (dx * dx + dz * dz > radius * radius) {
                    continue;
                }
                int worldX = (data.centerX / bpp + px - 64) * bpp;
                int worldZ = (data.centerZ / bpp + pz - 64) * bpp;
                if (!level.hasChunk(worldX >> 4, worldZ >> 4)) {
                    continue;
                }
                BlockPos top = new BlockPos(worldX, level.getHeight(Heightmap.Types.WORLD_SURFACE, worldX, worldZ) - 1, worldZ);
                MapColor color = level.getBlockState(top).getMapColor(level, top);
                // Each pixel takes NORMAL brightness from one surface block, while Minecraft
                // shades by the height difference to the previous row and, above scale 0, weighs
                // several blocks and looks through water.
                data.updateColor(px, pz, color.getPackedId(MapColor.Brightness.NORMAL));
            }
        }
    }
}
