/* Stand-in for the Brigadier command library (not served here): a small working replacement, written from its callers. */
package com.mojang.brigadier.context;

import java.util.HashMap;
import java.util.Map;

/** What a parse has read: the source and the argument values. withSource changes it in place. */
public class CommandContextBuilder<S> {
    private S source;
    private final Map<String, Object> arguments = new HashMap<>();

    public CommandContextBuilder(S source) {
        this.source = source;
    }

    public S getSource() {
        return source;
    }

    public CommandContextBuilder<S> withSource(S source) {
        this.source = source;
        return this;
    }

    public CommandContextBuilder<S> withArgument(String name, Object value) {
        arguments.put(name, value);
        return this;
    }

    /** A context with the source as it is now. */
    public CommandContext<S> build() {
        return new CommandContext<>(source, new HashMap<>(arguments));
    }
}
