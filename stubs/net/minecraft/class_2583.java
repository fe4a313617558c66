// Compile-only stand-in for a Fabric (intermediary-named) Minecraft type, so the kept Fabric classes build; nothing runs it.
package net.minecraft;

public interface class_2583 {
    class_2583 method_10958(class_2558 clickEvent);

    class_2583 method_10949(class_2568 hoverEvent);
}
