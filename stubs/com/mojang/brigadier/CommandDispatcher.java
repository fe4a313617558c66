// Stand-in for Mojang's Brigadier CommandDispatcher: registers command trees and runs a line against them.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final Map<String, LiteralArgumentBuilder<S>> roots = new LinkedHashMap<>();

    public void register(LiteralArgumentBuilder<S> command) {
        // Registering a literal again replaces it here; Brigadier merges it into the existing
        // node.
        roots.put(command.getLiteral(), command);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        String name = input.split(" ", 2)[0];
        LiteralArgumentBuilder<S> root = roots.get(name);
        if (root == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + name);
        }
        Map<String, Object> arguments = new HashMap<>();
        Command<S> command = root.match(new StringReader(input), arguments);
        return command.run(new CommandContext<>(source, arguments));
    }
}
