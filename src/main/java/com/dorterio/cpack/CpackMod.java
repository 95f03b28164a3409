package com.dorterio.cpack;

import com.dorterio.cpack.command.CpackCommand;
import com.dorterio.cpack.engine.CpackExecutor;
import com.dorterio.cpack.engine.CpackLoader;
import com.dorterio.cpack.engine.CpackParser;
import com.dorterio.cpack.engine.CpackRegistry;
import com.dorterio.cpack.engine.CpackScheduler;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Cpack — Minecraft Komut Yazılımı Modu (Fabric)
 *
 * .cpack uzantılı dosyaları çalıştırır.
 * Her dosyanın yolu namespace:dosya.cpack formatındadır.
 *
 * Komutlar:
 *   /cp run <dosya.cpack>     — Dosyayı çalıştırır
 *   /cp stop <dosya.cpack>    — Çalışan dosyayı durdurur
 *   /cp list                  — Yüklü dosyaları listeler
 *   /cp disable <dosya>       — Dosyayı devre dışı bırakır
 *   /cp enable <dosya>        — Dosyayı aktif eder
 *   /cp reload <all|dosya>    — Dosyaları yeniden yükler
 */
public class CpackMod implements ModInitializer {

    public static final String MOD_ID = "cpack";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private static CpackRegistry registry;
    private static CpackScheduler scheduler;
    private static CpackParser parser;
    private static CpackLoader loader;
    private static CpackExecutor executor;

    @Override
    public void onInitialize() {
        registry = new CpackRegistry();
        scheduler = new CpackScheduler();
        // The scheduler is initialised before it is handed to the executor, so the executor never
        // receives one that has not had init called.
        scheduler.init();

        // The parser, loader, executor and command all share this one registry instance, so it
        // must exist before any of them.
        parser = new CpackParser(registry);
        loader = new CpackLoader(registry, parser);
        executor = new CpackExecutor(registry, scheduler);

        // /cp komutlarını kaydet
        CpackCommand cpCommand = new CpackCommand(registry, executor, loader, parser);

        // The method reference matches the callback's parameters, so the command tree is rebuilt
        // each time the callback fires.
        CommandRegistrationCallback.EVENT.register(cpCommand::register);

        // Sunucu başlayınca dosyaları yükle
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Files load only after the server has started, because loadAll needs the server.
            // Until then the registry is empty and /cp list reports no files.
            long ms = loader.loadAll(server);
            int count = registry.getFileCount();
            LOGGER.info("[Cpack] {} dosya yüklendi ve parse edildi ({}ms)", count, ms);
        });

        LOGGER.info("[Cpack] Mod yüklendi!");
    }

    /**
     * These getters return null until onInitialize has run.
     */
    public static CpackRegistry getRegistry() {
        return registry;
    }

    public static CpackScheduler getScheduler() {
        return scheduler;
    }

    public static CpackLoader getLoader() {
        return loader;
    }

    public static CpackExecutor getExecutor() {
        return executor;
    }

    public static CpackParser getParser() {
        return parser;
    }
}
