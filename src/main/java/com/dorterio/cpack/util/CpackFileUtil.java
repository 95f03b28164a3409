package com.dorterio.cpack.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Cpack dosyaları için okuma ve anahtar yardımcıları.
 */
public final class CpackFileUtil {

    private CpackFileUtil() {}

    /**
     * Reads the file as UTF-8. Each line is trimmed; blank lines and lines starting with '#' are
     * left out, so wait and call lines are known by their first word.
     */
    public static List<String> readLines(Path file) throws IOException {
        List<String> lines = new ArrayList<>();
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String trimmed = line.trim();
            if (!trimmed.isEmpty() && !trimmed.startsWith("#")) lines.add(trimmed);
        }
        return lines;
    }

    /** "\" ayırıcılarını "/" yapar; anahtarlar her sistemde "ns:a/b.cpack" olur. */
    public static String normalizeSeparators(String path) {
        return path.replace('\\', '/');
    }

    /**
     * Splits "namespace:relative/path" at the first ':' into {namespace, relativePath}. Returns
     * null when there is no ':' or either side is empty.
     */
    public static String[] splitKey(String key) {
        int colon = key.indexOf(':');
        if (colon <= 0 || colon == key.length() - 1) return null;
        return new String[]{ key.substring(0, colon), key.substring(colon + 1) };
    }
}
