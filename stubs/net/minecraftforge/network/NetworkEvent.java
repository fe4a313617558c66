// Stand-in for Forge's NetworkEvent: the Context a message handler gets. Work is enqueued on the receiving
// side's main thread, which in this one-thread host is the thread delivering the message.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        public NetworkDirection getDirection() {
            return direction;
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /**
         * Ignored here; Forge records it to mark the packet handled.
         */
        public void setPacketHandled(boolean packetHandled) {
        }
    }
}
