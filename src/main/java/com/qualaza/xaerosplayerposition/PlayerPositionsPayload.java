package com.qualaza.xaerosplayerposition.payload;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * 服务端广播给客户端的在线玩家位置集合。
 */
public record PlayerPositionsPayload(long serverTick, List<Entry> entries) implements class_8710 {
    public static final class_8710.class_9154<PlayerPositionsPayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("xaeros-playerposition", "player_positions"));

    /**
     * The read order must match the write order exactly: the tick, a var-int count, then each
     * entry.
     */
    public static final class_9139<class_9129, PlayerPositionsPayload> CODEC =
        class_9139.method_56438(PlayerPositionsPayload::write, PlayerPositionsPayload::new);

    public PlayerPositionsPayload {
        // Copies the list into an immutable one, so later changes to the caller's list don't
        // change a payload that was already built; null elements are rejected here.
        entries = List.copyOf(entries);
    }

    private PlayerPositionsPayload(class_9129 buf) {
        this(buf.readLong(), readEntries(buf));
    }

    private static List<Entry> readEntries(class_9129 buf) {
        // The count comes from the sender and is used as the initial capacity without any upper
        // bound check.
        int size = buf.method_10816();
        List<Entry> entries = new ArrayList<>(size);
        for (int i = 0; i < size; i++) {
            entries.add(Entry.read(buf));
        }
        return entries;
    }

    private void write(class_9129 buf) {
        buf.method_52974(serverTick);
        buf.method_10804(entries.size());
        for (Entry entry : entries) {
            entry.write(buf);
        }
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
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
        /**
         * The dimension travels as its identifier string, and the yaw is sent as it stands with no
         * pitch.
         */
        public static Entry fromPlayer(class_3222 player) {
            return new Entry(
                player.method_5667(),
                player.method_5820(),
                player.method_37908().method_27983().method_29177().toString(),
                player.method_23317(),
                player.method_23318(),
                player.method_23321(),
                player.method_36454()
            );
        }

        private static Entry read(class_9129 buf) {
            return new Entry(
                buf.method_10790(),
                buf.method_10800(32),
                buf.method_10800(128),
                buf.readDouble(),
                buf.readDouble(),
                buf.readDouble(),
                buf.readFloat()
            );
        }

        private void write(class_9129 buf) {
            buf.method_10797(uuid);
            // Write fails for a name over 32 characters or a dimension id over 128 rather than
            // cutting it short.
            buf.method_10788(name, 32);
            buf.method_10788(dimensionId, 128);
            buf.method_52940(x);
            buf.method_52940(y);
            buf.method_52940(z);
            buf.method_52941(yaw);
        }
    }
}
