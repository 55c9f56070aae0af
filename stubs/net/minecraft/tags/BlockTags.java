/* Stand-in for Minecraft's BlockTags: the tags the mod checks. */
package net.minecraft.tags;

import net.minecraft.world.level.block.Block;

public final class BlockTags {
    public static final TagKey<Block> LEAVES = TagKey.create("leaves");
    public static final TagKey<Block> SMALL_FLOWERS = TagKey.create("small_flowers");

    private BlockTags() {
    }
}
