/*
 * Reports running propellers in scanned chunks as artificial wind contributors pointing along each
 * propeller's horizontal facing. refresh reads the thrust threshold once, and scan checks every
 * block entity in each tracked chunk. Nothing is stored between calls, and each qualifying
 * propeller is registered again on every scan.
 */
package com.evrato.pollution.integration.sable;

import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.api.WindContributor;
import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.integration.ChunkScanHelper;
import com.evrato.pollution.integration.DimensionProjection;

import dev.ryanhcode.sable.api.block.propeller.BlockEntityPropeller;
import dev.ryanhcode.sable.companion.SubLevelAccess;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.Vec3;

public final class SableWindIntegration {
    private SableWindIntegration() {
    }

    public static void init() {
        // Nothing to set up; propellers are found by scanning in refresh.
    }

    public static void refresh(MinecraftServer server) {
        final double threshold = AirborneConfig.VALUES.artificialWindThreshold.get();
        ChunkScanHelper.forTrackedChunks(server, 14, (level, chunk) -> scan(level, chunk, threshold));
    }

    private static void scan(ServerLevel level, LevelChunk chunk, double threshold) {
        for (BlockEntity be : chunk.getBlockEntities().values()) {
            if (be instanceof BlockEntityPropeller propeller && propeller.isActive()) {
                // The sign of thrust is dropped, so reverse-spinning propellers count by
                // magnitude, and anything below the configured threshold is ignored.
                double thrust = Math.abs(propeller.getThrust());
                if (thrust < threshold) {
                    continue;
                }

                Direction facing = propeller.getBlockDirection();
                double dx = facing.getStepX();
                double dz = facing.getStepZ();
                // Up and down facings have zero X and Z steps and so give no horizontal wind
                // direction.
                if (Math.abs(dx) < 1.0E-6 && Math.abs(dz) < 1.0E-6) {
                    continue;
                }

                if (level instanceof SubLevelAccess access) {
                    // Inside a sub-level the facing, including its Y step, is rotated into world
                    // space by the logical pose. The result can end up nearly vertical, and the
                    // hypot check then skips it.
                    Vec3 worldNormal = access.logicalPose().transformNormal(new Vec3(dx, facing.getStepY(), dz));
                    dx = worldNormal.x;
                    dz = worldNormal.z;
                    if (Math.hypot(dx, dz) < 1.0E-6) {
                        continue;
                    }
                }

                DimensionProjection.Projected projected = DimensionProjection.project(level, be.getBlockPos());
                if (projected == null) {
                    continue;
                }

                BlockPos pos = projected.pos();
                // The wind sits at the block centre of the projected position and carries the
                // world-space X and Z direction, the unsigned thrust and the block's Y.
                PollutionAPI.registerWind(new WindContributor(
                        Vec3.atCenterOf(pos),
                        dx,
                        dz,
                        thrust,
                        pos.getY()));
            }
        }
    }
}
