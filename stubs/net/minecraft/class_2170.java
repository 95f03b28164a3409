/* Stand-in for the game (not rebuilt here): a plain stand-in with only the members the mod calls, under their intermediary names. */
package net.minecraft;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;

/** Command manager: builds the dispatcher with the built-in say, then lets the mods register theirs. */
public class class_2170 {
    private final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();

    public class_2170() {
        dispatcher.register(method_9247("say").then(method_9244("message", StringArgumentType.greedyString())
                .executes(ctx -> {
                    // A broadcast: it reaches the console whether or not the source is silent.
                    ctx.getSource().method_9211().log("[Server] " + StringArgumentType.getString(ctx, "message"));
                    return 1;
                })));
        CommandRegistrationCallback.EVENT.invoker().register(dispatcher, new class_7157(), class_5364.DEDICATED);
    }

    public CommandDispatcher<class_2168> method_9235() {
        return dispatcher;
    }

    public static LiteralArgumentBuilder<class_2168> method_9247(String literal) {
        return LiteralArgumentBuilder.literal(literal);
    }

    public static <T> RequiredArgumentBuilder<class_2168, T> method_9244(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** Runs a command line, a leading '/' dropped, and reports its error to the source. */
    public void method_44252(class_2168 source, String command) {
        try {
            dispatcher.execute(dispatcher.parse(command.startsWith("/") ? command.substring(1) : command, source));
        } catch (Exception e) {
            source.method_9213(class_2561.method_43470(e.getMessage()));
        }
    }

    /** Where the commands are registered. */
    public enum class_5364 {
        DEDICATED
    }
}
