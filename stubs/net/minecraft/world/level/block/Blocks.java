/* Stand-in for Minecraft's Blocks: the vanilla blocks the mod, its example and its tests name. */
package net.minecraft.world.level.block;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.level.material.MapColor;

public final class Blocks {
    public static final Block AIR = new Block("air", MapColor.NONE, false);
    public static final Block STONE = new Block("stone", MapColor.STONE, true);
    /**
     * No block here carries BlockTags.DIRT, though in Minecraft dirt, grass block, podzol and
     * mycelium all do, and the oak log gets no LOGS tag either.
     */
    public static final Block DIRT = new Block("dirt", MapColor.DIRT, true);
    public static final Block GRASS_BLOCK = new Block("grass_block", MapColor.GRASS, true);
    public static final Block PODZOL = new Block("podzol", MapColor.DIRT, true);
    public static final Block MYCELIUM = new Block("mycelium", MapColor.DIRT, true);
    public static final Block SHORT_GRASS = new Block("short_grass", MapColor.PLANT, false);
    public static final Block TALL_GRASS = new Block("tall_grass", MapColor.PLANT, false);
    public static final Block FERN = new Block("fern", MapColor.PLANT, false);
    public static final Block LARGE_FERN = new Block("large_fern", MapColor.PLANT, false);
    public static final Block DANDELION = new Block("dandelion", MapColor.PLANT, false).tag(BlockTags.SMALL_FLOWERS);
    public static final Block SWEET_BERRY_BUSH = new Block("sweet_berry_bush", MapColor.PLANT, false);
    public static final Block MOSS_CARPET = new Block("moss_carpet", MapColor.PLANT, true);
    public static final Block OAK_LOG = new Block("oak_log", MapColor.WOOD, true);
    public static final Block OAK_LEAVES = new Block("oak_leaves", MapColor.PLANT, true).tag(BlockTags.LEAVES);
    public static final Block WATER = new Block("water", MapColor.WATER, false).fluid(Fluids.WATER);
    public static final Block LAVA = new Block("lava", MapColor.FIRE, false).fluid(Fluids.LAVA);
    public static final Block FIRE = new Block("fire", MapColor.FIRE, false);
    public static final Block SOUL_FIRE = new Block("soul_fire", MapColor.FIRE, false);
    public static final Block FURNACE = new AbstractFurnaceBlock("furnace");
    public static final Block CAMPFIRE = new CampfireBlock("campfire");
    public static final Block SOUL_CAMPFIRE = new CampfireBlock("soul_campfire");
    public static final Block DAYLIGHT_DETECTOR = new DaylightDetectorBlock("daylight_detector");

    private Blocks() {
    }
}
