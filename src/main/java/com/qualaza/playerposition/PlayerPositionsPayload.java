/*
 * Carries one server tick and a bounded list of per-player records (UUID, name, dimension id, x,
 * y, z, yaw) from server to client. The server builds records with Entry.fromPlayer. The
 * constructor copies the list and caps it at MAX_ENTRIES. encode writes fields in a fixed order
 * and decode reads them back in that same order, rejecting bad counts and non-finite numbers.
 * handle passes a decoded payload to XaerosPlayerPosition.POSITION_RECEIVER only on client
 * reception.
 */
package com.qualaza.playerposition;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public final class PlayerPositionsPayload {
    /**
     * Both the constructor's truncation and decode's size check use this bound, so a payload built
     * here never encodes more entries than decode accepts.
     */
    public static final int MAX_ENTRIES = 512;

    /**
     * Each limit is passed to both the string write in encode and the string read in decode, so
     * both ends apply the same bound.
     */
    private static final int MAX_NAME_LENGTH = 64;
    private static final int MAX_DIMENSION_LENGTH = 128;

    private final int tick;
    private final List<Entry> entries;

    public PlayerPositionsPayload(int tick, List<Entry> entries) {
        this.tick = tick;

        // The copy keeps later changes to the caller's list out of the payload. A null list
        // becomes empty, so encode writes a count of 0.
        List<Entry> copy = entries == null
                ? List.of()
                : new ArrayList<>(entries);

        // Truncation keeps the first entries in the caller's order; for example, 600 entries
        // become 512 and the last 88 are dropped without notice.
        if (copy.size() > MAX_ENTRIES) {
            copy = copy.subList(0, MAX_ENTRIES);
        }

        // Wrapping the list makes getEntries read-only, so callers cannot change what encode will
        // write.
        this.entries = Collections.unmodifiableList(copy);
    }

    public int getTick() {
        return tick;
    }

    public List<Entry> getEntries() {
        return entries;
    }

    public void write(FriendlyByteBuf buffer) {
        encode(this, buffer);
    }

    public static PlayerPositionsPayload read(FriendlyByteBuf buffer) {
        return decode(buffer);
    }

    /**
     * The order here must match decode exactly: tick, count, then per entry uuid, name, dimension,
     * three doubles and one float. A new field needs the same position in both methods.
     */
    public static void encode(PlayerPositionsPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130130_(payload.tick);
        buffer.m_130130_(payload.entries.size());

        for (Entry entry : payload.entries) {
            buffer.m_130077_(entry.uuid);
            buffer.m_130072_(entry.name, MAX_NAME_LENGTH);
            buffer.m_130072_(entry.dimensionId, MAX_DIMENSION_LENGTH);
            buffer.writeDouble(entry.x);
            buffer.writeDouble(entry.y);
            buffer.writeDouble(entry.z);
            buffer.writeFloat(entry.yaw);
        }
    }

    public static PlayerPositionsPayload decode(FriendlyByteBuf buffer) {
        int tick = buffer.m_130242_();
        int size = buffer.m_130242_();

        // The count is checked before it sizes the ArrayList, so a negative or oversized value
        // fails fast; for example, 513 throws.
        if (size < 0 || size > MAX_ENTRIES) {
            throw new IllegalArgumentException("Invalid player snapshot size: " + size);
        }

        List<Entry> entries = new ArrayList<>(size);

        for (int i = 0; i < size; i++) {
            UUID uuid = buffer.m_130259_();
            String name = buffer.m_130136_(MAX_NAME_LENGTH);
            String dimension = buffer.m_130136_(MAX_DIMENSION_LENGTH);

            double x = buffer.readDouble();
            double y = buffer.readDouble();
            double z = buffer.readDouble();
            float yaw = buffer.readFloat();

            // One NaN or infinite value rejects the whole packet rather than skipping that entry.
            if (!Double.isFinite(x)
                    || !Double.isFinite(y)
                    || !Double.isFinite(z)
                    || !Float.isFinite(yaw)) {
                throw new IllegalArgumentException("Non-finite player position in snapshot");
            }

            entries.add(new Entry(
                    uuid,
                    name,
                    dimension,
                    x,
                    y,
                    z,
                    yaw
            ));
        }

        // Going through the constructor re-wraps the list; size is already at most MAX_ENTRIES, so
        // nothing is truncated here.
        return new PlayerPositionsPayload(tick, entries);
    }

    public static void handle(
            PlayerPositionsPayload payload,
            Supplier<NetworkEvent.Context> contextSupplier
    ) {
        NetworkEvent.Context context = contextSupplier.get();

        // Payloads received on the server side are ignored but still marked handled below.
        if (context.getDirection() != null
                && context.getDirection().getReceptionSide().isClient()) {
            context.enqueueWork(() -> {
                // The receiver is read inside the queued task, so a payload that arrives while it
                // is null is dropped.
                if (XaerosPlayerPosition.POSITION_RECEIVER != null) {
                    XaerosPlayerPosition.POSITION_RECEIVER.accept(payload);
                }
            });
        }

        context.setPacketHandled(true);
    }

    public static final class Entry {
        public final UUID uuid;
        public final String name;
        public final String dimensionId;
        public final double x;
        public final double y;
        public final double z;
        public final float yaw;

        public Entry(
                UUID uuid,
                String name,
                String dimensionId,
                double x,
                double y,
                double z,
                float yaw
        ) {
            // Null inputs get defaults: a zero UUID, an empty name, and the string form of
            // Level.f_46428_'s m_135782_ value as the dimension.
            this.uuid = uuid == null ? new UUID(0L, 0L) : uuid;
            this.name = name == null ? "" : name;
            this.dimensionId = dimensionId == null
                    ? Level.f_46428_.m_135782_().toString()
                    : dimensionId;
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
        }

        /**
         * Takes the dimension from the player's level key and the name from m_36316_, falling back
         * to m_6302_ when that name is null.
         */
        public static Entry fromPlayer(ServerPlayer player) {
            ResourceKey<Level> dimension =
                    player.m_9236_().m_46472_();

            String name = player.m_36316_().getName();

            return new Entry(
                    player.m_20148_(),
                    name == null ? player.m_6302_() : name,
                    dimension.m_135782_().toString(),
                    player.m_20185_(),
                    player.m_20186_(),
                    player.m_20189_(),
                    player.m_146908_()
            );
        }
    }
}
