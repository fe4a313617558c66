/*
 * Carries one player UUID from client to server as a custom payload. STREAM_CODEC writes it with
 * write and reads it back through the private buffer constructor. Both sides must therefore keep
 * the same single-UUID layout.
 */
package com.qualaza.xaerosplayerposition;

import java.util.UUID;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;

public record TeleportRequestPayload(UUID targetUuid) implements CustomPacketPayload {
	public static final Type<TeleportRequestPayload> TYPE =
		new Type<>(ResourceLocation.fromNamespaceAndPath(XaerosPlayerPosition.MOD_ID, "teleport_request"));

	/**
	 * The member codec pairs the instance write method with the buffer constructor, so the order
	 * of reads must match the order of writes.
	 */
	public static final StreamCodec<RegistryFriendlyByteBuf, TeleportRequestPayload> STREAM_CODEC =
		StreamCodec.ofMember(TeleportRequestPayload::write, TeleportRequestPayload::new);

	private TeleportRequestPayload(RegistryFriendlyByteBuf buffer) {
		this(buffer.readUUID());
	}

	private void write(RegistryFriendlyByteBuf buffer) {
		buffer.writeUUID(this.targetUuid);
	}

	@Override
	public Type<? extends CustomPacketPayload> type() {
		return TYPE;
	}
}
