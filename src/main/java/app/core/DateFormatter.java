package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateFormatter {

    /**
     * Formats a time in milliseconds with the given pattern in the default locale and time zone.
     * A null time gives an empty text.
     */
    public static String format(Long timeMillis, String pattern) {
        if (timeMillis == null) {
            return "";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}
