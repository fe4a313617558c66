// Compile-only stand-in for a Fabric (intermediary-named) Minecraft type, so the kept Fabric classes build; nothing runs it.
package net.minecraft;

public interface class_2960 {
    static class_2960 method_60655(String namespace, String path) {
        return null;
    }
}
