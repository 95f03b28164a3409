/*
 * Drives the mod end to end. Its files are written under world/cpack before the server starts,
 * then /cp lines are sent as the console or as another source, ticks are run, and what was printed
 * is read back. The world, the server and the output list are static and shared by every test. So
 * tests that start runs end with stop all, and b:toggle.cpack is enabled again after being
 * disabled. run, console and ticks clear the output first and return a copy, so each returns only
 * what its own call printed.
 */
package com.dorterio.cpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_12099;
import net.minecraft.class_2168;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.StandInServer;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The mod started by its entrypoint on a stand-in server, driven by /cp lines and ticks. */
class CpackModTest {

    /**
     * Static, so one folder serves the whole class and already exists when start writes into it.
     */
    @TempDir
    static Path world;
    static MinecraftServer server;
    static final List<String> out = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // The reader trims lines and drops the blank and '#' lines, which leaves the three lines
        // checked in serverStartLoadsTheScriptFiles.
        write("a/hello.cpack", "say one", "", "  # a comment", "wait 1 second", "say two");
        write("a/sub/deep.mcfunction", "say deep");
        // The call runs deep.mcfunction at once, in the same pass, before the two-tick wait.
        write("a/caller.cpack", "say start", "call a:sub/deep.mcfunction", "wait 2 ticks", "say end");
        // A wait whose count is not a number: runWaitsAndCalls shows "say after" printed at once,
        // with no error line.
        write("a/badwait.cpack", "wait soon ticks", "say after");
        // other.txt (not .cpack or .mcfunction) and plain.cpack (no namespace folder) are never
        // loaded, as the noneMatch check confirms.
        write("a/other.txt", "say ignored");
        write("plain.cpack", "say ignored");
        write("b/toggle.cpack", "say toggled");
        write("b/edit.cpack", "say old");
        write("b/gone.cpack", "say gone");
        write("b/kept.cpack", "say kept");
        StandInServer.loadMods();
        // Starting the server loads the files; out::add collects every printed line.
        server = StandInServer.start(world, out::add);
    }

    static void write(String path, String... lines) throws IOException {
        Path file = world.resolve("cpack").resolve(path);
        Files.createDirectories(file.getParent());
        Files.write(file, List.of(lines));
    }

    static List<String> run(class_2168 source, String line) {
        out.clear();
        server.method_3734().method_44252(source, line);
        return List.copyOf(out);
    }

    static List<String> console(String line) {
        return run(server.method_3739(), line);
    }

    static List<String> ticks(int count) {
        out.clear();
        for (int i = 0; i < count; i++) StandInServer.tick(server);
        return List.copyOf(out);
    }

    /** The /cp list line of a key, or null. */
    static String status(String key) {
        // Only the first page is searched, which holds all of these eight or nine files. The
        // leading " §f" keeps a longer key with the same ending from matching.
        return console("cp list").stream().filter(l -> l.endsWith(" §f" + key)).findFirst().orElse(null);
    }

    static List<String> suggest(String line) throws CommandSyntaxException {
        CommandDispatcher<class_2168> dispatcher = server.method_3734().method_9235();
        return dispatcher.getCompletionSuggestions(dispatcher.parse(line, server.method_3739())).join().getList();
    }

    @Test
    void serverStartLoadsTheScriptFiles() {
        Set<String> keys = new HashSet<>();
        CpackMod.getRegistry().getAllFiles().forEach(f -> keys.add(f.getKey()));
        assertTrue(keys.containsAll(Set.of("a:hello.cpack", "a:sub/deep.mcfunction", "b:toggle.cpack")), keys::toString);
        assertTrue(keys.stream().noneMatch(k -> k.contains("other") || k.contains("plain")), keys::toString);
        assertEquals("  §7[HAZIR]§r §fa:sub/deep.mcfunction", status("a:sub/deep.mcfunction"));
        assertEquals(List.of("say one", "wait 1 second", "say two"),
                CpackMod.getRegistry().getFile("a:hello.cpack").getLines());
        // A key with no ':' gets a plain "not found on disk" message, not a usage error.
        assertEquals(List.of("[Cpack] Dosya diskde bulunamadı: nokey"), console("cp reload nokey"));
    }

    @Test
    void helpListsTheCommands() {
        List<String> help = console("cp");
        assertEquals("§6=== Cpack Komutları ===", help.get(0));
        // The heading plus six lines; the other source in onlyGamemastersChangeOrRunFiles gets the
        // same seven.
        assertEquals(7, help.size());
    }

    @Test
    void runWaitsAndCalls() {
        assertEquals(List.of("[Server] one"), console("cp run a:hello.cpack"));
        // "wait 1 second" is 20 ticks: 19 print nothing and the 20th prints "two".
        assertEquals(List.of(), ticks(19));
        assertEquals(List.of("[Server] two"), ticks(1));

        assertEquals(List.of("[Server] start", "[Server] deep"), console("cp run a:caller.cpack"));
        // While paused on its wait, the file shows ÇALIŞIYOR; after the two ticks it is HAZIR
        // again.
        assertEquals("  §a[ÇALIŞIYOR]§r §fa:caller.cpack", status("a:caller.cpack"));
        assertEquals(List.of("[Server] end"), ticks(2));
        assertEquals("  §7[HAZIR]§r §fa:caller.cpack", status("a:caller.cpack"));

        // The bad wait neither pauses nor reports, so "after" comes straight away.
        assertEquals(List.of("[Server] after"), console("cp run a:badwait.cpack"));
        assertEquals(List.of("[Cpack] Dosya bulunamadı: a:nope"), console("cp run a:nope"));
    }

    @Test
    void stopCancelsPausedRuns() {
        console("cp run a:caller.cpack");
        assertEquals(List.of("§c[Cpack] §f'a:caller.cpack' için 1 yürütme durduruldu."), console("cp stop a:caller.cpack"));
        // Five ticks pass the two-tick wait with no output, so the stopped run never resumes.
        assertEquals(List.of(), ticks(5));
        assertEquals("  §7[HAZIR]§r §fa:caller.cpack", status("a:caller.cpack"));
        assertEquals(List.of("[Cpack] Çalışan yürütme bulunamadı: a:caller.cpack"), console("cp stop a:caller.cpack"));

        console("cp run a:hello.cpack");
        console("cp run a:hello.cpack");
        console("cp run a:caller.cpack");
        // Two hello runs and one caller run. The following 25 ticks outlast hello's 20-tick wait,
        // yet nothing is printed.
        assertEquals(List.of("§c[Cpack] §f3 yürütme durduruldu."), console("cp stop all"));
        assertEquals(List.of(), ticks(25));
        assertEquals(List.of("§7[Cpack] Çalışan yürütme yok."), console("cp stop all"));
    }

    @Test
    void disableKeepsAFileFromRunning() {
        assertEquals(List.of("§c[Cpack] Devre dışı bırakıldı: §fb:toggle.cpack"), console("cp disable b:toggle.cpack"));
        assertEquals(List.of("[Cpack] Dosya devre dışı: b:toggle.cpack"), console("cp run b:toggle.cpack"));
        assertEquals(List.of("[Cpack] Dosya zaten devre dışı: b:toggle.cpack"), console("cp disable b:toggle.cpack"));
        assertEquals("  §c[KAPALI]§r §fb:toggle.cpack", status("b:toggle.cpack"));
        assertEquals(List.of("§a[Cpack] Aktif edildi: §fb:toggle.cpack"), console("cp enable b:toggle.cpack"));
        // Enabled again so later tests can still run this file.
        assertEquals(List.of("[Server] toggled"), console("cp run b:toggle.cpack"));
    }

    @Test
    void reloadReadsFilesAgain() throws IOException {
        write("b/edit.cpack", "say new");
        assertEquals(List.of("§a[Cpack] §fb:edit.cpack güncellendi."), console("cp reload b:edit.cpack"));
        assertEquals(List.of("[Server] new"), console("cp run b:edit.cpack"));
        write("b/added.cpack", "say added");
        // A key not loaded before reports yüklendi, where an already loaded key reports
        // güncellendi.
        assertEquals(List.of("§a[Cpack] §fb:added.cpack yüklendi."), console("cp reload b:added.cpack"));

        Files.delete(world.resolve("cpack/b/gone.cpack"));
        console("cp disable b:kept.cpack");
        // Eight files: nine after b:added.cpack, minus the deleted gone. The reload drops gone but
        // keeps kept disabled.
        assertTrue(console("cp reload all").get(0).startsWith("§a[Cpack] §f8 dosya yüklendi"));
        assertEquals(List.of("[Cpack] Dosya bulunamadı: b:gone.cpack"), console("cp run b:gone.cpack"));
        assertEquals("  §c[KAPALI]§r §fb:kept.cpack", status("b:kept.cpack"));
    }

    @Test
    void onlyGamemastersChangeOrRunFiles() {
        // For this source every subcommand but the bare cp and list is hidden by its requirement.
        // The parser finds no child it may use and reports the generic error.
        class_2168 player = new class_2168(server, new class_12099(0), false, out::add);
        assertEquals(7, run(player, "cp").size());
        assertTrue(run(player, "cp list").get(0).startsWith("§6=== Cpack Dosyaları"));
        for (String line : List.of("cp run a:hello.cpack", "cp stop all", "cp disable b:toggle.cpack",
                "cp enable b:toggle.cpack", "cp reload all")) {
            assertEquals(List.of("Unknown or incomplete command"), run(player, line), line);
        }
    }

    @Test
    void tabCompletesTheArguments() throws CommandSyntaxException {
        // "A:H" still matches, so matching ignores case; only hello starts with a:h.
        assertEquals(List.of("a:hello.cpack"), suggest("cp run A:H"));
        Set<String> reload = new HashSet<>(Set.of("all"));
        CpackMod.getRegistry().getAllFiles().forEach(f -> reload.add(f.getKey()));
        assertEquals(reload, new HashSet<>(suggest("cp reload ")));

        console("cp disable b:toggle.cpack");
        // enable offers only disabled files and disable only enabled ones.
        assertEquals(List.of("b:toggle.cpack"), suggest("cp enable b:t"));
        assertEquals(List.of(), suggest("cp disable b:t"));
        console("cp enable b:toggle.cpack");

        console("cp run a:hello.cpack");
        console("cp run a:hello.cpack");
        // "all" comes first, then each key with a running execution, listed once despite the two
        // hello runs.
        assertEquals(List.of("all", "a:hello.cpack"), suggest("cp stop "));
        console("cp stop all");
    }

    @Test
    void otherModsShareTheInstances() {
        out.clear();
        // Called directly, the executor behaves like cp run: the first line prints at once and the
        // run stays ÇALIŞIYOR during its wait.
        CpackMod.getExecutor().execute("a:hello.cpack", server.method_3739());
        assertEquals(List.of("[Server] one"), out);
        assertEquals("  §a[ÇALIŞIYOR]§r §fa:hello.cpack", status("a:hello.cpack"));
        console("cp stop all");

        Object before = CpackMod.getRegistry().getFile("a:hello.cpack").getParsedCommands();
        CpackMod.getParser().parseAll(server);
        // parseAll builds new parsed commands for the file rather than keeping the old object.
        assertNotSame(before, CpackMod.getRegistry().getFile("a:hello.cpack").getParsedCommands());
    }
}
