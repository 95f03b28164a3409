/*
 * Checks paging of /cp list, starting from a world with no cpack folder. The server makes the
 * folder at start, and the first list is empty on page 1/1. Eleven files are then written and
 * loaded by reload all. Ten entries fit on a page, sorted without regard to case, so page 2 holds
 * only the eleventh. A page past the last shows the last page, and page 0 is refused before the
 * command runs.
 */
package com.dorterio.cpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.StandInServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A world with no cpack/ folder, then 11 files: /cp list pages. In a JVM of its own. */
class CpackListTest {

    @Test
    void listPagesTheFiles(@TempDir Path world) throws Exception {
        List<String> out = new ArrayList<>();
        StandInServer.loadMods();
        MinecraftServer server = StandInServer.start(world, out::add);
        // The folder exists as soon as the server has started, before any file is written.
        assertTrue(Files.isDirectory(world.resolve("cpack")));
        assertEquals(List.of("§6=== Cpack Dosyaları [1/1] (0 dosya) ===", "§7  (Henüz yüklü dosya yok)"),
                console(server, out, "cp list"));

        List<String> page1 = new ArrayList<>(List.of("§6=== Cpack Dosyaları [1/2] (11 dosya) ==="));
        for (int i = 0; i < 11; i++) {
            // One upper-case name: the order ignores case.
            String name = (i == 5 ? "F" : "f") + String.format("%02d", i) + ".cpack";
            Files.createDirectories(world.resolve("cpack/n"));
            Files.writeString(world.resolve("cpack/n/" + name), "say " + i);
            // Only i 0 to 9 go on page 1. F05 sorts between f04 and f06 as if it were lower case,
            // which leaves f10 for page 2. A case-sensitive order would put F05 first.
            if (i < 10) page1.add("  §7[HAZIR]§r §fn:" + name);
        }
        assertTrue(console(server, out, "cp reload all").get(0).startsWith("§a[Cpack] §f11 dosya yüklendi"));

        page1.add("§7  Sonraki sayfa: §e/cp list 2");
        assertEquals(page1, console(server, out, "cp list"));
        List<String> page2 = List.of("§6=== Cpack Dosyaları [2/2] (11 dosya) ===", "  §7[HAZIR]§r §fn:f10.cpack",
                "§7  Sonraki sayfa: §e/cp list 1");
        assertEquals(page2, console(server, out, "cp list 2"));
        assertEquals(page2, console(server, out, "cp list 9"));
        // 0 is below the argument's minimum of 1, so parsing fails and only its error is printed.
        assertEquals(List.of("Integer must not be less than 1, found 0"), console(server, out, "cp list 0"));
    }

    private static List<String> console(MinecraftServer server, List<String> out, String line) {
        // Clearing first and copying after gives just this line's output as a fixed list.
        out.clear();
        server.method_3734().method_44252(server.method_3739(), line);
        return List.copyOf(out);
    }
}
