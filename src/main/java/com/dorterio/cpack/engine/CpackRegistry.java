/*
 * Keeps three separate string-keyed collections: loaded files under their namespace:path key,
 * disabled keys, and running executions under their UUID id. The loader registers files from pool
 * threads and the executor registers and removes executions, so each collection is concurrent.
 * Disabled keys are not tied to loaded files: a key can be disabled before it is loaded and stays
 * disabled across clearAllFiles.
 */
package com.dorterio.cpack.engine;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Yüklenmiş Cpack dosyalarını, devre dışı durumlarını ve çalışan yürütmeleri saklar.
 * 
 * Tüm koleksiyonlar thread-safe:
 * loadedFiles / runningExecutions → ConcurrentHashMap
 * disabledFiles → Collections.synchronizedSet
 */
public class CpackRegistry {

    private final Map<String, CpackFile>      loadedFiles      = new ConcurrentHashMap<>();
    private final Set<String>                 disabledFiles    = Collections.synchronizedSet(new HashSet<>());
    private final Map<String, CpackExecution> runningExecutions = new ConcurrentHashMap<>();

    // ── Dosya İşlemleri ───────────────────────────────────────────────────────

    public void           registerFile(CpackFile file)       { loadedFiles.put(file.getKey(), file); }
    public void           unregisterFile(String key)         { loadedFiles.remove(key); }
    public CpackFile      getFile(String key)                { return loadedFiles.get(key); }
    public boolean        hasFile(String key)                { return loadedFiles.containsKey(key); }
    /**
     * Read-only live view: it reflects later registrations, and iterating it does not throw on
     * concurrent changes.
     */
    public Collection<CpackFile> getAllFiles()                { return Collections.unmodifiableCollection(loadedFiles.values()); }
    /**
     * Executions are untouched; runs already going keep the CpackFile they hold, but a call made
     * before reloading finishes finds no file.
     */
    public void           clearAllFiles()                    { loadedFiles.clear(); }
    public int            getFileCount()                     { return loadedFiles.size(); }

    // ── Devre Dışı Dosya Yönetimi ─────────────────────────────────────────────

    public boolean isDisabled(String key)  { return disabledFiles.contains(key); }
    public boolean isEnabled(String key)   { return !isDisabled(key); }
    public void    disable(String key)     { disabledFiles.add(key); }
    public void    enable(String key)      { disabledFiles.remove(key); }

    // ── Yürütme Yönetimi ──────────────────────────────────────────────────────

    public void registerExecution(CpackExecution execution) {
        runningExecutions.put(execution.getExecutionId(), execution);
    }

    public void removeExecution(String executionId) {
        // Unknown or already removed ids are ignored, so removing twice has no effect.
        runningExecutions.remove(executionId);
    }

    public CpackExecution getExecution(String executionId) {
        return runningExecutions.get(executionId);
    }

    /**
     * Linear scan of all executions; it matches only the key a run was started with, not files it
     * reached through call.
     */
    public List<CpackExecution> getExecutionsByFileKey(String fileKey) {
        List<CpackExecution> result = new ArrayList<>();
        for (CpackExecution exec : runningExecutions.values()) {
            if (exec.getFileKey().equals(fileKey)) result.add(exec);
        }
        return result;
    }

    public Collection<CpackExecution> getAllExecutions() {
        // Copies the values, so callers can iterate or cancel without seeing later changes.
        return new ArrayList<>(runningExecutions.values());
    }
}
