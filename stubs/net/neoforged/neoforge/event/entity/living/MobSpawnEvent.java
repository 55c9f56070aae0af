/* Stand-in for NeoForge's MobSpawnEvent: a mob about to spawn at a position; PositionCheck may force the check. */
package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.Event;

/**
 * getEntity here is typed as Entity, so callers must cast, while NeoForge's MobSpawnEvent returns
 * the Mob.
 */
public abstract class MobSpawnEvent extends Event {
    private final Mob mob;
    private final Level level;
    private final double x;
    private final double y;
    private final double z;

    protected MobSpawnEvent(Mob mob, Level level, double x, double y, double z) {
        this.mob = mob;
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Entity getEntity() {
        return mob;
    }

    public Level getLevel() {
        return level;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public static class PositionCheck extends MobSpawnEvent {
        private Result result = Result.DEFAULT;

        public PositionCheck(Mob mob, Level level) {
            super(mob, level, mob.getX(), mob.getY(), mob.getZ());
        }

        public Result getResult() {
            return result;
        }

        public void setResult(Result value) {
            result = value;
        }

        public enum Result {
            SUCCEED, DEFAULT, FAIL
        }
    }
}
