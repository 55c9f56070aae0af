/*
 * Stand-in for NeoForge's PacketDistributor: encodes a payload with its registered codec, decodes it as the client
 * would read it off the connection, and hands it to the client handler when the player is the one whose client is
 * connected. Sending a payload that nobody registered is an error.
 */
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.clientbound(payload.type().id());
        if (registration == null) {
            throw new IllegalStateException("Payload " + payload.type().id() + " was sent but no handler is registered for it");
        }
        deliver(registration, payload, Minecraft.getInstance().isConnectedAs(player));
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(PayloadRegistrar.Registration<T> registration,
                                                                CustomPacketPayload payload, boolean connected) {
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, (T) payload);
        T received = registration.codec().decode(buffer);
        if (connected) {
            registration.handler().handle(received, work -> {
                work.run();
                return CompletableFuture.completedFuture(null);
            });
        }
    }
}
