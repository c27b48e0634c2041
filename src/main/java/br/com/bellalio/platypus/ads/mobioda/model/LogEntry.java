/*
 * Records one log message with its priority, tag, optional throwable and creation time, and
 * renders it as a single text line. The level name comes from an explicit Type when one is set,
 * and otherwise from the Android priority.
 */
package br.com.bellalio.platypus.ads.mobioda.model;

import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LogEntry {
    /**
     * Stamped in epoch milliseconds when the entry is created, not when it is printed.
     */
    public long date = System.currentTimeMillis();
    public String message;
    public int priority;
    public String tag;
    public Throwable throwable;
    public Type logType;

    public LogEntry(int priority, String tag, String message, Throwable throwable) {
        this.tag = tag;
        this.message = message;
        this.throwable = throwable;
        this.priority = priority;
    }

    public long getDate() {
        return date;
    }

    public String getLogTypeName() {
        // Neither constructor sets logType, so it takes effect only when assigned afterwards; once
        // set, it wins over priority.
        if(logType != null) {
            return logType.name();
        }
        switch (priority) {
            case Log.DEBUG:
                return "DEBUG";
            case Log.VERBOSE:
                return "VERBOSE";
            case Log.INFO:
                return "INFO";
            case Log.WARN:
                return "WARN";
            case Log.ERROR:
                return "ERROR";
            // Any other priority, such as Log.ASSERT, maps here.
            default:
                return "UNKNOWN";
        }
    }

    public String getMessage() {
        return message;
    }

    public String getTag() {
        return tag;
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public enum Type{
        INFO,
        DEBUG,
        WARN,
        ERROR
    }

    @Override
    public String toString() {
        Date date = new Date(getDate());
        // Formatted in the device's default time zone. The throwable part adds only the
        // throwable's message, never its stack trace.
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        String dateString = format.format(date);
        return dateString + " " + getLogTypeName() + " " +tag + " - " + message +(throwable!=null?" Throwable: "+ throwable.getMessage() : "");

    }

    public LogEntry(int priority, String tag, String message) {
        this.tag = tag;
        this.message = message;
        this.priority = priority;
    }
}
