/* Stand-in for the Brigadier command library (not served here): a small working replacement, written from its callers. */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;

import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    protected final CommandNode<S> node;

    protected ArgumentBuilder(CommandNode<S> node) {
        this.node = node;
    }

    protected abstract T getThis();

    public T then(ArgumentBuilder<S, ?> argument) {
        node.children.put(argument.node.name, argument.node);
        return getThis();
    }

    /** Checked against the source when a line is parsed. */
    public T requires(Predicate<S> requirement) {
        node.requirement = requirement;
        return getThis();
    }

    public T executes(Command<S> command) {
        node.command = command;
        return getThis();
    }

    public CommandNode<S> build() {
        return node;
    }
}
