package com.dorterio.cpack.engine;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.dorterio.cpack.CpackMod;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.MinecraftServer;

/**
 * ServerTickEvents.END_SERVER_TICK ile her tick'te çalışır.
 * wait komutlarını destekler: devam işlemi bir görev olarak kaydedilir
 * ve belirtilen gecikme sonrası çalıştırılır.
 * CopyOnWriteArrayList ile iterasyon sırasında ekleme güvenli.
 */
public class CpackScheduler {

    public static class ScheduledTask {
        /**
         * Counts down once per server tick; the action runs on the tick where it reaches 0.
         */
        private int        ticksRemaining;
        private final Runnable      action;
        private final CpackExecution execution;

        public ScheduledTask(int delayTicks, Runnable action, CpackExecution execution) {
            this.ticksRemaining = delayTicks;
            this.action    = action;
            this.execution = execution;
        }
    }

    // CopyOnWriteArrayList: tick işlenirken görev eklemek güvenli
    private final List<ScheduledTask> tasks = new CopyOnWriteArrayList<>();

    /** ServerTickEvents.END_SERVER_TICK'e kaydet */
    public void init() {
        ServerTickEvents.END_SERVER_TICK.register(this::onTick);
    }

    /** Belirtilen tick sayısı sonrası çalışacak bir görev ekler */
    public void schedule(int delayTicks, Runnable action, CpackExecution execution) {
        // The delay is at least 1, so even "wait 0" resumes at the end of a later tick, never
        // inline.
        tasks.add(new ScheduledTask(Math.max(1, delayTicks), action, execution));
    }

    private void onTick(MinecraftServer server) {
        List<ScheduledTask> toRemove = new ArrayList<>();
        // This iterates a snapshot: tasks scheduled by an action during this tick are first seen
        // on the next tick.
        for (ScheduledTask task : tasks) {
            // İptal edilmiş yürütme varsa görevi sil
            if (task.execution != null && task.execution.isCancelled()) {
                toRemove.add(task);
                continue;
            }
            task.ticksRemaining--;
            if (task.ticksRemaining <= 0) {
                toRemove.add(task);
                // Son tick'te de iptal kontrolü yap
                if (task.execution != null && task.execution.isCancelled()) {
                    continue;
                }
                try {
                    // Exceptions are caught and logged so that one failing action cannot stop the
                    // other tasks in this tick.
                    task.action.run();
                } catch (Exception e) {
                    CpackMod.LOGGER.warn("[Cpack] Zamanlanmış görev çalıştırılamadı: {}", e.getMessage());
                }
            }
        }
        // Removal comes after the loop because the snapshot iterator does not support remove.
        tasks.removeAll(toRemove);
    }
}
