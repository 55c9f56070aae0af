/*
 * Checks the client side: steps and syncs that fill ClientPollutionCache, payload codecs and their
 * caps, fog, sky darkening, smog clouds and particles. The tests that scale by client config wrap
 * their bodies in Game.withConfig, which restores the old value even when an assertion fails.
 */
package com.evrato.pollution;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.evrato.pollution.api.EmissionRates;
import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.client.ClientPollutionCache;
import com.evrato.pollution.client.PollutionFogHandler;
import com.evrato.pollution.config.AirborneClientConfig;
import com.evrato.pollution.core.PollutionWorldData;
import com.evrato.pollution.network.EmitterSyncPayload;
import com.evrato.pollution.network.PollutionChunkSyncPayload;
import com.evrato.pollution.network.PollutionMapSyncPayload;
import com.evrato.pollution.network.WindSyncPayload;
import com.evrato.pollution.source.RegisteredSource;
import com.evrato.pollution.source.SourceCategory;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.shaders.FogShape;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.MeshData;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.LongStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.client.event.ViewportEvent;

import org.junit.jupiter.api.Test;

class ClientTest {
    /**
     * Pollutes chunks at Chebyshev distance from..to of the player's chunk and runs two simulation steps and syncs,
     * and then three seconds more, as the client eases toward synced values.
     */
    private static Game smog(int from, int to, float value) {
        Game game = new Game();
        for (int x = -to; x <= to; x++) {
            for (int z = -to; z <= to; z++) {
                // Keeps only the ring at Chebyshev distance from..to; for example, from 3 to 5
                // pollutes the 11 by 11 square less its inner 5 by 5, which is 96 chunks.
                if (Math.max(Math.abs(x), Math.abs(z)) >= from) {
                    game.pollute(x, z, value);
                }
            }
        }
        game.ticks(460);
        return game;
    }

    /**
     * Encodes into a fresh buffer and decodes from that same buffer, whose reader index still
     * points at the first written byte.
     */
    private static <T> T roundTrip(StreamCodec<ByteBuf, T> codec, T value) {
        ByteBuf buffer = Unpooled.buffer();
        codec.encode(buffer, value);
        return codec.decode(buffer);
    }

    @Test
    void stepsSyncChunksWindAndEmittersToTheClient() {
        Game game = new Game();
        // -40 >> 4 is -3 and 24 >> 4 is 1, so this source's marker key is chunk (-3, 1).
        PollutionAPI.registerSource(new RegisteredSource(ResourceLocation.parse("test:stack"), new BlockPos(-40, 70, 24),
                new EmissionRates(1F), SourceCategory.OTHER, 1F, 1));
        game.command("airborne add 300");
        game.ticks(400);
        // The tolerance of 30 allows for the client still easing toward the synced value.
        assertEquals(game.pollution(0, 0), ClientPollutionCache.get(0, 0), 30F);
        assertTrue(ClientPollutionCache.get(0, 0) > 200F);
        assertEquals(Set.of(ChunkPos.asLong(-3, 1)), ClientPollutionCache.emitterMarkers());
        // The client's wind x must equal the server's wind at the origin as a float.
        assertEquals((float) PollutionWorldData.get(game.level).wind().getWindAt(0, 0, 0).x(), ClientPollutionCache.windX());

        game.command("airborne off");
        game.ticks(100);
        // Within 100 ticks of turning off, an empty emitter list has reached the client.
        assertEquals(Set.of(), ClientPollutionCache.emitterMarkers(), "synced each 100 ticks while off");
    }

    @Test
    void payloadCodecsRoundTripWithinTheirCaps() {
        PollutionChunkSyncPayload chunk = new PollutionChunkSyncPayload(-7, 12, 3.25F);
        assertEquals(chunk, roundTrip(PollutionChunkSyncPayload.STREAM_CODEC, chunk));
        PollutionMapSyncPayload map = new PollutionMapSyncPayload(List.of(chunk, new PollutionChunkSyncPayload(1, 2, 0F)));
        assertEquals(map, roundTrip(PollutionMapSyncPayload.STREAM_CODEC, map));
        WindSyncPayload wind = new WindSyncPayload(-0.5F, 2F);
        assertEquals(wind, roundTrip(WindSyncPayload.STREAM_CODEC, wind));
        EmitterSyncPayload emitters = new EmitterSyncPayload(LongStream.range(0, 3000).boxed().toList());
        // Of 3000 keys, only 2048 survive the round trip, so the codec caps the emitter list.
        assertEquals(2048, roundTrip(EmitterSyncPayload.STREAM_CODEC, emitters).chunkKeys().size());
        // -3 >> 4 is -1 and 40 >> 4 is 2, so the block maps to chunk (-1, 2).
        assertEquals(List.of(ChunkPos.asLong(-1, 2)), EmitterSyncPayload.ofPositions(List.of(new BlockPos(-3, 0, 40))).chunkKeys());
        List<PollutionChunkSyncPayload> many = new ArrayList<>();
        for (int i = 0; i < 5000; i++) {
            many.add(new PollutionChunkSyncPayload(i, 0, 1F));
        }
        // All 5000 entries come back, so the map payload is not held to the emitter cap.
        assertEquals(5000, roundTrip(PollutionMapSyncPayload.STREAM_CODEC, new PollutionMapSyncPayload(many)).chunks().size());
    }

