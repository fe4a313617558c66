// Compile-only stand-in for a Fabric (intermediary-named) Minecraft type, so the kept Fabric classes build; nothing runs it.
package net.minecraft;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface class_2168 {
    class_3222 method_9207() throws CommandSyntaxException;
}
