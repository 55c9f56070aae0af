/*
 * A horizontal wind vector, with x and z components, that the server sends to the client.
 */
package com.evrato.pollution.network;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record WindSyncPayload(float x, float z) implements CustomPacketPayload {
    public static final Type<WindSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("airborne", "wind_sync"));
    /**
     * The wire form is 8 bytes: x then z as floats, read back in the same order.
     */
    public static final StreamCodec<ByteBuf, WindSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buffer, value) -> {
                buffer.writeFloat(value.x);
                buffer.writeFloat(value.z);
            },
            buffer -> new WindSyncPayload(buffer.readFloat(), buffer.readFloat())
    );

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
