/*
 * Server-to-client message holding a server tick and a world seed, both longs. The codec writes
 * serverTick and then seed, and the buffer constructor reads two longs in that same order, so
 * changing the order on only one side would swap the values.
 */
package com.qualaza.xaerosplayerposition.payload;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * 服务端发送给客户端的世界种子和服务端 tick。
 */
public record WorldSeedPayload(long serverTick, long seed) implements class_8710 {
    public static final class_8710.class_9154<WorldSeedPayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("xaeros-playerposition", "world_seed"));

    public static final class_9139<class_9129, WorldSeedPayload> CODEC =
        class_9139.method_56438(WorldSeedPayload::write, WorldSeedPayload::new);

    private WorldSeedPayload(class_9129 buf) {
        this(buf.readLong(), buf.readLong());
    }

    private void write(class_9129 buf) {
        buf.method_52974(serverTick);
        buf.method_52974(seed);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
