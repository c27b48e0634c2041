package br.com.bellalio.wifi.util;

/**
 * Text helpers of the Wi-Fi services.
 */
public final class StringUtils {

    private StringUtils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }
}
