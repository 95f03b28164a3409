/* Stand-in for the game (not rebuilt here): a plain stand-in with only the members the mod calls, under their intermediary names. */
package net.minecraft;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

/** Command source: where feedback and errors go, and what the source may do. */
public class class_2168 {
    private final MinecraftServer server;
    private final class_12099 permissions;
    private final boolean silent;
    private final Consumer<String> output;

    public class_2168(MinecraftServer server, class_12099 permissions, boolean silent, Consumer<String> output) {
        this.server = server;
        this.permissions = permissions;
        this.silent = silent;
        this.output = output;
    }

    public MinecraftServer method_9211() {
        return server;
    }

    /** A copy that prints neither feedback nor errors. */
    public class_2168 method_9217() {
        return new class_2168(server, permissions, true, output);
    }

    /** Feedback. */
    public void method_9226(Supplier<class_2561> message, boolean broadcastToOps) {
        if (!silent) output.accept(message.get().getString());
    }

    /** An error. */
    public void method_9213(class_2561 message) {
        if (!silent) output.accept(message.getString());
    }

    public class_12099 method_75037() {
        return permissions;
    }
}
