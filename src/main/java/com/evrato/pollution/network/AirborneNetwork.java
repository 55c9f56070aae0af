/*
 * Registers the four client-bound pollution payloads and, on the server, sends each player a
 * snapshot of nearby pollution, wind and emitter chunks. Each client handler defers its work with
 * enqueueWork before it touches ClientPollutionCache. syncNearby builds the emitter list once per
 * call and sends that same list to every player in the level. For each player it then sends one
 * batched map payload, one wind payload sampled at the player's chunk, and the emitter payload, in
 * that order.
 */
package com.evrato.pollution.network;

import com.evrato.pollution.api.PollutionAPI;
import com.evrato.pollution.api.PollutionSource;
import com.evrato.pollution.atmosphere.ArtificialWindSystem;
import com.evrato.pollution.client.ClientPollutionCache;
import com.evrato.pollution.config.AirborneConfig;
import com.evrato.pollution.core.PollutionCell;
import com.evrato.pollution.core.PollutionWorldData;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class AirborneNetwork {
    private AirborneNetwork() {}

    @SubscribeEvent
    public static void register(RegisterPayloadHandlersEvent event) {
        // The string passed to registrar is the protocol version shared by these four payload
        // registrations.
        PayloadRegistrar registrar = event.registrar("3");
        registrar.playToClient(PollutionChunkSyncPayload.TYPE, PollutionChunkSyncPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientPollutionCache.accept(payload)));
        registrar.playToClient(PollutionMapSyncPayload.TYPE, PollutionMapSyncPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> payload.chunks().forEach(ClientPollutionCache::accept)));
        registrar.playToClient(WindSyncPayload.TYPE, WindSyncPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientPollutionCache.wind(payload.x(), payload.z())));
        registrar.playToClient(EmitterSyncPayload.TYPE, EmitterSyncPayload.STREAM_CODEC,
                (payload, context) -> context.enqueueWork(() -> ClientPollutionCache.setEmitters(payload.chunkKeys())));
    }

    public static void syncNearby(ServerLevel level, PollutionWorldData data) {
        // The list is capped at 256 keys, and the check after each add stops the loop when exactly
        // 256 are held. Several sources in one chunk add duplicate keys.
        List<Long> emitters = new ArrayList<>();
        for (PollutionSource source : PollutionAPI.SOURCES.activeSources()) {
            // An arithmetic shift by 4 turns block coordinates into chunk coordinates and also
            // rounds negative values down, so -1 becomes chunk -1.
            emitters.add(ChunkPos.asLong(source.position().getX() >> 4, source.position().getZ() >> 4));
            if (emitters.size() >= 256) {
                break;
            }
        }
        int syncRadius = AirborneConfig.VALUES.clientSyncRadiusChunks.get();
        // The full-detail zone is at most 24 chunks even when the configured sync radius is
        // larger.
        int nearRadius = Math.min(24, syncRadius);
        for (ServerPlayer player : level.players()) {
            ChunkPos center = player.chunkPosition();
            List<PollutionChunkSyncPayload> batch = new ArrayList<>();
            for (int dz = -syncRadius; dz <= syncRadius; dz++) {
                for (int dx = -syncRadius; dx <= syncRadius; dx++) {
                    // This is Chebyshev distance, so both the scanned area and the near zone are
                    // squares around the player's chunk; with a radius of 32, the scan covers 65 x
                    // 65 chunks.
                    int dist = Math.max(Math.abs(dx), Math.abs(dz));
                    int x = center.x + dx;
                    int z = center.z + dz;
                    PollutionCell cell = data.field().get(x, z);
                    // A chunk with no cell is sent as 0 when it lies inside the near zone.
                    float value = cell == null ? 0.0f : cell.get();
                    // Full detail near the player; beyond that only sync
                    // chunks at or above the pollution threshold so far-off
                    // clean land costs no bandwidth.
                    if (dist <= nearRadius || !(value < 0.5f)) {
                        batch.add(new PollutionChunkSyncPayload(x, z, value));
                    }
                }
            }
            // A single packet carries the whole batch for the player.
            PacketDistributor.sendToPlayer(player, new PollutionMapSyncPayload(batch));
            // Wind is sampled at the player's chunk coordinates with a third argument of 0 and
            // narrowed to float for the wire.
            ArtificialWindSystem.Wind wind = data.wind().getWindAt(center.x, center.z, 0);
            PacketDistributor.sendToPlayer(player, new WindSyncPayload((float) wind.x(), (float) wind.z()));
            PacketDistributor.sendToPlayer(player, new EmitterSyncPayload(emitters));
        }
    }
}
