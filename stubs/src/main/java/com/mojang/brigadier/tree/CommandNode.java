// Stand-in for Brigadier (not the real class): a node of the command tree (literal, argument or root).
package com.mojang.brigadier.tree;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import com.mojang.brigadier.Command;

public abstract class CommandNode<S> {
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    private Command<S> command;
    private final Predicate<S> requirement;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement == null ? s -> true : requirement;
    }

    public abstract String getName();

    public Command<S> getCommand() { return command; }
    public boolean canUse(S source) { return requirement.test(source); }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getChild(String name) { return children.get(name); }

    /** Adds a child; a child of the same name is merged into the one there (its command and children). */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> child = children.get(node.getName());
        if (child == null) {
            // Literals are tried before arguments.
            if (node instanceof LiteralCommandNode) {
                Map<String, CommandNode<S>> rest = new LinkedHashMap<>(children);
                children.clear();
                rest.values().stream().filter(c -> c instanceof LiteralCommandNode).forEach(c -> children.put(c.getName(), c));
                children.put(node.getName(), node);
                rest.values().stream().filter(c -> !(c instanceof LiteralCommandNode)).forEach(c -> children.put(c.getName(), c));
            } else {
                children.put(node.getName(), node);
            }
            return;
        }
        if (node.getCommand() != null) child.command = node.getCommand();
        for (CommandNode<S> grandchild : node.getChildren()) child.addChild(grandchild);
    }
}
