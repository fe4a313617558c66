// Compile-only stand-in for a Fabric API type, so the kept Fabric classes build; nothing runs it.
package net.fabricmc.fabric.api.networking.v1;

import java.util.concurrent.Executor;

import net.minecraft.class_3222;
import net.minecraft.class_8710;

public interface ServerPlayNetworking {
    /**
     * Always false here; Fabric returns true when the receiver is newly registered.
     */
    static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return false;
    }

    interface PlayPayloadHandler<T> {
        void receive(T payload, Context context);
    }

    interface Context {
        Executor server();

        class_3222 player();
    }
}
