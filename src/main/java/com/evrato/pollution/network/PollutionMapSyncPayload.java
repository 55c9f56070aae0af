/*
 * A batch of chunk pollution entries sent in one packet. It is written as an int count followed by
 * each entry in the chunk payload's own format.
 */
package com.evrato.pollution.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PollutionMapSyncPayload(List<PollutionChunkSyncPayload> chunks) implements CustomPacketPayload {
    public static final Type<PollutionMapSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("airborne", "map_sync"));
    public static final StreamCodec<ByteBuf, PollutionMapSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buffer, value) -> {
                buffer.writeInt(value.chunks.size());
                // Entries have no per-item header, so the decoder relies entirely on the count and
                // the fixed 12-byte layout.
                value.chunks.forEach(chunk -> PollutionChunkSyncPayload.STREAM_CODEC.encode(buffer, chunk));
            },
            buffer -> {
                int size = buffer.readInt();
                // Only the initial list capacity is capped at 4096; the loop still reads the full
                // count given in the packet.
                List<PollutionChunkSyncPayload> chunks = new ArrayList<>(Math.min(size, 4096));
                for (int i = 0; i < size; i++) {
                    chunks.add(PollutionChunkSyncPayload.STREAM_CODEC.decode(buffer));
                }
                return new PollutionMapSyncPayload(chunks);
            }
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
