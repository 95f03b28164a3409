/*
 * Builds the /cp command tree and runs each subcommand against the registry, executor and loader
 * handed in by the constructor. register() attaches one literal branch per subcommand to the
 * dispatcher. Each argument gets one of the suggestion providers, which read the registry's files,
 * disabled keys and live executions at tab-completion time. Each handler checks the key against
 * the registry before acting and reports back to the command source. The int it returns is the
 * command result: 0 when the request is refused, otherwise 1 or a count.
 */
package com.dorterio.cpack.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.dorterio.cpack.engine.CpackExecution;
import com.dorterio.cpack.engine.CpackExecutor;
import com.dorterio.cpack.engine.CpackFile;
import com.dorterio.cpack.engine.CpackLoader;
import com.dorterio.cpack.engine.CpackParser;
import com.dorterio.cpack.engine.CpackRegistry;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_12099;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2561;
import net.minecraft.class_7157;

/**
 * /cp komutlarını kaydeder ve işler.
 *
 * Kullanım:
 *   /cp run <namespace:dosya.cpack>   — Çalıştır
 *   /cp stop <namespace:dosya.cpack>  — Durdur
 *   /cp stop all                      — Tümünü durdur
 *   /cp list [sayfa]                  — Dosyaları listele
 *   /cp disable <namespace:dosya>     — Devre dışı bırak
 *   /cp enable <namespace:dosya>      — Aktif et
 *   /cp reload <namespace:dosya>      — Yeniden yükle
 *   /cp reload all                    — Tümünü yeniden yükle
 */
public class CpackCommand {

    /**
     * Rows shown per page by /cp list; the page count comes from it, e.g. 23 files give ceil(23 /
     * 10) = 3 pages.
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Set once by the constructor, so every handler works on the same registry and engine objects
     * that the mod's initializer created.
     */
    private final CpackRegistry registry;
    private final CpackExecutor executor;
    private final CpackLoader loader;
    private final CpackParser parser;

    public CpackCommand(CpackRegistry registry, CpackExecutor executor,
                        CpackLoader loader, CpackParser parser) {
        this.registry = registry;
        this.executor = executor;
        this.loader = loader;
        this.parser = parser;
    }

    // ──────────────────────────────────────────
    //  SUGGESTION PROVIDERLAR
    // ──────────────────────────────────────────

    private CompletableFuture<Suggestions> suggestFiles(
            CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        // Offers every loaded file key, disabled ones included; executeRun still refuses a
        // disabled key, so completion alone does not make a key runnable.
        return class_2172.method_9264(
                registry.getAllFiles().stream().map(CpackFile::getKey),
                builder
        );
    }

    private CompletableFuture<Suggestions> suggestFilesAndAll(
            CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        // "all" goes in first, then each loaded key; executeReload also accepts keys not yet in
        // the registry, so these are only hints.
        List<String> options = new ArrayList<>();
        options.add("all");
        registry.getAllFiles().forEach(f -> options.add(f.getKey()));
        return class_2172.method_9265(options, builder);
    }

    private CompletableFuture<Suggestions> suggestRunning(
            CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        // One file can have several live executions, and each carries the same file key, so
        // distinct() keeps a key from being offered more than once.
        List<String> options = new ArrayList<>();
        options.add("all");
        registry.getAllExecutions().stream()
                .map(CpackExecution::getFileKey)
                .distinct()
                .forEach(options::add);
        return class_2172.method_9265(options, builder);
    }

    private CompletableFuture<Suggestions> suggestEnabled(
            CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        // Only keys that are not disabled are offered, matching the check that makes
        // executeDisable refuse an already disabled file.
        return class_2172.method_9264(
                registry.getAllFiles().stream()
                        .map(CpackFile::getKey)
                        .filter(key -> !registry.isDisabled(key)),
                builder
        );
    }

    private CompletableFuture<Suggestions> suggestDisabled(
            CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        // The inverse filter of suggestEnabled, so /cp enable only offers keys that executeEnable
        // would actually switch back on.
        return class_2172.method_9264(
                registry.getAllFiles().stream()
                        .map(CpackFile::getKey)
                        .filter(registry::isDisabled),
                builder
        );
    }

