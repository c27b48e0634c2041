package br.com.bellalio.wifi.util;

/**
 * Text helpers for the configured URLs.
 */
public final class UrlUtils {

    private UrlUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    /**
     * Index of the ordinal-th last occurrence of search in text (1 = the last one), or -1.
     */
    public static int lastOrdinalIndexOf(String text, String search, int ordinal) {
        if (text == null || search == null || ordinal <= 0) {
            return -1;
        }
        int index = text.length();
        for (int found = 0; found < ordinal; found++) {
            index = text.lastIndexOf(search, index - 1);
            if (index < 0) {
                return -1;
            }
        }
        return index;
    }
}
