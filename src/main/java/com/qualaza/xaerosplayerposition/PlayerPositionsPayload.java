/*
 * Carries a server tick and a snapshot of player positions from server to client as a custom
 * payload. Entry.fromPlayer captures one player's UUID, scoreboard name, dimension id, coordinates
 * and yaw. STREAM_CODEC encodes through write and decodes through the private buffer constructor,
 * so write and the read path must keep the same fields in the same order.
 */
package com.qualaza.xaerosplayerposition;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;

/**
 * 服务端广播给客户端的在线玩家位置集合。
 */
public record PlayerPositionsPayload(long serverTick, List<Entry> entries) implements CustomPacketPayload {
    public static final Type<PlayerPositionsPayload> TYPE =
        new Type<>(ResourceLocation.fromNamespaceAndPath("xaeros-playerposition", "player_positions"));

    /**
     * Encoding writes the tick as a long, then a VarInt count, then each entry in turn. Decoding
     * reads them back in exactly that order.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, PlayerPositionsPayload> STREAM_CODEC =
        StreamCodec.ofMember(PlayerPositionsPayload::write, PlayerPositionsPayload::new);

    /**
     * Stores an unmodifiable copy, so later changes to the caller's list don't reach the payload.
     * List.copyOf rejects a null list or null elements with a NullPointerException.
     */
    public PlayerPositionsPayload {
        entries = List.copyOf(entries);
    }

    private PlayerPositionsPayload(RegistryFriendlyByteBuf buf) {
        this(buf.readLong(), readEntries(buf));
    }

    private static List<Entry> readEntries(RegistryFriendlyByteBuf buf) {
        // The count comes first on the wire. For example, 3 means three entries follow back to
        // back.
        int size = buf.readVarInt();
        List<Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            entries.add(Entry.read(buf));
        }
        return entries;
    }

    private void write(RegistryFriendlyByteBuf buf) {
        buf.writeLong(serverTick);
        buf.writeVarInt(entries.size());
        for (Entry entry : entries) {
            entry.write(buf);
        }
    }

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    public record Entry(
        UUID uuid,
        String name,
        String dimensionId,
        double x,
        double y,
        double z,
        float yaw
    ) {
        public static Entry fromPlayer(ServerPlayer player) {
            return new Entry(
                player.getUUID(),
                player.getScoreboardName(),
                player.level().dimension().location().toString(),
                player.getX(),
                player.getY(),
                player.getZ(),
                player.getYRot()
            );
        }

        private static Entry read(RegistryFriendlyByteBuf buf) {
            // The argument order mirrors write: UUID, then the name capped at 32 characters, the
            // dimension id capped at 128, three doubles, and finally the float yaw.
            return new Entry(
                buf.readUUID(),
                buf.readUtf(32),
                buf.readUtf(128),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readFloat()
            );
        }

        private void write(RegistryFriendlyByteBuf buf) {
            buf.writeUUID(uuid);
            // The 32 and 128 caps must match the ones in read, or the two sides will disagree
            // about which string lengths are valid.
            buf.writeUtf(name, 32);
            buf.writeUtf(dimensionId, 128);
            buf.writeDouble(x);
            buf.writeDouble(y);
            buf.writeDouble(z);
            buf.writeFloat(yaw);
        }
    }
}
