/*
 * Stand-in for the host (the Fabric loader and the game's dedicated server, not had here): it
 * creates the main entrypoints of every fabric.mod.json on the class path and calls onInitialize,
 * makes the server for one world folder, fires SERVER_STARTED, then on one thread runs the lines
 * typed on standard input as the console and ticks 20 times a second.
 */
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.function.Consumer;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.class_2168;

public final class StandInServer {
    private StandInServer() {}

    /** The loader's part. */
    public static void loadMods() throws IOException, ReflectiveOperationException {
        ClassLoader loader = StandInServer.class.getClassLoader();
        for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                mod = JsonParser.parseReader(in).getAsJsonObject();
            }
            JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
            if (entrypoints == null || !entrypoints.has("main")) continue;
            for (JsonElement entry : entrypoints.getAsJsonArray("main")) {
                Class<?> type = Class.forName(entry.getAsString(), true, loader);
                ((ModInitializer) type.getDeclaredConstructor().newInstance()).onInitialize();
            }
        }
    }

    /** Makes the server (its command manager builds the commands) and fires SERVER_STARTED. */
    public static MinecraftServer start(Path worldDir, Consumer<String> console) {
        MinecraftServer server = new MinecraftServer(worldDir, console);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        return server;
    }

    public static void tick(MinecraftServer server) {
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(server);
    }

    /** Usage: StandInServer &lt;world folder&gt;. A line ending with a Tab prints its completions. */
    public static void main(String[] args) throws Exception {
        if (args.length != 1) {
            System.err.println("Usage: StandInServer <world folder>");
            System.exit(2);
        }
        loadMods();
        MinecraftServer server = start(Path.of(args[0]), System.out::println);

        BlockingQueue<String> input = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) input.add(line);
            } catch (IOException ignored) {
                // The end of input ends the server, as below.
            }
            input.add("stop");
        }, "Console reader");
        reader.setDaemon(true);
        reader.start();

        long nextTick = System.nanoTime();
        while (true) {
            for (String line; (line = input.poll()) != null; ) {
                if (line.trim().equals("stop")) return;
                class_2168 console = server.method_3739();
                if (line.endsWith("\t")) {
                    String text = line.substring(0, line.length() - 1);
                    var dispatcher = server.method_3734().method_9235();
                    dispatcher.getCompletionSuggestions(dispatcher.parse(text.startsWith("/") ? text.substring(1) : text, console))
                            .join().getList().forEach(System.out::println);
                } else if (!line.isBlank()) {
                    server.method_3734().method_44252(console, line);
                }
            }
            tick(server);
            nextTick += 50_000_000L;
            long sleep = nextTick - System.nanoTime();
            if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
        }
    }
}
