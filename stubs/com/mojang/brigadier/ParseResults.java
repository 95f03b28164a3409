/* Stand-in for the Brigadier command library (not served here): a small working replacement, written from its callers. */
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

/** A parsed line: its context, the last node matched and where it began, and the error that stopped it, if any. */
public class ParseResults<S> {
    final CommandContextBuilder<S> context;
    final String line;
    final CommandNode<S> parent;
    final CommandNode<S> node;
    final int start;
    final int cursor;
    final CommandSyntaxException error;

    ParseResults(CommandContextBuilder<S> context, String line, CommandNode<S> parent, CommandNode<S> node,
                 int start, int cursor, CommandSyntaxException error) {
        this.context = context;
        this.line = line;
        this.parent = parent;
        this.node = node;
        this.start = start;
        this.cursor = cursor;
        this.error = error;
    }

    public CommandContextBuilder<S> getContext() {
        return context;
    }
}
