/*
 * Server-to-client message pairing a server tick with the world seed. encode writes the tick then
 * the seed, and decode reads them back in that order. On client reception, handle queues a call to
 * XaerosPlayerPosition.WORLD_SEED_RECEIVER if one is set. On any other side it only marks the
 * packet handled.
 */
package com.qualaza.playerposition;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public final class WorldSeedPayload {
    private final int tick;
    private final long seed;

    public WorldSeedPayload(int tick, long seed) {
        this.tick = tick;
        this.seed = seed;
    }

    public int getTick() {
        return tick;
    }

    public long getSeed() {
        return seed;
    }

    public void write(FriendlyByteBuf buffer) {
        encode(this, buffer);
    }

    public static WorldSeedPayload read(FriendlyByteBuf buffer) {
        return decode(buffer);
    }

    public static void encode(WorldSeedPayload payload, FriendlyByteBuf buffer) {
        buffer.m_130130_(payload.tick);
        buffer.writeLong(payload.seed);
    }

    public static WorldSeedPayload decode(FriendlyByteBuf buffer) {
        // Java evaluates arguments left to right, so the tick is read before the seed, matching
        // encode's order.
        return new WorldSeedPayload(buffer.m_130242_(), buffer.readLong());
    }

    public static void handle(WorldSeedPayload payload, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        if (context.getDirection() != null && context.getDirection().getReceptionSide().isClient()) {
            // The receiver is checked inside the queued task, so a seed that arrives while it is
            // null is dropped.
            context.enqueueWork(() -> {
                if (XaerosPlayerPosition.WORLD_SEED_RECEIVER != null) {
                    XaerosPlayerPosition.WORLD_SEED_RECEIVER.accept(payload.getTick(), payload.getSeed());
                }
            });
        }
        context.setPacketHandled(true);
    }
}
