/*
 * Loads the registry's file set from disk: loadAll resolves a cpack folder under a server path,
 * treats each subdirectory as a namespace, walks it for .cpack and .mcfunction files, and gives
 * each file a common ForkJoinPool task that reads, parses and registers it. loadAll joins every
 * task before returning elapsed milliseconds. baseDir is set only by loadAll, so reloadFile
 * returns false until loadAll has run.
 */
package com.dorterio.cpack.engine;

import com.dorterio.cpack.CpackMod;
import com.dorterio.cpack.util.CpackFileUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ForkJoinPool;
import java.util.stream.Stream;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_5218;
import net.minecraft.server.MinecraftServer;

/**
 * /cpack altındaki tüm namespace'leri ve dosyaları paralel olarak yükler.
 * Yükleme sonrası parse işlemini tetikler.
 *
 * - Namespace'ler paralel yüklenir
 * - Her namespace'in dosyaları paralel okunur ve parse edilir
 * - loadAll tüm yüklemeler bitene kadar bekler
 */
public class CpackLoader {

    private final CpackRegistry registry;
    private final CpackParser   parser;
    private Path baseDir;

    public CpackLoader(CpackRegistry registry, CpackParser parser) {
        this.registry = registry;
        this.parser   = parser;
    }

    /**
     * Tüm dosyaları yükler ve geçen süreyi milisaniye olarak döndürür.
     * Dizin yoksa oluşturulur ve hiçbir dosya yüklenmez.
     */
    public long loadAll(MinecraftServer server) {
        baseDir = server.method_27050(class_5218.field_24188).resolve("cpack");

        long start = System.currentTimeMillis();

        if (!Files.isDirectory(baseDir)) {
            try {
                Files.createDirectories(baseDir);
                CpackMod.LOGGER.info("[Cpack] Dizin oluşturuldu: {}", baseDir);
            } catch (IOException e) {
                CpackMod.LOGGER.error("[Cpack] cpack/ dizini oluşturulamadı: {}", e.getMessage());
            }
            // When the folder was missing, nothing is loaded even if creating it succeeds.
            return System.currentTimeMillis() - start;
        }

        final class_2170 commands   = server.method_3734();
        final class_2168 dummySource = server.method_3739();

        // Namespace'leri paralel yükle
        List<CompletableFuture<Void>> futures = new ArrayList<>();

        // If the listing cannot be opened, futures stays empty and the join below returns at once.
        try (Stream<Path> namespaces = Files.list(baseDir)) {
            namespaces
                .filter(Files::isDirectory)
                .forEach(nsDir -> {
                    String namespace = nsDir.getFileName().toString();
                    futures.add(loadNamespace(namespace, nsDir, commands, dummySource));
                });
        } catch (IOException e) {
            CpackMod.LOGGER.error("[Cpack] cpack/ dizini okunamadı: {}", e.getMessage());
        }

        // Blocks until every file task ends; IOException is caught per file, but any other
        // exception from a task surfaces here, wrapped in CompletionException.
        CompletableFuture.allOf(futures.toArray(new CompletableFuture[0])).join();

        return System.currentTimeMillis() - start;
    }

    /**
     * Bir namespace altındaki tüm dosyaları yükler ve parse eder.
     */
    private CompletableFuture<Void> loadNamespace(String namespace, Path nsDir,
                                                    class_2170 commands, class_2168 dummySource) {
        List<Path> files = new ArrayList<>();
        // The walk recurses into subfolders and runs on the calling thread; only reading and
        // parsing are split into tasks.
        try (Stream<Path> walk = Files.walk(nsDir)) {
            walk.filter(p -> !Files.isDirectory(p) && isSupportedFile(p))
                .forEach(files::add);
        } catch (IOException e) {
            CpackMod.LOGGER.error("[Cpack] '{}' namespace dizini okunamadı: {}", namespace, e.getMessage());
            // A failed walk yields an already completed future, so other namespaces still load.
            return CompletableFuture.completedFuture(null);
        }

        List<CompletableFuture<Void>> fileFutures = new ArrayList<>();
        for (Path file : files) {
            // Tasks call the parser and registerFile concurrently, which relies on the registry's
            // concurrent map.
            fileFutures.add(CompletableFuture.runAsync(() ->
                loadAndParseFile(namespace, nsDir, file, commands, dummySource),
                ForkJoinPool.commonPool()
            ));
        }
        return CompletableFuture.allOf(fileFutures.toArray(new CompletableFuture[0]));
    }

    /** Desteklenen dosya uzantısı mı? (.cpack, .mcfunction) */
    private boolean isSupportedFile(Path path) {
        String name = path.toString();
        // The suffix test on the whole path is case-sensitive, so a.CPACK is skipped.
        return name.endsWith(".cpack") || name.endsWith(".mcfunction");
    }

    /**
     * Tek bir dosyayı okur, parse eder ve registry'ye kaydeder.
     */
    private void loadAndParseFile(String namespace, Path nsDir, Path file,
                                   class_2170 commands, class_2168 dummySource) {
        try {
            List<String> lines = CpackFileUtil.readLines(file);
            // For nsDir/sub/a.cpack this gives sub/a.cpack, so the key becomes ns:sub/a.cpack.
            String relative = CpackFileUtil.normalizeSeparators(
                nsDir.relativize(file).toString());
            CpackFile cpackFile = new CpackFile(namespace, relative, lines, System.currentTimeMillis());
            // Parsing before registering means a registered file already has its parsed commands.
            parser.parseFile(cpackFile, commands, dummySource);
            // Replaces any entry with the same key, which is how a reload takes effect.
            registry.registerFile(cpackFile);
        } catch (IOException e) {
            // An unreadable file is not registered; on a reload the earlier entry stays.
            CpackMod.LOGGER.error("[Cpack] Dosya yüklenemedi '{}': {}", file, e.getMessage());
        }
    }

    /**
     * Belirtilen bir dosyayı yeniden yükler.
     */
    public boolean reloadFile(String key, class_2170 commands, class_2168 dummySource) {
        if (baseDir == null) return false;
        String[] parts = CpackFileUtil.splitKey(key);
        if (parts == null) return false;

        String namespace    = parts[0];
        String relativePath = parts[1];
        Path nsDir = baseDir.resolve(namespace);
        Path file  = nsDir.resolve(relativePath.replace('/', File.separatorChar));
        // Missing or non-regular files return false and leave the registry unchanged.
        if (!Files.isRegularFile(file)) return false;

        // Runs on the caller's thread; true only says the file existed, since a read failure is
        // logged inside.
        loadAndParseFile(namespace, nsDir, file, commands, dummySource);
        return true;
    }

    /** Bilgi döndürür: {yüklemeSüresi, yüklenenDosyaSayısı} */
    public long[] reloadAll(MinecraftServer server) {
        // Clearing first drops files deleted from disk; disabled keys and running executions are
        // kept.
        registry.clearAllFiles();
        long elapsed = loadAll(server);
        return new long[]{ elapsed, registry.getFileCount() };
    }

    public Path getBaseDir() { return baseDir; }
}
