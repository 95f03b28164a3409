package com.dorterio.cpack.engine;

import com.mojang.brigadier.ParseResults;

import java.util.List;

import net.minecraft.class_2168;

/**
 * Yüklenmiş bir Cpack dosyasını temsil eder.
 * Namespace, yol, satırlar ve son yükleme zamanı bilgisini taşır.
 *
 * Komut parse sonuçları parsedCommands olarak saklanır;
 * volatile ile görünürlük garantisi verilir.
 */
public class CpackFile {
    private final String namespace;
    private final String relativePath;
    /**
     * Index i here lines up with index i of parsedCommands.
     */
    private final List<String> lines;
    private final long lastLoadTime;
    /**
     * Written by whichever thread parses the file and read by executing threads; volatile makes
     * the new list visible to them once set. null means the file has not been parsed.
     */
    private volatile List<ParseResults<class_2168>> parsedCommands;

    public CpackFile(String namespace, String relativePath,
                     List<String> lines, long lastLoadTime) {
        this.namespace    = namespace;
        this.relativePath = relativePath;
        this.lines        = lines;
        this.lastLoadTime = lastLoadTime;
    }

    public String getNamespace()    { return namespace;    }
    public String getRelativePath() { return relativePath; }

    /** "namespace:relativePath" formatında benzersiz anahtar */
    public String getKey() { return namespace + ":" + relativePath; }

    public List<String> getLines()        { return lines;        }
    public long         getLastLoadTime() { return lastLoadTime; }

    public List<ParseResults<class_2168>> getParsedCommands() { return parsedCommands; }

    public void setParsedCommands(List<ParseResults<class_2168>> parsed) {
        this.parsedCommands = parsed;
    }

    public boolean isParsed() { return parsedCommands != null; }
}
