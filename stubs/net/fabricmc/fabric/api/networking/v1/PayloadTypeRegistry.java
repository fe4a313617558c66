// Compile-only stand-in for a Fabric API type, so the kept Fabric classes build; nothing runs it.
package net.fabricmc.fabric.api.networking.v1;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public interface PayloadTypeRegistry<B> {
    /**
     * Null here, unlike Fabric API, which returns the registry.
     */
    static PayloadTypeRegistry<class_9129> playC2S() {
        return null;
    }

    <T extends class_8710> void register(class_8710.class_9154<T> id, class_9139<? super B, T> codec);
}
