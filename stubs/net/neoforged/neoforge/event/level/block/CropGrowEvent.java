/* Stand-in for NeoForge's CropGrowEvent; Pre is posted before a crop grows and may stop it. */
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/**
 * Holds no block state; NeoForge's version extends BlockEvent, which also gives the crop's state.
 */
public abstract class CropGrowEvent extends Event {
    private final Level level;
    private final BlockPos pos;

    protected CropGrowEvent(Level level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }

    public static class Pre extends CropGrowEvent {
        private Result result = Result.DEFAULT;

        public Pre(Level level, BlockPos pos) {
            super(level, pos);
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result value) {
            result = value;
        }

        public enum Result {
            GROW, DEFAULT, DO_NOT_GROW
        }
    }
}
