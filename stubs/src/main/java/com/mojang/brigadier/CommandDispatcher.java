// Stand-in for Brigadier (not the real class): holds the command tree, parses a line and runs it.
package com.mojang.brigadier;

import java.util.LinkedHashMap;
import java.util.Map;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Registers a literal; one registered twice under one name is merged into the first. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        // Returns the node now in the tree, which may be an older node that the new one was merged
        // into; Brigadier's register returns the newly built node instead.
        return (LiteralCommandNode<S>) root.getChild(built.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        Failure failure = new Failure();
        Match<S> match = walk(root, new StringReader(input), source, new LinkedHashMap<>(), failure);
        if (match == null) {
            int at = Math.max(0, Math.min(failure.cursor, input.length()));
            String context = (at > 10 ? "..." : "") + input.substring(Math.max(0, at - 10), at);
            throw new CommandSyntaxException(failure.message + ": " + context + "<--[HERE]");
        }
        return match.command.run(new CommandContext<>(source, match.arguments));
    }

    private record Match<S>(Command<S> command, Map<String, Object> arguments) {}

    private static final class Failure {
        int cursor = -1;
        String message = "Unknown or incomplete command";
        void note(int at, String why) { if (at >= cursor) { cursor = at; message = why; } }
    }

    private Match<S> walk(CommandNode<S> node, StringReader in, S source, Map<String, Object> args, Failure failure) {
        if (!in.canRead()) {
            if (node.getCommand() != null) return new Match<>(node.getCommand(), new LinkedHashMap<>(args));
            failure.note(in.getCursor(), "Unknown or incomplete command");
            return null;
        }
        if (node != root) {
            if (in.peek() != ' ') {
                failure.note(in.getCursor(), "Expected whitespace to end one argument, but found trailing data");
                return null;
            }
            in.skip();
        }
        int start = in.getCursor();
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source)) continue;
            in.setCursor(start);
            if (child instanceof LiteralCommandNode<S> literal) {
                if (!in.readUnquotedString().equals(literal.getLiteral())) continue;
                Match<S> m = walk(child, in, source, args, failure);
                if (m != null) return m;
            } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    Object value = argument.getType().parse(in);
                    args.put(argument.getName(), value);
                    Match<S> m = walk(child, in, source, args, failure);
                    if (m != null) return m;
                    args.remove(argument.getName());
                } catch (CommandSyntaxException e) {
                    failure.note(in.getCursor() + 1, e.getMessage());
                }
            }
        }
        failure.note(start, "Unknown or incomplete command");
        return null;
    }
}
