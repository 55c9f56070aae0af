/*
 * Carries a list of packed chunk-position longs that mark chunks with pollution emitters. The wire
 * form is an int count followed by that many longs.
 */
package com.evrato.pollution.network;

import io.netty.buffer.ByteBuf;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.ChunkPos;

/** Sync of pollution emitter chunk positions to the client. */
public record EmitterSyncPayload(List<Long> chunkKeys) implements CustomPacketPayload {
    public static final Type<EmitterSyncPayload> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath("airborne", "emitters"));
    public static final StreamCodec<ByteBuf, EmitterSyncPayload> STREAM_CODEC = StreamCodec.of(
            (buffer, value) -> {
                // The encoder writes the full list size, with no cap.
                buffer.writeInt(value.chunkKeys.size());
                for (long key : value.chunkKeys) {
                    buffer.writeLong(key);
                }
            },
            buffer -> {
                // The decoder reads at most 2048 keys; for example, a count of 3000 yields 2048
                // keys and leaves the remaining longs unread in the buffer.
                int size = Math.min(buffer.readInt(), 2048);
                List<Long> keys = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    keys.add(buffer.readLong());
                }
                return new EmitterSyncPayload(keys);
            }
    );

    /**
     * Packs each block position into its chunk key with ChunkPos.asLong, so two blocks in the same
     * chunk produce duplicate keys.
     */
    public static EmitterSyncPayload ofPositions(Collection<BlockPos> positions) {
        List<Long> keys = new ArrayList<>();
        for (BlockPos pos : positions) {
            keys.add(ChunkPos.asLong(pos.getX() >> 4, pos.getZ() >> 4));
        }
        return new EmitterSyncPayload(keys);
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }
}
