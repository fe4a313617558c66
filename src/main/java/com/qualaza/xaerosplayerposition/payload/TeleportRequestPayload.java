/*
 * Client-to-server request that names one target player by UUID. The codec writes that UUID alone,
 * the private buffer constructor reads it back, and ID is the key the server's receiver registers
 * against.
 */
package com.qualaza.xaerosplayerposition.payload;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Teleport 请求负载，客户端 → 服务器
 * 携带目标玩家 UUID，服务器根据该 UUID 转发邀请
 */
public record TeleportRequestPayload(UUID targetUuid) implements class_8710 {

    public static final class_8710.class_9154<TeleportRequestPayload> ID =
        new class_8710.class_9154<>(class_2960.method_60655("xaeros-playerposition", "teleport_request"));

    public static final class_9139<class_9129, TeleportRequestPayload> CODEC =
        class_9139.method_56438(TeleportRequestPayload::write, TeleportRequestPayload::new);

    private TeleportRequestPayload(class_9129 buf) {
        // Decoding mirrors write: it reads a single UUID and nothing else.
        this(buf.method_10790());
    }

    private void write(class_9129 buf) {
        buf.method_10797(targetUuid);
    }

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return ID;
    }
}
