// Compile-only stand-in for a Fabric (intermediary-named) Minecraft type, so the kept Fabric classes build; nothing runs it.
package net.minecraft;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;

import java.util.UUID;

public interface class_5242 extends ArgumentType<UUID> {
    static class_5242 method_27643() {
        return null;
    }

    static UUID method_27645(CommandContext<class_2168> context, String name) {
        return null;
    }

    @Override
    default UUID parse(StringReader reader) {
        return null;
    }
}
