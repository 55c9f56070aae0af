/*
 * Stand-in for Brigadier's CommandDispatcher: registered trees, and execute, which walks the input word by word
 * through the nodes the source may use, literals first, parses arguments, and runs the last node's command.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN = "Unknown or incomplete command, see below for error";

    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public LiteralArgumentBuilder<S> register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
        return command;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> children = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        // Splits on runs of spaces, so quotes cannot join words; Brigadier's reader keeps a quoted
        // string as one argument.
        for (String word : input.trim().split(" +")) {
            ArgumentBuilder<S, ?> next = null;
            for (ArgumentBuilder<S, ?> child : children) {
                // A matching literal that fails its requirement is passed over and arguments are
                // tried; Brigadier picks the literal alone and then drops it.
                if (child instanceof LiteralArgumentBuilder<?> literal && literal.getLiteral().equals(word) && child.canUse(source)) {
                    next = child;
                    break;
                }
            }
            CommandSyntaxException error = null;
            for (int i = 0; next == null && i < children.size(); i++) {
                if (children.get(i) instanceof RequiredArgumentBuilder<?, ?> argument && children.get(i).canUse(source)) {
                    try {
                        arguments.put(argument.getName(), argument.getType().parse(word));
                        next = children.get(i);
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
            }
            if (next == null) {
                throw error != null ? error : new CommandSyntaxException(UNKNOWN);
            }
            node = next;
            children = node.getChildren();
        }
        if (node == null || node.getCommand() == null) {
            throw new CommandSyntaxException(UNKNOWN);
        }
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }
}
