// Stand-in for Mojang's Brigadier ArgumentBuilder: a command tree node with children and an optional command.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    private final List<ArgumentBuilder<S, ?>> children = new ArrayList<>();
    private Command<S> command;

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> child) {
        children.add(child);
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    /** Reads this node's part of the line; false when it does not match, leaving the cursor where it was. */
    protected abstract boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException;

    /** Matches this node, then its children, and returns the command of the deepest node that ends the line. */
    public Command<S> match(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (!parse(reader, arguments)) {
            reader.setCursor(start);
            return null;
        }
        if (!reader.canRead()) {
            if (command == null) {
                throw new CommandSyntaxException("Unknown or incomplete command");
            }
            return command;
        }
        if (reader.peek() != ' ') {
            reader.setCursor(start);
            return null;
        }
        reader.skip();
        // Children are tried in the order added; Brigadier tries a matching literal before any
        // argument.
        for (ArgumentBuilder<S, ?> child : children) {
            Command<S> found = child.match(reader, arguments);
            if (found != null) {
                return found;
            }
        }
        throw new CommandSyntaxException("Incorrect argument for command: " + reader.getRemaining());
    }
}
