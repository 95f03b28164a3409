package com.dorterio.cpack.engine;

import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.dorterio.cpack.CpackMod;

import java.util.List;

import net.minecraft.class_2168;
import net.minecraft.class_2561;

/**
 * Cpack dosya yürütmesini yönetir.
 * 
 * Yüklemede bir kez parse edilmiş komutlar (CpackParser) yürütme
 * kaynağıyla çalıştırılır; parse sonucu olmayan satırlar metin olarak
 * çalıştırılır. wait ve call satırları özel olarak ele alınır.
 */
public class CpackExecutor {

    private final CpackRegistry registry;
    private final CpackScheduler scheduler;

    /**
     * A call line is followed only while the current depth is below this value; deeper calls are
     * skipped with no message.
     */
    private static final int MAX_CALL_DEPTH = 64;

    public CpackExecutor(CpackRegistry registry, CpackScheduler scheduler) {
        this.registry = registry;
        this.scheduler = scheduler;
    }

    /**
     * Bir Cpack dosyasını yürütür.
     */
    public CpackExecution execute(String key, class_2168 source) {
        return execute(key, source, 0);
    }

    private CpackExecution execute(String key, class_2168 source, int depth) {
        if (depth >= MAX_CALL_DEPTH) {
            source.method_9213(class_2561.method_43470(
                "[Cpack] Maksimum call derinliğine ulaşıldı (" + MAX_CALL_DEPTH + "): " + key));
            return null;
        }

        CpackFile file = registry.getFile(key);
        if (file == null) {
            source.method_9213(class_2561.method_43470("[Cpack] Dosya bulunamadı: " + key));
            return null;
        }
        if (registry.isDisabled(key)) {
            source.method_9213(class_2561.method_43470("[Cpack] Dosya devre dışı: " + key));
            return null;
        }

        // The run is registered before any line runs, so a run paused on a wait can still be
        // looked up and cancelled.
        CpackExecution execution = new CpackExecution(key);
        registry.registerExecution(execution);

        // Komut çıktısını bastıran sessiz kaynak
        class_2168 silentSource = source.method_9217();
        processLines(file, 0, silentSource, execution, depth);
        // The returned run may still be live, because lines after a wait run later from the
        // scheduler.
        return execution;
    }

    /**
     * Dosyanın satırlarını işler.
     * Parse edilmiş komutlar runParsed ile, diğerleri runCommand ile çalıştırılır.
     * wait ve call özel olarak ele alınır.
     */
    private void processLines(CpackFile file, int startIndex,
                               class_2168 source, CpackExecution execution, int depth) {
        List<String> lines = file.getLines();
        // If the file was never parsed this is null, and every ordinary line then runs as text
        // through runCommand.
        List<ParseResults<class_2168>> parsed = file.isParsed()
            ? file.getParsedCommands() : null;

        for (int i = startIndex; i < lines.size(); i++) {
            // Cancellation is checked before each line, so it takes effect at the next line and
            // never part-way through a command.
            if (execution.isCancelled()) {
                registry.removeExecution(execution.getExecutionId());
                return;
            }

            String line    = lines.get(i);
            // The index check keeps a shorter parsed list from throwing; lines past its end run as
            // text.
            ParseResults<class_2168> results = (parsed != null && i < parsed.size())
                ? parsed.get(i) : null;

            // A valid wait ends this loop. The rest of the file resumes from the next index in a
            // scheduled task, with the same source, run and depth. An invalid wait (-1) falls
            // through, and the next line runs at once.
            if (line.startsWith("wait ")) {
                int delayTicks = parseWait(line, source);
                if (delayTicks >= 0) {
                    final int nextIndex = i + 1;
                    // When wait is the last line of the file that /cp run started, the task only
                    // removes the run, so it stays registered until the delay has passed.
                    if (nextIndex >= lines.size() && depth == 0) {
                        scheduler.schedule(delayTicks, () ->
                            registry.removeExecution(execution.getExecutionId()), execution);
                    } else {
                        scheduler.schedule(delayTicks, () ->
                            processLines(file, nextIndex, source, execution, depth), execution);
                    }
                    return;
                }

            } else if (line.startsWith("call ")) {
                // substring(5) drops "call "; "call ns:a/b" gives the key "ns:a/b".
                String calledKey = line.substring(5).trim();
                if (depth < MAX_CALL_DEPTH) {
                    // A called file that is missing or disabled is skipped with no feedback,
                    // unlike in execute.
                    CpackFile calledFile = registry.getFile(calledKey);
                    if (calledFile != null && !registry.isDisabled(calledKey)) {
                        // The called file runs inline under the caller's run, so cancelling the
                        // caller also stops it. A wait inside it schedules the rest of that file
                        // and returns here, and the caller goes on with its own next line.
                        processLines(calledFile, 0, source, execution, depth + 1);
                    }
                }

            } else if (results != null) {
                runParsed(results, source);
            } else {
                runCommand(line, source);
            }
        }

        // Only the end of the file that /cp run started ends the run; a called file's end does not.
        if (depth == 0) registry.removeExecution(execution.getExecutionId());
    }

