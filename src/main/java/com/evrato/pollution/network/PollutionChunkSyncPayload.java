/*
 * A single chunk's pollution value, keyed by chunk coordinates, which is sent alone or inside a
 * map batch.
 */
package com.evrato.pollution.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record PollutionChunkSyncPayload(int chunkX, int chunkZ, float pollution) implements CustomPacketPayload {
    public static final Type<PollutionChunkSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("airborne", "chunk_sync"));
    /**
     * The wire form is 12 bytes: chunkX and chunkZ as ints, then the pollution float. The decoder
     * depends on reading them in exactly this order.
     */
    public static final StreamCodec<ByteBuf, PollutionChunkSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buffer, value) -> {
                buffer.writeInt(value.chunkX);
                buffer.writeInt(value.chunkZ);
                buffer.writeFloat(value.pollution);
            },
            buffer -> new PollutionChunkSyncPayload(buffer.readInt(), buffer.readInt(), buffer.readFloat())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
