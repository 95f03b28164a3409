/* Stand-in for the Brigadier command library (not served here): a small working replacement, written from its callers. */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree. Parsing reads the tree only and builds its own context, so lines can be
 * parsed from several threads at once once the commands are registered.
 */
public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.children.put(node.name, node);
        return node;
    }

    /** Walks the tree word by word; an error is kept in the result, not thrown. */
    public ParseResults<S> parse(String line, S source) {
        CommandContextBuilder<S> context = new CommandContextBuilder<>(source);
        CommandNode<S> parent = null;
        CommandNode<S> node = root;
        int start = 0;
        int cursor = 0;
        CommandSyntaxException error = null;
        while (cursor < line.length()) {
            int from = node == root ? 0 : cursor + 1;
            if (from >= line.length()) {
                error = new CommandSyntaxException("Unknown or incomplete command");
                break;
            }
            int wordEnd = line.indexOf(' ', from);
            if (wordEnd < 0) wordEnd = line.length();
            CommandNode<S> next = null;
            int end = wordEnd;
            for (CommandNode<S> child : node.children.values()) {
                if (!child.requirement.test(source)) continue;
                end = child.type != null && child.type.greedy() ? line.length() : wordEnd;
                if (child.type == null) {
                    if (line.substring(from, end).equals(child.name)) next = child;
                } else {
                    try {
                        context.withArgument(child.name, child.type.parse(line.substring(from, end)));
                        next = child;
                    } catch (CommandSyntaxException e) {
                        error = e;
                    }
                }
                if (next != null) break;
            }
            if (next == null) {
                if (error == null) error = new CommandSyntaxException("Unknown or incomplete command");
                break;
            }
            error = null;
            parent = node;
            node = next;
            start = from;
            cursor = end;
        }
        return new ParseResults<>(context, line, parent, node, start, cursor, error);
    }

    /** Runs the command of the last node matched, with the context's source as it is now. */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.error != null) throw parse.error;
        if (parse.node.command == null) throw new CommandSyntaxException("Unknown or incomplete command");
        return parse.node.command.run(parse.context.build());
    }

    /**
     * Suggestions from the providers of the argument being typed at the end of the line: the last
     * node matched when the line ends with it, else what follows the last node.
     */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse)
            throws CommandSyntaxException {
        boolean atEnd = parse.cursor == parse.line.length() && parse.parent != null;
        CommandNode<S> parent = atEnd ? parse.parent : parse.node;
        int start = atEnd ? parse.start : parse.node == root ? 0 : parse.cursor + 1;
        CommandContext<S> context = parse.context.build();
        List<String> texts = new ArrayList<>();
        for (CommandNode<S> child : parent.children.values()) {
            if (child.suggestions == null || !child.requirement.test(context.getSource())) continue;
            SuggestionsBuilder builder = new SuggestionsBuilder(parse.line, start);
            texts.addAll(child.suggestions.getSuggestions(context, builder).join().getList());
        }
        return CompletableFuture.completedFuture(new Suggestions(texts));
    }
}
