/* Stand-in for the game (not rebuilt here): a plain stand-in with only the members the mod calls, under their intermediary names. */
package net.minecraft.server;

import java.nio.file.Path;
import java.util.function.Consumer;

import net.minecraft.class_12099;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_5218;

/** A server for one world folder; its console lines go to console. */
public class MinecraftServer {
    private final Path worldDir;
    private final Consumer<String> console;
    private final class_2170 commands;

    public MinecraftServer(Path worldDir, Consumer<String> console) {
        this.worldDir = worldDir;
        this.console = console;
        this.commands = new class_2170();
    }

    public class_2170 method_3734() {
        return commands;
    }

    /** The console source: every permission, printing to the console. */
    public class_2168 method_3739() {
        return new class_2168(this, new class_12099(4), false, console);
    }

    public Path method_27050(class_5218 folder) {
        return worldDir.resolve(folder.relativePath).normalize();
    }

    public void log(String line) {
        console.accept(line);
    }
}
