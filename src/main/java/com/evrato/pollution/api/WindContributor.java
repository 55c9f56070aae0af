package com.evrato.pollution.api;

import net.minecraft.world.phys.Vec3;

/** Directional atmospheric thrust; the direction is normalized and thrust is never negative. */
public record WindContributor(Vec3 position, double dx, double dz, double thrust, double altitude) {
    public WindContributor {
        double length = Math.hypot(dx, dz);
        if (length > 0D) {
            dx /= length;
            dz /= length;
        }
        thrust = Math.max(0D, thrust);
    }
}
