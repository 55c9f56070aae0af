/*
 * Draws smog clouds after particles as soft translucent discs facing the camera, above polluted
 * chunks within the cloud render distance. Cells from ClientPollutionCache are ranked by intensity
 * over distance and fill one shared triangle buffer capped at 2800 triangles, which is drawn once
 * in the finally block with blending on and depth writes and culling off. Each chunk's alpha eases
 * toward a target stored in CELL_FADE from frame to frame, so clouds fade in and out rather than
 * pop. The whole layer also fades as PollutionFogHandler's local severity rises.
 */
package com.evrato.pollution.client;

import com.evrato.pollution.config.AirborneClientConfig;
import com.evrato.pollution.config.AirborneConfig;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

import org.joml.Matrix4f;

/**
 * Smog clouds drawn as stacked translucent billboards over chunks with high pollution.
 */
public final class PollutionCloudRenderer {
    /**
     * Packed chunk key to the eased alpha; entries are removed once both the eased value and its
     * target fall below 0.015.
     */
    private static final Map<Long, Float> CELL_FADE = new ConcurrentHashMap<>();
    private static final float TAU = (float) (Math.PI * 2.0);

    private PollutionCloudRenderer() {
    }

    @SubscribeEvent
    public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES) {
            return;
        }

        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return;
        }

        float start = AirborneConfig.VALUES.fogStart.get().floatValue();
        // Held at least 1 so the intensity division stays finite.
        float max = Math.max(1f, AirborneConfig.VALUES.fogMax.get().floatValue());
        float local = PollutionFogHandler.smoothedLocalSeverity();
        // Fade OUT when the player walks into thick local smog so clouds never sit on the face.
        float insideFade = 1f - PollutionFogHandler.smoothstep(0.48f, 0.92f, local);
        if (insideFade <= 0.01f) {
            return;
        }

        Camera camera = event.getCamera();
        Vec3 cam = camera.getPosition();
        PoseStack pose = event.getPoseStack();
        ChunkPos playerChunk = mc.player.chunkPosition();
        int renderChunks = AirborneClientConfig.VALUES.cloudRenderDistanceChunks.get();
        // Skip only the player's own chunk.
        int minChunkDist = 1;
        // Same near cutoff as the smog particles.
        float minBlockDist = 18f;
        // Far limit is 92% of the render distance: 12 chunks gives 176.64 blocks.
        float maxBlockDist = renderChunks * 16f * 0.92f;

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        RenderSystem.enableDepthTest();
        // Depth test stays on so terrain hides clouds, but depth writes are off so overlapping
        // translucent discs do not hide each other.
        RenderSystem.depthMask(false);
        RenderSystem.setShader(GameRenderer::getPositionColorShader);
        // Culling is off so discs show whichever way their triangles wind.
        RenderSystem.disableCull();

        BufferBuilder buffer = Tesselator.getInstance()
                .begin(VertexFormat.Mode.TRIANGLES, DefaultVertexFormat.POSITION_COLOR);
        int tris = 0;
        int maxTris = 2800;

        try {
            ArrayList<CloudCell> cells = new ArrayList<>(128);
            ClientPollutionCache.forEach((chunk, pollution) -> {
                // Chunks below 0.35 × fogStart never form clouds.
                if (pollution < start * 0.35f) {
                    return;
                }

                int dx = chunk.x - playerChunk.x;
                int dz = chunk.z - playerChunk.z;
                double distChunks = Math.sqrt(dx * dx + dz * dz);
                // With minChunkDist 1, only distance 0, the player's own chunk, is skipped.
                if (distChunks < minChunkDist || distChunks > renderChunks) {
                    return;
                }

                float t = Mth.clamp(pollution / max, 0f, 1f);
                cells.add(new CloudCell(chunk.x, chunk.z, t, distChunks));
            });

            // Sorts descending by intensity / (distance + 1): 0.8 at 3 chunks scores 0.2 and beats
            // 1.0 at 5 chunks at about 0.167, so the triangle budget goes to near, dense cells
            // first.
            cells.sort((a, b) -> Float.compare(b.intensity * (float) (1.0 / (b.distChunks + 1.0)),
                    a.intensity * (float) (1.0 / (a.distChunks + 1.0))));

            for (CloudCell cell : cells) {
                if (tris >= maxTris) {
                    break;
                }

                // Cloud centre is the middle block of the chunk.
                int bx = (cell.cx << 4) + 8;
                int bz = (cell.cz << 4) + 8;
                double baseY = estimateCloudBaseY(mc, cell.cx, cell.cz, bx, bz, cell.intensity);
                double dist = Math.sqrt(cam.distanceToSqr(bx + 0.5, baseY, bz + 0.5));
                if (dist < minBlockDist || dist > maxBlockDist) {
                    // A cell outside the block distance band still eases toward 0, so it fades out
                    // instead of keeping a stale alpha for when it returns.
                    tickCellFade(cell.cx, cell.cz, 0f);
                    continue;
                }

                // Fades in over the 28 blocks past the near cutoff and out over the last 96 blocks
                // before the far limit.
                float distFadeIn = PollutionFogHandler.smoothstep(minBlockDist, minBlockDist + 28f, (float) dist);
                float distFadeOut = 1f - PollutionFogHandler.smoothstep(maxBlockDist - 96f, maxBlockDist, (float) dist);
                // Base alpha runs from 0.18 at intensity 0 to 0.90 at intensity 1 before the
                // fades.
                float targetAlpha = (0.18f + cell.intensity * 0.72f) * distFadeIn * distFadeOut * insideFade;
                float fade = tickCellFade(cell.cx, cell.cz, targetAlpha);
                // The eased value is already stored, so a faint cell keeps fading in even while it
                // is too faint to draw.
                if (fade < 0.02f) {
                    continue;
                }

                // Denser cells are darker: intensity 1 gives 0.09, 0.09, 0.08.
                float r = 0.09f + (1f - cell.intensity) * 0.07f;
                float g = 0.09f + (1f - cell.intensity) * 0.06f;
                float b = 0.08f + (1f - cell.intensity) * 0.05f;

                // Radius dominates altitude jitter — overlapping blobs = one readable sheet.
                float radius = 14f + cell.intensity * 22f + (float) (cell.distChunks * 0.35f);
                // One blob, plus one more above intensity 0.35 and another above 0.65.
                int blobs = 1 + (cell.intensity > 0.35f ? 1 : 0) + (cell.intensity > 0.65f ? 1 : 0);

                for (int i = 0; i < blobs && tris < maxTris; i++) {
                    // Jitter of -6..6 blocks is derived from chunk coordinates and blob index, so
                    // blobs stay put between frames; floorMod keeps the remainder non-negative for
                    // negative coordinates.
                    double jx = Math.floorMod(cell.cx * 31 + cell.cz * 17 + i * 13, 13) - 6;
                    double jz = Math.floorMod(cell.cx * 19 + cell.cz * 23 + i * 7, 13) - 6;
                    // Each further blob sits about 6 blocks higher than the previous one, with a
                    // small extra offset from the chunk x.
                    double jy = i * 6.0 + ((cell.cx + i) % 4);
                    float blobAlpha = fade * (1f - i * 0.12f);
                    float blobRadius = radius * (1f - i * 0.14f);

                    tris += drawBillboardDisc(buffer, pose, cam, bx + jx, baseY + jy, bz + jz,
                            blobRadius, r, g, b, blobAlpha);
                    // Each blob gets a second disc, 80% the size at 55% alpha and pulled toward
                    // the cell centre, if budget remains.
                    if (tris < maxTris) {
                        tris += drawBillboardDisc(buffer, pose, cam, bx + jx * 0.6, baseY + jy * 0.7, bz + jz * 0.6,
                                blobRadius * 0.8f, r, g, b, blobAlpha * 0.55f);
                    }
                }
            }
        } finally {
            // build returns null when no vertices were added, so nothing is drawn then.
            MeshData mesh = buffer.build();
            if (mesh != null) {
                BufferUploader.drawWithShader(mesh);
            }
            // Restores the render state changed above.
            RenderSystem.depthMask(true);
            RenderSystem.enableCull();
            RenderSystem.disableBlend();
        }
    }

    /**
     * Moves 6% of the way to the target per call, and so per frame: current 0 and target 0.5 give
     * 0.03. Returns 0 and drops the entry when both values are tiny.
     */
    private static float tickCellFade(int cx, int cz, float target) {
        long key = ChunkPos.asLong(cx, cz);
        float current = CELL_FADE.getOrDefault(key, 0f);
        current += (target - current) * 0.06f;
        if (current < 0.015f && target < 0.015f) {
            CELL_FADE.remove(key);
            return 0f;
        }
        CELL_FADE.put(key, current);
        return current;
    }

    /**
     * A loaded chunk uses its surface + 12 plus up to 20 by intensity; otherwise the first loaded
     * chunk of six nearby offsets is used the same way; failing that, sea level + 28 plus up to
     * 24.
     */
    private static double estimateCloudBaseY(Minecraft mc, int cx, int cz, int bx, int bz, float intensity) {
        if (mc.level.hasChunk(cx, cz)) {
            return mc.level.getHeight(Heightmap.Types.WORLD_SURFACE, bx, bz) + 12 + intensity * 20f;
        }
        for (int[] d : new int[][]{ {1, 0}, {-1, 0}, {0, 1}, {0, -1}, {2, 0}, {0, 2} }) {
            if (mc.level.hasChunk(cx + d[0], cz + d[1])) {
                int sx = ((cx + d[0]) << 4) + 8;
                int sz = ((cz + d[1]) << 4) + 8;
                return mc.level.getHeight(Heightmap.Types.WORLD_SURFACE, sx, sz) + 12 + intensity * 20f;
            }
        }
        return mc.level.getSeaLevel() + 28 + intensity * 24f;
    }

    /**
     * Builds a right/up basis perpendicular to the direction from the disc to the camera and
     * returns how many triangles were added: 0 when too faint, too small or at the camera,
     * otherwise 36.
     */
    private static int drawBillboardDisc(BufferBuilder buffer, PoseStack pose, Vec3 cam,
            double x, double y, double z, float radius, float r, float g, float b, float peakAlpha) {
        if (peakAlpha < 0.02f || radius < 2f) {
            return 0;
        }

        double dx = cam.x - x;
        double dy = cam.y - y;
        double dz = cam.z - z;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (len < 0.0001) {
            return 0;
        }

        float lx = (float) (dx / len);
        float ly = (float) (dy / len);
        float lz = (float) (dz / len);

        // Right vector: cross(look, worldUp), falling back to the Z axis when nearly vertical.
        float rx;
        float ry;
        float rz;
        // When looking almost straight up or down, the cross product with world up nearly
        // vanishes, so a fixed Z axis is used instead.
        if (Math.abs(ly) < 0.99f) {
            rx = -lz;
            ry = 0f;
            rz = lx;
        } else {
            rx = 0f;
            ry = 0f;
            rz = 1f;
        }
        // In the horizontal case the length is sqrt(lx² + lz²), which is not zero because |ly| <
        // 0.99.
        float rLen = Mth.sqrt(rx * rx + ry * ry + rz * rz);
        rx /= rLen;
        ry /= rLen;
        rz /= rLen;

        // Up = cross(look, right)
        float ux = ly * rz - lz * ry;
        float uy = lz * rx - lx * rz;
        float uz = lx * ry - ly * rx;

        pose.pushPose();
        // Vertices are placed relative to the camera, so the disc centre is translated by its
        // offset from the camera position.
        pose.translate(x - cam.x, y - cam.y, z - cam.z);
        Matrix4f mat = pose.last().pose();

        int tris = fanBillboard(buffer, mat, rx, ry, rz, ux, uy, uz,
                radius * 0.42f, radius, 12, r, g, b, peakAlpha, peakAlpha * 0.55f);
        pose.popPose();
        return tris;
    }

    /**
     * Each segment adds one triangle from the centre to the inner ring and two that form a quad
     * between the inner and outer rings; alpha falls from the core to the mid value at the inner
     * ring and to 0 at the outer edge, which softens the rim.
     */
    private static int fanBillboard(BufferBuilder buffer, Matrix4f mat,
            float rx, float ry, float rz, float ux, float uy, float uz,
            float innerR, float outerR, int segments,
            float r, float g, float b, float coreAlpha, float midAlpha) {
        int tris = 0;
        int coreColor = color(r, g, b, coreAlpha);
        int midColor = color(r, g, b, midAlpha);
        int edgeColor = color(r, g, b, 0f);
        for (int i = 0; i < segments; i++) {
            // Segment i spans angles i/segments to (i+1)/segments of a full turn.
            float a0 = (float) i / segments * TAU;
            float a1 = (float) (i + 1) / segments * TAU;
            float c0 = Mth.cos(a0);
            float s0 = Mth.sin(a0);
            float c1 = Mth.cos(a1);
            float s1 = Mth.sin(a1);

            float ix0 = (rx * c0 + ux * s0) * innerR;
            float iy0 = (ry * c0 + uy * s0) * innerR;
            float iz0 = (rz * c0 + uz * s0) * innerR;
            float ix1 = (rx * c1 + ux * s1) * innerR;
            float iy1 = (ry * c1 + uy * s1) * innerR;
            float iz1 = (rz * c1 + uz * s1) * innerR;

            float ox0 = (rx * c0 + ux * s0) * outerR;
            float oy0 = (ry * c0 + uy * s0) * outerR;
            float oz0 = (rz * c0 + uz * s0) * outerR;
            float ox1 = (rx * c1 + ux * s1) * outerR;
            float oy1 = (ry * c1 + uy * s1) * outerR;
            float oz1 = (rz * c1 + uz * s1) * outerR;

            buffer.addVertex(mat, 0f, 0f, 0f).setColor(coreColor);
            buffer.addVertex(mat, ix0, iy0, iz0).setColor(midColor);
            buffer.addVertex(mat, ix1, iy1, iz1).setColor(midColor);
            tris++;

            buffer.addVertex(mat, ix0, iy0, iz0).setColor(midColor);
            buffer.addVertex(mat, ox0, oy0, oz0).setColor(edgeColor);
            buffer.addVertex(mat, ox1, oy1, oz1).setColor(edgeColor);
            tris++;

            buffer.addVertex(mat, ix0, iy0, iz0).setColor(midColor);
            buffer.addVertex(mat, ox1, oy1, oz1).setColor(edgeColor);
            buffer.addVertex(mat, ix1, iy1, iz1).setColor(midColor);
            tris++;
        }
        return tris;
    }

    /**
     * Packs ARGB with alpha capped at 0.95; alpha 0.5 becomes 127.
     */
    private static int color(float r, float g, float b, float a) {
        float aClamped = Mth.clamp(a, 0f, 0.95f);
        return ((int) (aClamped * 255f) << 24)
                | ((int) (r * 255f) << 16)
                | ((int) (g * 255f) << 8)
                | (int) (b * 255f);
    }

    private record CloudCell(int cx, int cz, float intensity, double distChunks) {
    }
}