    // ──────────────────────────────────────────
    //  KAYIT
    // ──────────────────────────────────────────

    public void register(CommandDispatcher<class_2168> dispatcher,
                         class_7157 registryAccess,
                         class_2170.class_5364 environment) {

        // The bare "cp" literal runs the help text, and every subcommand except list is gated by
        // the same permission check. greedyString takes the rest of the input, so keys with a
        // colon and dots such as namespace:file.cpack pass as one argument. The page argument has
        // a minimum of 1, so 0 or negatives are rejected before executeList runs.
        dispatcher.register(
                class_2170.method_9247("cp")

                        // /cp → yardım
                        .executes(this::executeHelp)

                        // /cp run <dosya>
                        .then(class_2170.method_9247("run")
                                .requires(src -> src.method_75037().hasPermission(class_12099.field_63210))
                                .then(class_2170.method_9244("key", StringArgumentType.greedyString())
                                        .suggests(this::suggestFiles)
                                        .executes(this::executeRun)))

                        // /cp stop <dosya|all>
                        .then(class_2170.method_9247("stop")
                                .requires(src -> src.method_75037().hasPermission(class_12099.field_63210))
                                .then(class_2170.method_9244("target", StringArgumentType.greedyString())
                                        .suggests(this::suggestRunning)
                                        .executes(this::executeStop)))

                        // /cp list [sayfa]
                        .then(class_2170.method_9247("list")
                                .executes(ctx -> executeList(ctx, 1))
                                .then(class_2170.method_9244("page", IntegerArgumentType.integer(1))
                                        .executes(ctx -> executeList(ctx, IntegerArgumentType.getInteger(ctx, "page")))))

                        // /cp disable <dosya>
                        .then(class_2170.method_9247("disable")
                                .requires(src -> src.method_75037().hasPermission(class_12099.field_63210))
                                .then(class_2170.method_9244("key", StringArgumentType.greedyString())
                                        .suggests(this::suggestEnabled)
                                        .executes(this::executeDisable)))

                        // /cp enable <dosya>
                        .then(class_2170.method_9247("enable")
                                .requires(src -> src.method_75037().hasPermission(class_12099.field_63210))
                                .then(class_2170.method_9244("key", StringArgumentType.greedyString())
                                        .suggests(this::suggestDisabled)
                                        .executes(this::executeEnable)))

                        // /cp reload <dosya|all>
                        .then(class_2170.method_9247("reload")
                                .requires(src -> src.method_75037().hasPermission(class_12099.field_63210))
                                .then(class_2170.method_9244("target", StringArgumentType.greedyString())
                                        .suggests(this::suggestFilesAndAll)
                                        .executes(this::executeReload)))
        );
    }

    // ──────────────────────────────────────────
    //  KOMUT EXECUTORS
    // ──────────────────────────────────────────

    private int executeHelp(CommandContext<class_2168> ctx) {
        // Prints a fixed block of usage lines and always returns 1.
        class_2168 src = ctx.getSource();
        src.method_9226(() -> class_2561.method_43470("§6=== Cpack Komutları ==="), false);
        src.method_9226(() -> class_2561.method_43470("§e/cp run §7<namespace:dosya.cpack> §f- Cpack dosyasını çalıştırır"), false);
        src.method_9226(() -> class_2561.method_43470("§e/cp stop §7<all|namespace:dosya.cpack> §f- Çalışan cpack'i durdurur"), false);
        src.method_9226(() -> class_2561.method_43470("§e/cp list §7[sayfa] §f- Yüklü dosyaları listeler"), false);
        src.method_9226(() -> class_2561.method_43470("§e/cp disable §7<namespace:dosya.cpack> §f- Dosyayı devre dışı bırakır"), false);
        src.method_9226(() -> class_2561.method_43470("§e/cp enable §7<namespace:dosya.cpack> §f- Dosyayı aktif eder"), false);
        src.method_9226(() -> class_2561.method_43470("§e/cp reload §7<all|namespace:dosya.cpack> §f- Dosyaları yeniden yükler"), false);
        return 1;
    }

