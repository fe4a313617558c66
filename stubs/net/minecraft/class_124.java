// Compile-only stand-in for a Fabric (intermediary-named) Minecraft type, so the kept Fabric classes build; nothing runs it.
package net.minecraft;

public enum class_124 {
    field_1061, field_1060
}
