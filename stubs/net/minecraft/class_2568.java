// Compile-only stand-in for a Fabric (intermediary-named) Minecraft type, so the kept Fabric classes build; nothing runs it.
package net.minecraft;

public interface class_2568 {
    record class_10613(class_2561 value) implements class_2568 {
    }
}
