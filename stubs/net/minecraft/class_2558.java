// Compile-only stand-in for a Fabric (intermediary-named) Minecraft type, so the kept Fabric classes build; nothing runs it.
package net.minecraft;

public interface class_2558 {
    record class_10609(String command) implements class_2558 {
    }
}
