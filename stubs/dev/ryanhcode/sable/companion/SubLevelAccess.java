/* Stand-in for Sable's SubLevelAccess: a level that moves as a body, with the pose that places it in the world. */
package dev.ryanhcode.sable.companion;

import net.minecraft.world.phys.Vec3;

public interface SubLevelAccess {
    Pose logicalPose();

    /** Turns by yaw (radians, about the vertical axis) and then moves by offset. */
    record Pose(Vec3 offset, double yaw) {
        public Vec3 transformNormal(Vec3 normal) {
            double cos = Math.cos(yaw);
            double sin = Math.sin(yaw);
            return new Vec3(normal.x * cos - normal.z * sin, normal.y, normal.x * sin + normal.z * cos);
        }

        public Vec3 transformPosition(Vec3 position) {
            Vec3 turned = transformNormal(position);
            return new Vec3(turned.x + offset.x, turned.y + offset.y, turned.z + offset.z);
        }
    }
}
