/*
 * Formats amounts with the default locale's currency pattern, with or without its symbol; a new
 * format is built per call.
 */
package app.core;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;

public class CurrencyFormatter {

    public static String formatWithoutSymbol(double value) {
        NumberFormat currencyFormat = NumberFormat.getCurrencyInstance();
        DecimalFormat decimalFormat = (DecimalFormat) currencyFormat;

        // getDecimalFormatSymbols returns a copy, so the blanked symbol takes effect only once it
        // is set back on the format below; grouping and decimal separators stay the locale's.
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setCurrencySymbol("");
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);

        return currencyFormat.format(value);
    }

    /**
     * Uses the default locale's currency pattern, symbol included.
     */
    public static String format(double value) {
        return NumberFormat.getCurrencyInstance().format(value);
    }
}
