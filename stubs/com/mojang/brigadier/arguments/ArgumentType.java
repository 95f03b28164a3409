/* Stand-in for the Brigadier command library (not served here): a small working replacement, written from its callers. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /** Reads the value from its text: the next word, or the rest of the line when greedy. */
    T parse(String text) throws CommandSyntaxException;

    default boolean greedy() {
        return false;
    }
}
