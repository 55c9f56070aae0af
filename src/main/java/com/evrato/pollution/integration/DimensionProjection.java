/*
 * Maps a block position in some level to an overworld position. Overworld positions pass through
 * unchanged. Levels that are instances of an optional sub-level class are transformed through that
 * level's pose by reflection, and any other level yields null.
 */
package com.evrato.pollution.integration;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Projects sublevel block positions into the overworld for Airborne tracking. */
public final class DimensionProjection {
    /**
     * Null when the class isn't on the classpath, which turns the sub-level branch off.
     */
    private static final Class<?> SUBLEVEL_ACCESS;

    static {
        Class<?> clazz = null;
        try {
            clazz = Class.forName("dev.ryanhcode.sable.companion.SubLevelAccess");
        } catch (ClassNotFoundException ignored) {
        }
        SUBLEVEL_ACCESS = clazz;
    }

    private DimensionProjection() {
    }

    public record Projected(ServerLevel overworld, BlockPos pos) {
    }

    /** @return null if the level is not server-side or cannot be projected */
    public static Projected project(Level level, BlockPos localPos) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return null;
        }
        ServerLevel overworld = serverLevel.getServer().overworld();
        if (serverLevel.dimension() == Level.OVERWORLD) {
            return new Projected(overworld, localPos.immutable());
        }
        if (SUBLEVEL_ACCESS != null && SUBLEVEL_ACCESS.isInstance(level)) {
            try {
                Object pose = SUBLEVEL_ACCESS.getMethod("logicalPose").invoke(level);
                // The block's centre is transformed and then floored back to a block; for example,
                // local (1,2,3) goes in as (1.5,2.5,3.5).
                Vec3 world = (Vec3) pose.getClass().getMethod("transformPosition", Vec3.class)
                        .invoke(pose, Vec3.atCenterOf(localPos));
                return new Projected(overworld, BlockPos.containing(world.x, world.y, world.z));
            } catch (ReflectiveOperationException ignored) {
                return null;
            }
        }
        // Any other dimension that is not such a sub-level gives null.
        return null;
    }

    public static BlockPos projectPos(Level level, BlockPos localPos) {
        Projected projected = project(level, localPos);
        return projected == null ? null : projected.pos();
    }
}
