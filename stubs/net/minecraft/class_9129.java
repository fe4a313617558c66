// Compile-only stand-in for a Fabric (intermediary-named) Minecraft type, so the kept Fabric classes build; nothing runs it.
package net.minecraft;

import java.util.UUID;

public interface class_9129 {
    UUID method_10790();

    void method_10797(UUID uuid);

    void method_52974(long value);

    long readLong();
}
