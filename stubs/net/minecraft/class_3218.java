// Compile-only stand-in for a Fabric (intermediary-named) Minecraft type, so the kept Fabric classes build; nothing runs it.
package net.minecraft;

import java.util.UUID;

public interface class_3218 {
    Server method_8503();

    interface Server {
        PlayerManager method_3760();
    }

    interface PlayerManager {
        class_3222 method_14602(UUID uuid);
    }
}