    private int executeRun(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        String key = StringArgumentType.getString(ctx, "key");

        // Existence is checked before the disabled state, so an unknown key reports "not found"
        // rather than "disabled".
        if (!registry.hasFile(key)) {
            src.method_9213(class_2561.method_43470("[Cpack] Dosya bulunamadı: " + key));
            return 0;
        }

        if (registry.isDisabled(key)) {
            src.method_9213(class_2561.method_43470("[Cpack] Dosya devre dışı: " + key));
            return 0;
        }

        // A null execution from the executor counts as failure and yields 0; otherwise 1 is
        // returned without any message from this handler.
        CpackExecution exec = executor.execute(key, src);
        if (exec == null) return 0;

        return 1;
    }

    private int executeStop(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        String target = StringArgumentType.getString(ctx, "target");

        // "all" is matched without regard to case, so "ALL" also stops every execution instead of
        // being looked up as a file key.
        if (target.equalsIgnoreCase("all")) {
            Collection<CpackExecution> all = registry.getAllExecutions();
            if (all.isEmpty()) {
                src.method_9226(() -> class_2561.method_43470("§7[Cpack] Çalışan yürütme yok."), false);
                return 1;
            }
            // The size is read before cancelling, so the reported number is how many executions
            // existed when the command began.
            int count = all.size();
            // Each execution is cancelled first and then removed from the registry by its ID, so
            // nothing stays registered after it has been stopped.
            all.forEach(e -> { e.cancel(); registry.removeExecution(e.getExecutionId()); });
            src.method_9226(() -> class_2561.method_43470("§c[Cpack] §f" + count + " yürütme durduruldu."), false);
            return count;
        } else {
            // Only executions started from this file key are affected; the number stopped becomes
            // the command result.
            List<CpackExecution> execs = registry.getExecutionsByFileKey(target);
            if (execs.isEmpty()) {
                src.method_9213(class_2561.method_43470("[Cpack] Çalışan yürütme bulunamadı: " + target));
                return 0;
            }
            execs.forEach(e -> { e.cancel(); registry.removeExecution(e.getExecutionId()); });
            int count = execs.size();
            src.method_9226(() -> class_2561.method_43470("§c[Cpack] §f'" + target + "' için " + count + " yürütme durduruldu."), false);
            return count;
        }
    }

    private int executeList(CommandContext<class_2168> ctx, int page) {
        class_2168 src = ctx.getSource();
        // Sorting a new list leaves the registry's own collection untouched. The case-insensitive
        // order keeps pages consistent between calls.
        List<CpackFile> files = new ArrayList<>(registry.getAllFiles());
        files.sort((a, b) -> a.getKey().compareToIgnoreCase(b.getKey()));

        int total = files.size();
        // Math.max keeps at least one page, so an empty registry still prints a "1/1" header
        // before the empty notice.
        int totalPages = Math.max(1, (int) Math.ceil((double) total / PAGE_SIZE));
        // Out-of-range pages are clamped, e.g. /cp list 7 with 3 pages shows page 3.
        int p = Math.min(Math.max(1, page), totalPages);

        // With p = 3 and 23 files, start = 20 and end = min(30, 23) = 23, so the last page shows
        // three rows.
        int start = (p - 1) * PAGE_SIZE;
        int end = Math.min(start + PAGE_SIZE, total);

        src.method_9226(() -> class_2561.method_43470(
                "§6=== Cpack Dosyaları [" + p + "/" + totalPages + "] (" + total + " dosya) ==="), false);

        // The header is sent before this check, so an empty list still shows the page counter and
        // total, and the command returns 0.
        if (total == 0) {
            src.method_9226(() -> class_2561.method_43470("§7  (Henüz yüklü dosya yok)"), false);
            return 0;
        }

        for (int i = start; i < end; i++) {
            CpackFile f = files.get(i);
            // Disabled takes precedence over running, so a disabled file that still has live
            // executions is shown as [KAPALI]. Only files with no executions get [HAZIR].
            String status = registry.isDisabled(f.getKey()) ? "§c[KAPALI]§r"
                    : (!registry.getExecutionsByFileKey(f.getKey()).isEmpty() ? "§a[ÇALIŞIYOR]§r" : "§7[HAZIR]§r");
            String line = "  " + status + " §f" + f.getKey();
            src.method_9226(() -> class_2561.method_43470(line), false);
        }

        // The hint wraps around: on the last page it points back to page 1.
        if (totalPages > 1) {
            src.method_9226(() -> class_2561.method_43470(
                    "§7  Sonraki sayfa: §e/cp list " + (p + 1 > totalPages ? 1 : p + 1)), false);
        }

        // Returns the total number of loaded files, not the number of rows printed on this page.
        return total;
    }

