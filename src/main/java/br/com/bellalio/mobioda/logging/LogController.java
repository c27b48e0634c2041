package br.com.bellalio.mobioda.logging;

import br.com.bellalio.mobioda.model.LogEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the library's log entries for the process and hands them to the listening screens.
 */
public final class LogController {

    public interface LogListener {
        void showLogs(List<LogEntry> data);
    }

    private static final LogController instance = new LogController();

    private final List<LogEntry> entries = new ArrayList<>();
    private final List<LogListener> listeners = new CopyOnWriteArrayList<>();

    public static LogController getInstance() {
        return instance;
    }

    public void addListener(LogListener listener) {
        listeners.add(listener);
    }

    public void removeListener(LogListener listener) {
        listeners.remove(listener);
    }

    void add(LogEntry entry) {
        synchronized (entries) {
            entries.add(entry);
        }
        requestLogs();
    }

    /**
     * Sends every listener a copy of the entries so far.
     */
    public void requestLogs() {
        List<LogEntry> copy;
        synchronized (entries) {
            copy = new ArrayList<>(entries);
        }
        for (LogListener listener : listeners) {
            listener.showLogs(copy);
        }
    }
}
