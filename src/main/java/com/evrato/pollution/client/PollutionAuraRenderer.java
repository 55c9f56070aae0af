/*
 * Spawns a few dark dust particles on every sixth client tick, high above the ground in polluted
 * chunks around the player, as distant smog. It samples random chunk offsets within the cloud
 * render radius, reads the blended pollution from ClientPollutionCache, and scales spawn chance,
 * height and particle size by that pollution relative to fogMax. Spawning stops while
 * PollutionFogHandler's smoothed local severity is thick, roughly above 0.81, where the smoothstep
 * exceeds 0.85.
 */
package com.evrato.pollution.client;

import com.evrato.pollution.config.AirborneClientConfig;
import com.evrato.pollution.config.AirborneConfig;

import net.minecraft.client.Minecraft;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;

import org.joml.Vector3f;

public final class PollutionAuraRenderer {
    private static final Vector3f SMOG = new Vector3f(0.12f, 0.12f, 0.11f);

    private PollutionAuraRenderer() {
    }

    @SubscribeEvent
    public static void tick(ClientTickEvent.Post event) {
        try {
            Minecraft mc = Minecraft.getInstance();
            if (mc.player == null || mc.level == null || mc.isPaused()) {
                return;
            }

            // Only spawn particles every sixth tick.
            if (mc.player.tickCount % 6 != 0) {
                return;
            }

            float start = AirborneConfig.VALUES.fogStart.get().floatValue();
            float max = AirborneConfig.VALUES.fogMax.get().floatValue();
            float localSeverity = PollutionFogHandler.smoothedLocalSeverity();
            if (PollutionFogHandler.smoothstep(0.48f, 0.92f, localSeverity) > 0.85f) {
                return;
            }

            // The radius is capped at 48 chunks whatever the client config says.
            int cloudRadius = Math.min(48, AirborneClientConfig.VALUES.cloudRenderDistanceChunks.get());
            ChunkPos playerChunk = mc.player.chunkPosition();
            RandomSource random = mc.level.random;
            int spawned = 0;
            // At most six particles per spawning tick from at most 28 random tries, which bounds
            // the work per tick.
            int maxSpawns = 6;
            int attempts = 28;

            for (int i = 0; i < attempts && spawned < maxSpawns; i++) {
                // span makes both ends inclusive, so dx and dz fall in -cloudRadius..cloudRadius.
                int span = cloudRadius * 2 + 1;
                int dx = random.nextInt(span) - cloudRadius;
                int dz = random.nextInt(span) - cloudRadius;
                double chunkDist = Math.sqrt(dx * dx + dz * dz);
                // Rejects square samples outside the circle and anything within two chunks of the
                // player.
                if (chunkDist < 2.0 || chunkDist > cloudRadius) {
                    continue;
                }

                float pollution = ClientPollutionCache.get(playerChunk.x + dx, playerChunk.z + dz);
                // Chunks below half of fogStart never emit particles.
                if (pollution < start * 0.5f) {
                    continue;
                }

                // t is pollution over fogMax, clamped to 0..1; the Math.max keeps a fogMax below 1
                // from dividing by zero or blowing up t.
                float t = Mth.clamp(pollution / Math.max(1f, max), 0f, 1f);
                // Keep chance is 0.30 + 0.50t; t = 0.4 gives a 50% chance.
                if (random.nextFloat() > (0.30f + t * 0.50f)) {
                    continue;
                }

                // Picks a block 2..13 inside the sampled chunk, so cx and cz below are that same
                // chunk.
                int bx = ((playerChunk.x + dx) << 4) + 2 + random.nextInt(12);
                int bz = ((playerChunk.z + dz) << 4) + 2 + random.nextInt(12);
                int cx = bx >> 4;
                int cz = bz >> 4;
                // If the chunk is not loaded there is no heightmap, so sea level + 20 stands in as
                // the surface.
                int surface = mc.level.hasChunk(cx, cz)
                        ? mc.level.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz)
                        : mc.level.getSeaLevel() + 20;
                // Height is 16..35 blocks above the surface, plus up to 14 more at t = 1.
                int by = surface + 16 + random.nextInt(20) + (int) (t * 14f);

                double distSq = mc.player.distanceToSqr(bx + 0.5, by, bz + 0.5);
                double maxDist = cloudRadius * 16.0;
                // 18 blocks is the same near cutoff the cloud renderer uses.
                if (distSq > maxDist * maxDist || distSq < 18.0 * 18.0) {
                    continue;
                }

                // Size grows from 2.5 at t = 0 to 7 at t = 1.
                float size = 2.5f + t * 4.5f;
                mc.level.addParticle(new DustParticleOptions(SMOG, size),
                        bx + 0.5, by, bz + 0.5,
                        (random.nextDouble() - 0.5) * 0.02,
                        0.01 + random.nextDouble() * 0.02,
                        (random.nextDouble() - 0.5) * 0.02);
                spawned++;
            }
        } catch (Throwable ignored) {
            // Particle spawning must never crash the client.
        }
    }
}
