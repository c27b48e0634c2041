/*
 * Accepts expiry text whose month is 1 to 12 and whose year is not before the current year.
 */
package app.core;

import java.util.Calendar;

public class ExpiryDateValidator {

    public static boolean isValidExpiry(String text) {

        if (CardNumberMasker.isNullOrEmpty(text))
            return false;

        String[] expiryArray = text.split("/");

        boolean isValid = false;
        if (expiryArray != null && expiryArray.length == 2) {

            Integer month = Integer.valueOf(expiryArray[0]);

            Integer currentYear = Calendar.getInstance().get(Calendar.YEAR);
            // The year is compared with the full four-digit current year, so a two-digit year as
            // in 08/27 fails. A non-numeric part makes Integer.valueOf throw
            // NumberFormatException.
            Integer cardYear = Integer.valueOf(expiryArray[1]);

            if (month > 0 && month <= 12 && cardYear >= currentYear) {
                isValid = true;
            }
        }

        return isValid;
    }
}
