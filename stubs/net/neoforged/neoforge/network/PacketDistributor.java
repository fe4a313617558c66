// Stand-in for NeoForge's PacketDistributor: sends a payload over the in-memory connection between the
// integrated server and the one client, encoded and decoded through its registered codec, and handles it on arrival.
package net.neoforged.neoforge.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {
    }

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft client = Minecraft.getInstance();
        // Only the client's own player has a client at the other end of its connection.
        if (player.connection.hasChannel(payload.type()) && client.getConnection() != null && client.getConnection().getConnection().serverPlayer == player) {
            deliver(payload, true, client.player);
        }
        for (CustomPacketPayload next : payloads) {
            sendToPlayer(player, next);
        }
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... payloads) {
        Minecraft client = Minecraft.getInstance();
        if (client.getConnection() == null || !client.getConnection().hasChannel(payload.type())) {
            throw new IllegalStateException("The server has no channel " + payload.type().id());
        }
        deliver(payload, false, client.getConnection().getConnection().serverPlayer);
        for (CustomPacketPayload next : payloads) {
            sendToServer(next);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliver(CustomPacketPayload payload, boolean toClient, net.minecraft.world.entity.player.Player receiverSide) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) PayloadRegistrar.REGISTERED.get(payload.type().id().toString());
        if (registration == null || registration.toClient() != toClient) {
            throw new IllegalStateException("No " + (toClient ? "client" : "server") + "bound payload " + payload.type().id());
        }
        RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf();
        ((net.minecraft.network.codec.StreamCodec<RegistryFriendlyByteBuf, T>) registration.codec()).encode(buffer, (T) payload);
        T received = registration.codec().decode(buffer);
        // The payload is encoded, decoded and handled inside this call in the same process, unlike
        // NeoForge, where it crosses a connection and is handled on arrival.
        registration.handler().handle(received, () -> receiverSide);
    }
}