    private int executeDisable(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        String key = StringArgumentType.getString(ctx, "key");

        if (!registry.hasFile(key)) {
            src.method_9213(class_2561.method_43470("[Cpack] Dosya bulunamadı: " + key));
            return 0;
        }
        // Disabling an already disabled file is an error that returns 0. Enabling an already
        // active file instead prints a normal message and returns 1.
        if (registry.isDisabled(key)) {
            src.method_9213(class_2561.method_43470("[Cpack] Dosya zaten devre dışı: " + key));
            return 0;
        }

        // Changes only the disabled state; executions already running from this file are not
        // touched here.
        registry.disable(key);
        src.method_9226(() -> class_2561.method_43470("§c[Cpack] Devre dışı bırakıldı: §f" + key), false);
        return 1;
    }

    private int executeEnable(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        String key = StringArgumentType.getString(ctx, "key");

        if (!registry.hasFile(key)) {
            src.method_9213(class_2561.method_43470("[Cpack] Dosya bulunamadı: " + key));
            return 0;
        }
        // Enable is idempotent, so repeating it on an active file still counts as success.
        if (!registry.isDisabled(key)) {
            src.method_9226(() -> class_2561.method_43470("§a[Cpack] Zaten aktif: §f" + key), false);
            return 1;
        }

        registry.enable(key);
        src.method_9226(() -> class_2561.method_43470("§a[Cpack] Aktif edildi: §f" + key), false);
        return 1;
    }

    private int executeReload(CommandContext<class_2168> ctx) {
        class_2168 src = ctx.getSource();
        String target = StringArgumentType.getString(ctx, "target");

        if (target.equalsIgnoreCase("all")) {
            // reloadAll returns a two-element array: index 0 is the elapsed milliseconds, index 1
            // the number of files loaded. That count, cast to int, becomes the command result.
            // This feedback call passes true where the others pass false.
            long[] result = loader.reloadAll(src.method_9211());
            long ms = result[0];
            long count = result[1];
            src.method_9226(() -> class_2561.method_43470(
                    "§a[Cpack] §f" + count + " dosya yüklendi §7(" + ms + "ms)"), true);
            return (int) count;
        } else {
            // Read before the reload, because a reload can add the key to the registry. This flag
            // picks "güncellendi" for a file that was already loaded and "yüklendi" for a new one.
            boolean existed = registry.hasFile(target);
            // Two values taken from the source's method_9211() result are passed through to the
            // loader unchanged.
            boolean success = loader.reloadFile(target,
                    src.method_9211().method_3734(),
                    src.method_9211().method_3739());

            // The loader's false result is always reported as the file being missing on disk, and
            // the command returns 0.
            if (!success) {
                src.method_9213(class_2561.method_43470("[Cpack] Dosya diskde bulunamadı: " + target));
                return 0;
            }

            String action = existed ? "güncellendi" : "yüklendi";
            src.method_9226(() -> class_2561.method_43470(
                    "§a[Cpack] §f" + target + " " + action + "."), false);
            return 1;
        }
    }
}
