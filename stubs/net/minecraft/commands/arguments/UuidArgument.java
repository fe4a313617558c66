// Stand-in for Minecraft's UuidArgument: a command argument holding a UUID in its usual text form.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.UUID;

public class UuidArgument implements ArgumentType<UUID> {
    public static UuidArgument uuid() {
        return new UuidArgument();
    }

    public static UUID getUuid(CommandContext<?> context, String name) {
        return context.getArgument(name, UUID.class);
    }

    public static UuidArgument m_113850_() { return uuid(); }

    public static UUID m_113853_(CommandContext<?> context, String name) { return getUuid(context, name); }

    @Override
    public UUID parse(StringReader reader) throws CommandSyntaxException {
        // Reads any unquoted word and gives a fixed English error, unlike the game, which reads
        // only hex digits and hyphens and uses a translatable error.
        String text = reader.readUnquotedString();
        try {
            return UUID.fromString(text);
        } catch (IllegalArgumentException e) {
            throw new CommandSyntaxException("Invalid UUID: " + text);
        }
    }
}
