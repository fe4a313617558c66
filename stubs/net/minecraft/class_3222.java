// Compile-only stand-in for a Fabric (intermediary-named) Minecraft type, so the kept Fabric classes build; nothing runs it.
package net.minecraft;

import java.util.Set;
import java.util.UUID;

public interface class_3222 {
    UUID method_5667();

    String method_5820();

    class_3218 method_51469();

    void method_64398(class_2561 message);

    boolean method_48105(class_3218 world, double x, double y, double z, Set<?> flags, float yaw, float pitch, boolean resetCamera);

    double method_23317();

    double method_23318();

    double method_23321();

    float method_36454();

    float method_36455();
}
