// Stand-in for Forge's SimpleChannel: indexed messages sent over the in-memory connection between the integrated
// server and the one client, written and read back through each message's own encoder and decoder.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepted;
    private final Predicate<String> serverAccepted;
    private final Map<Class<?>, Message<?>> byType = new HashMap<>();
    private final Map<Integer, Message<?>> byIndex = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepted, Predicate<String> serverAccepted) {
        this.name = name;
        this.version = version;
        this.clientAccepted = clientAccepted;
        this.serverAccepted = serverAccepted;
    }

    public ResourceLocation getName() {
        return name;
    }

    /** Whether both ends accept the version the other side offers; the client and server here run the same mod. */
    public boolean acceptsPeer() {
        return clientAccepted.test(version.get()) && serverAccepted.test(version.get());
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
        Message<M> message = new Message<>(index, encoder, decoder, handler, direction);
        byType.put(type, message);
        byIndex.put(index, message);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ServerPlayer player = target.player();
        Minecraft client = Minecraft.getInstance();
        // Only the client's own player has a client at the other end; the message is dropped for a client without the channel.
        if (player.connection.channels.contains(name.toString()) && client.getConnection() != null && client.getConnection().getConnection().serverPlayer == player) {
            deliver(message, NetworkDirection.PLAY_TO_CLIENT, null);
        }
    }

    public <M> void sendToServer(M message) {
        Connection connection = Minecraft.getInstance().getConnection().getConnection();
        // Runs the server-side handler synchronously with the client's server player as sender,
        // where Forge only queues the encoded message on the connection.
        deliver(message, NetworkDirection.PLAY_TO_SERVER, connection.serverPlayer);
    }

    public boolean isRemotePresent(Connection connection) {
        return connection.remoteChannels.contains(name.toString());
    }

    @SuppressWarnings("unchecked")
    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender) {
        Message<M> sent = (Message<M>) byType.get(message.getClass());
        if (sent == null || sent.direction.isPresent() && sent.direction.get() != direction) {
            throw new IllegalStateException("Message " + message.getClass().getName() + " is not registered for " + direction);
        }
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.writeVarInt(sent.index);
        sent.encoder.accept(message, buffer);
        Message<Object> received = (Message<Object>) byIndex.get(buffer.readVarInt());
        Object decoded = received.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(direction, sender);
        received.handler.accept(decoded, () -> context);
    }

    private record Message<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                              BiConsumer<M, Supplier<NetworkEvent.Context>> handler, Optional<NetworkDirection> direction) {
    }
}
