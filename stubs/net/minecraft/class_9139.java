// Compile-only stand-in for a Fabric (intermediary-named) Minecraft type, so the kept Fabric classes build; nothing runs it.
package net.minecraft;

import java.util.function.BiConsumer;
import java.util.function.Function;

public interface class_9139<B, V> {
    static <B, V> class_9139<B, V> method_56438(BiConsumer<V, B> encoder, Function<B, V> decoder) {
        return null;
    }
}