    @Test
    void localSmogPullsFogInAndDarkensItScaledByClientConfig() {
        Game game = smog(0, 2, 200F);
        game.client.renderFrame();
        ViewportEvent.RenderFog fog = game.client.lastFog();
        // A canceled event with a sphere shape shows that the fog handler set the fog itself.
        assertTrue(fog.isCanceled());
        assertEquals(FogShape.SPHERE, fog.getFogShape());
        assertTrue(fog.getFarPlaneDistance() < 10F, "far plane " + fog.getFarPlaneDistance());
        // Dense smog drives the fog colour's blue channel almost to zero.
        assertTrue(game.client.lastFogColor().getBlue() < 0.05F);

        // At half strength the far plane settles between 80 and 110 blocks, well beyond the
        // under-10 seen at full strength.
        Game.withConfig(AirborneClientConfig.VALUES.fogStrength, 0.5D, () -> {
            game.ticks(100);
            game.client.renderFrame();
            float far = game.client.lastFog().getFarPlaneDistance();
            assertTrue(far > 80F && far < 110F, "half strength fog at " + far);
        });

        Game corner = new Game();
        // A new Game joins a new server, and the cache must then read zero for the chunk the last
        // world polluted.
        assertEquals(0F, ClientPollutionCache.get(0, 0), "another world shows none of the last one's smog");
        corner.pollute(-20, 12, 300F);
        // Chunk (-20, 12) spans x -320 to -305 and z 192 to 207, so -304.5, 207.5 stands at its
        // far east and south edges.
        corner.player.setPos(-20 * 16 + 15.5, Game.GROUND, 12 * 16 + 15.5);
        corner.ticks(460);
        corner.client.renderFrame();
        assertTrue(corner.client.lastFog().isCanceled(), "fog pulled in at a lone polluted chunk's south-east corner");
    }

    @Test
    void skyDarkeningReadsTheSmogCrushAndTheMixinIsListed() throws Exception {
        smog(0, 2, 200F);
        // Smog of 200 over the 5 by 5 chunks around the player pushes skyCrush above 0.9.
        assertTrue(PollutionFogHandler.skyCrush() > 0.9F);
        // With interiorMurk at 0.5, the same smog gives a crush below 0.55.
        Game.withConfig(AirborneClientConfig.VALUES.interiorMurk, 0.5D, () -> assertTrue(PollutionFogHandler.skyCrush() < 0.55F));
        // Reads the mixin config from the classpath and checks its package and its first client
        // mixin.
        try (InputStreamReader in = new InputStreamReader(getClass().getResourceAsStream("/airborne.mixins.json"), StandardCharsets.UTF_8)) {
            JsonObject config = JsonParser.parseReader(in).getAsJsonObject();
            assertEquals("com.evrato.pollution.mixin", config.get("package").getAsString());
            assertEquals("ClientLevelMixin", config.getAsJsonArray("client").get(0).getAsString());
        }
    }

    @Test
    void smogCloudsAreDrawnOverPollutedChunksWithinRange() {
        // A cloud range of 16 chunks bounds the clouds to 16 * 16 = 256 blocks from the camera.
        Game.withConfig(AirborneClientConfig.VALUES.cloudRenderDistanceChunks, 16, () -> {
            Game game = smog(3, 5, 150F);
            // Chunk (30, 0) starts at x 480, past that range, so its cloud must not appear among
            // the vertices.
            game.pollute(30, 0, 400F);
            game.ticks(200);
            // Empties the drawn list so that only the ten frames below are counted.
            BufferUploader.takeDrawn();
            for (int frame = 0; frame < 10; frame++) {
                game.client.renderFrame();
            }
            List<MeshData> drawn = BufferUploader.takeDrawn();
            assertFalse(drawn.isEmpty());
            assertEquals("position_color", RenderSystem.getShader().name());
            assertTrue(RenderSystem.isDepthTestEnabled() && RenderSystem.isDepthMaskEnabled() && RenderSystem.isCullEnabled());
            assertFalse(RenderSystem.isBlendEnabled(), "render state restored after drawing");
            List<MeshData.Vertex> vertices = drawn.stream().flatMap(mesh -> mesh.vertices().stream()).toList();
            float farthest = (float) vertices.stream()
                    .mapToDouble(v -> Math.hypot(v.position().x(), v.position().z())).max().orElse(0);
            // The ring begins three chunks out, which puts the farthest vertex beyond 48 blocks.
            assertTrue(farthest > 48F && farthest < 16 * 16, "clouds reach " + farthest + " blocks");
            // Each fan segment starts at its disc's centre, which stays within 6 blocks of its chunk's centre, at
            // negative chunk coordinates too. Vertices are relative to the camera at x 0.5, z 0.5.
            for (int i = 0; i < vertices.size(); i += 9) {
                double x = vertices.get(i).position().x() + 0.5;
                double z = vertices.get(i).position().z() + 0.5;
                // x - 16 * floor(x / 16) is the position within the chunk even for negative x; for
                // example, x = -24 gives -24 + 32 = 8, and 8 - 8 = 0 from the centre.
                assertTrue(Math.abs(x - 16 * Math.floor(x / 16) - 8) < 6.01 && Math.abs(z - 16 * Math.floor(z / 16) - 8) < 6.01,
                        "disc at " + x + ", " + z);
            }
        });
    }

    @Test
    void smogParticlesRiseAbovePollutedChunks() {
        Game game = smog(3, 8, 150F);
        // Clears the particles spawned while smog was settling, so that only the next 120 ticks
        // are checked.
        game.client.level.particles().clear();
        game.ticks(120);
        assertFalse(game.client.level.particles().isEmpty());
        assertTrue(game.client.level.particles().stream()
                .allMatch(p -> p.options() instanceof DustParticleOptions && p.position().y > 64 + 16));
    }
}
