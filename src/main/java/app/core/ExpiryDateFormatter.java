/*
 * Expands the two-digit year in MM/YY expiry text to four digits using the current century.
 */
package app.core;

import java.util.Calendar;

public class ExpiryDateFormatter {
    public static final String[] AMEX_PREFIXES = {"34", "37"};
    public static final String[] DINERS_PREFIXES = {"301","305", "36", "38"};

    public static String expandYear(String text) {
        // Only text of exactly five characters, such as 08/27, is changed; anything else, 08/2027
        // included, comes back untouched.
        if (CardNumberMasker.isNullOrEmpty(text) || text.length() != 5) {
            return text;
        }

        String[] expiryArray = text.split("/");

        if (expiryArray != null && expiryArray.length == 2) {
            if (expiryArray[1].length() == 2) {
                Integer currentYear = Calendar.getInstance().get(Calendar.YEAR);
                String currentYearString = currentYear.toString();
                // The current year's first two digits go before the two-digit year.
                String century = currentYearString.substring(0, 2);
                text = expiryArray[0] + "/" + century + expiryArray[1];
            }
        }

        return text;
    }
}
