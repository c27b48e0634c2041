/*
 * Converts between Date and epoch milliseconds for the report table's date column, passing null
 * through unchanged in both directions.
 */
package app.dao;

import java.util.Date;

public class DateConverter {
    public static Long toLong(Date date) {
        return date == null ? null : date.getTime();
    }

    public static Date toDate(Long date) {
        return date == null ? null : new Date(date);
    }
}
