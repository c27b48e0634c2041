/*
 * One log record: priority, tag, message, optional throwable and creation time in epoch
 * milliseconds. getLogTypeName turns the record into a label, and toString joins all fields into
 * one readable line.
 */
package br.com.bellalio.mobioda.model;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogEntry {

    private long date;
    private String tag;
    private String message;
    private Throwable throwable;
    private int priority;

    private LogEntry.Type logType;

    public LogEntry(int priority, String tag, String message, Throwable throwable) {
        this.date = System.currentTimeMillis();
        this.tag = tag;
        this.message = message;
        this.throwable = throwable;
        this.priority = priority;
    }

    /**
     * Leaves throwable null, so toString adds no Throwable suffix.
     */
    public LogEntry(int priority, String tag, String message) {
        this.date = System.currentTimeMillis();
        this.tag = tag;
        this.message = message;
        this.priority = priority;
    }

    public long getDate() {
        return date;
    }

    public String getTag() {
        return tag;
    }

    public String getMessage() {
        return message;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public String getLogTypeName() {
        if (logType != null) {
            return logType.name();
        }
        // Example: Log.WARN gives "WARN"; a priority such as Log.ASSERT falls through to
        // "UNKNOWN".
        switch (priority) {
            case Log.DEBUG:
                return "DEBUG";
            case Log.ERROR:
                return "ERROR";
            case Log.INFO:
                return "INFO";
            case Log.VERBOSE:
                return "VERBOSE";
            case Log.WARN:
                return "WARN";
            default:
                return "UNKNOWN";
        }
    }

    @Override
    public String toString() {
        // Day/month/year and 24-hour time in the default time zone; a new formatter is made on
        // each call.
        String dateStr = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(new Date(getDate()));
        // Example: priority Log.ERROR, tag "Net", message "fail" and a throwable whose message is
        // "x" give the date, then "ERROR Net - fail Throwable: x".
        return dateStr + " " + getLogTypeName() + " " + tag + " - " + message + (throwable != null ? " Throwable: " + throwable.getMessage() : "");
    }

    public static enum Type {
        INFO, DEBUG, WARN, ERROR
    }

}
