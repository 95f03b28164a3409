package com.dorterio.cpack.engine;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Çalışan bir Cpack dosyasının yürütme durumunu temsil eder.
 * Her çağrı için benzersiz bir UUID oluşturur.
 * AtomicBoolean ile thread-safe cancel desteği sağlar.
 */
public class CpackExecution {
    /**
     * A new random UUID is made per instance, so two runs of the same file get separate registry
     * entries and can be cancelled one by one.
     */
    private final String executionId;
    private final String fileKey;
    /**
     * Cancellation is one-way: nothing here sets the flag back to false once cancel() has run.
     */
    private final AtomicBoolean cancelled;

    public CpackExecution(String fileKey) {
        this.executionId = UUID.randomUUID().toString();
        this.fileKey = fileKey;
        this.cancelled = new AtomicBoolean(false);
    }

    /** UUID formatında benzersiz yürütme kimliği */
    public String getExecutionId() {
        return executionId;
    }

    /** Bu yürütmeyi başlatan Cpack dosyasının anahtarı */
    public String getFileKey() {
        return fileKey;
    }

    /** Bu yürütme iptal edilmiş mi? (thread-safe) */
    public boolean isCancelled() {
        return cancelled.get();
    }

    /** Bu yürütmeyi iptal et (atomic, thread-safe) */
    public void cancel() {
        cancelled.set(true);
    }
}
