/* Stand-in for Minecraft's Heightmap types: which blocks count when finding a column's top. */
package net.minecraft.world.level.levelgen;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

public final class Heightmap {
    private Heightmap() {
    }

    public enum Types {
        WORLD_SURFACE,
        MOTION_BLOCKING_NO_LEAVES;

        public boolean isOpaque(BlockState state) {
            return switch (this) {
                case WORLD_SURFACE -> !state.isAir();
                case MOTION_BLOCKING_NO_LEAVES -> state.getBlock().blocksMotion() && !state.is(BlockTags.LEAVES);
            };
        }
    }
}
