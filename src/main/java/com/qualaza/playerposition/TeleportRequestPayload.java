/*
 * Client-to-server request naming the player the sender wants to teleport to. Only the target UUID
 * is encoded. On server reception with a known sender, handle queues
 * XaerosPlayerPosition.handleTeleportRequest with that sender and UUID.
 */
package com.qualaza.playerposition;

import java.util.Objects;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record TeleportRequestPayload(UUID targetUuid) {
    public TeleportRequestPayload {
        // Because of this check, neither decode nor any caller can build a payload without a
        // target; a null throws NullPointerException with the message "targetUuid".
        targetUuid = Objects.requireNonNull(targetUuid, "targetUuid");
    }

    public static void encode(TeleportRequestPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130077_(payload.targetUuid());
    }

    public static TeleportRequestPayload decode(FriendlyByteBuf buffer) {
        return new TeleportRequestPayload(buffer.m_130259_());
    }

    public static void handle(TeleportRequestPayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        if (context.getDirection() != null && context.getDirection().getReceptionSide().isServer()) {
            ServerPlayer requester = context.getSender();
            // Without a sender there is no requester to apply a cooldown to or reply to, so the
            // packet is only marked handled.
            if (requester != null) {
                context.enqueueWork(() -> XaerosPlayerPosition.handleTeleportRequest(requester, payload.targetUuid()));
            }
        }
        context.setPacketHandled(true);
    }
}
