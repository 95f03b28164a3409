package com.dorterio.cpack.engine;

import com.mojang.brigadier.ParseResults;
import com.dorterio.cpack.CpackMod;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.server.MinecraftServer;

/**
 * Yüklenen dosyaları Brigadier CommandDispatcher ile parse eder.
 * Parse hatalarını loglar ama çökmez.
 *
 * dummySource ile parse edilir — gerçek bir oyuncu bağlamı gerektirmez.
 * wait ve call satırları parse edilmez, CpackExecutor tarafından özel işlenir.
 *
 * Sonuç listesi satırlarla aynı indekslere sahiptir; wait/call satırları ve
 * parse sırasında istisna fırlatan satırlar için null tutulur.
 */
public class CpackParser {

    private final CpackRegistry registry;

    public CpackParser(CpackRegistry registry) {
        this.registry = registry;
    }

    /**
     * Registry'deki tüm yüklenmiş dosyaları parse eder.
     */
    public void parseAll(MinecraftServer server) {
        // One source is used for every file. Files that were already parsed are parsed again and
        // their results replaced.
        class_2170 commands    = server.method_3734();
        class_2168 dummySource = server.method_3739();

        for (CpackFile file : registry.getAllFiles()) {
            parseFile(file, commands, dummySource);
        }
    }

    /**
     * Tek bir dosyayı parse eder ve sonucu dosyaya bağlar.
     * wait/call satırları null olarak işaretlenir.
     */
    public void parseFile(CpackFile file, class_2170 commands, class_2168 dummySource) {
        List<String> lines = file.getLines();
        // Her satır için bir eleman eklenir; indeksler satır indeksleriyle eşleşir
        List<ParseResults<class_2168>> parsed = new ArrayList<>(lines.size());

        for (String line : lines) {
            // wait ve call satırları CpackExecutor tarafından özel işlenir,
            // parse edilmez. null olarak işaretlenirler.
            if (line.startsWith("wait ") || line.startsWith("call ")) {
                parsed.add(null);
                continue;
            }
            try {
                // / önekiyle başlıyorsa at, dispatcher root'tan başlar
                String cmd = line.startsWith("/") ? line.substring(1) : line;
                // Brigadier does not throw on a syntax error here; it keeps the error in the
                // result, and it surfaces as a CommandSyntaxException when executed.
                ParseResults<class_2168> result = commands.method_9235().parse(cmd, dummySource);
                parsed.add(result);
            } catch (Exception e) {
                // Parse hatası loglanır; indeksler kaymasın diye null eklenir
                CpackMod.LOGGER.warn("[Cpack] Parse hatası '{}' ({}): {}",
                    line, file.getKey(), e.getMessage());
                parsed.add(null); // executor bu satırı metin olarak çalıştırır
            }
        }

        file.setParsedCommands(parsed);
    }
}
