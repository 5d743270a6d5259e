// Stand-in for Brigadier (not the real class): the root of the command tree.
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, null); }

    @Override public String getName() { return ""; }
}