    /**
     * Önceden parse edilmiş ParseResults'u verilen kaynakla çalıştırır.
     *
     *   1. ctx.getSource() ile orijinal kaynağı sakla
     *   2. ctx.withSource(source) — yürütme kaynağını ata
     *   3. dispatcher.execute(results) — pre-parse edilmiş ağacı çalıştır
     *   4. finally: withSource(original) — orijinal döner
     */
    private void runParsed(ParseResults<class_2168> results, class_2168 source) {
        try {
            CommandContextBuilder<class_2168> ctx = results.getContext();
            class_2168 original = ctx.getSource();
            // Parse results stay stored in the CpackFile and are reused on every run, so the
            // source is swapped in for this run and restored in finally.
            ctx.withSource(source);
            try {
                source.method_9211()
                    .method_3734()
                    .method_9235()
                    .execute(results);
            } catch (CommandSyntaxException ignored) {
                // Sözdizimi hataları sessizce atlanır
            } finally {
                ctx.withSource(original);
            }
        } catch (Exception e) {
            CpackMod.LOGGER.warn("[Cpack] Komut çalıştırılamadı: {}", e.getMessage());
        }
    }

    /** Parse edilmemiş komutu fallback olarak çalıştırır */
    private void runCommand(String command, class_2168 source) {
        try {
            // The slash is added only when absent, so "say hi" and "/say hi" send the same text.
            String cmd = command.startsWith("/") ? command : "/" + command;
            source.method_9211().method_3734().method_44252(source, cmd);
        } catch (Exception e) {
            CpackMod.LOGGER.warn("[Cpack] Komut çalıştırılamadı '{}': {}", command, e.getMessage());
        }
    }

    /**
     * "wait N tick|ticks|second|seconds" satırını işler.
     * Başarıda >= 0, hata veya NumberFormatException'da -1 döndürür.
     * N=0 veya negatif → 1 tick olarak zorlanır.
     */
    private int parseWait(String line, class_2168 source) {
        // Only the first three tokens are read: "wait 5 ticks now" waits 5 ticks.
        String[] parts = line.split("\\s+");
        if (parts.length < 3) {
            source.method_9213(class_2561.method_43470(
                "[Cpack] Geçersiz wait sözdizimi: " + line));
            return -1;
        }
        int n;
        try {
            n = Integer.parseInt(parts[1]);
        } catch (NumberFormatException e) {
            source.method_9213(class_2561.method_43470(
                "[Cpack] Geçersiz wait değeri: " + parts[1]));
            return -1;
        }
        // This check comes before the unit is read, so "wait 0 foo" returns 1 and the unit is
        // never checked.
        if (n <= 0) return 1;

        String unit = parts[2].toLowerCase();
        return switch (unit) {
            case "tick", "ticks"       -> n;
            // A second is 20 ticks, so "wait 3 seconds" gives 60. For n above 107374182 the
            // product wraps around int.
            case "second", "seconds"   -> n * 20;
            default -> {
                source.method_9213(class_2561.method_43470(
                    "[Cpack] Geçersiz wait birimi: " + unit));
                yield -1;
            }
        };
    }
}
