package org.fenberex.dialmyapp.app;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.fenberex.dialmyapp.rest.RESTClient;

/**
 * A subsystem that queues reports in a file and sends them in batches: wantToSend says whether
 * there is something to send, doSend sends one batch and removes it from the queue.
 */
public abstract class ReportingSubsystemWithQueue extends DiscoverableSubsystem {
    public static final long SEND_DELAY_SECONDS = 10;
    public static final long SEND_AFTER_CALL_DELAY_SECONDS = 30;

    public final String url;
    public final Queue queue;
    public RESTClient restClient;
    private final AtomicBoolean sendScheduled = new AtomicBoolean();

    public ReportingSubsystemWithQueue(Context context, String name, String url) {
        super(context, name);
        this.url = url;
        this.queue = new Queue(new File(application.getFilesDir(), name + ".queue"));
    }

    public abstract boolean doSend(Object o) throws Exception;

    public abstract Object wantToSend();

    public void report(String data) {
        queue.add(data);
        scheduleSend(SEND_DELAY_SECONDS);
    }

    /** Queued like report, but sent only once a call has had time to end. */
    public void reportAfterCall(String data) {
        queue.add(data);
        scheduleSend(SEND_AFTER_CALL_DELAY_SECONDS);
    }

    @Override
    public void onStartup() {
        super.onStartup();
        if (!queue.getAll().isEmpty()) {
            scheduleSend(SEND_DELAY_SECONDS);
        }
    }

    private void scheduleSend(long delaySeconds) {
        if (sendScheduled.compareAndSet(false, true)) {
            executeDelayed(new Runnable() {
                @Override
                public void run() {
                    sendScheduled.set(false);
                    send();
                }
            }, delaySeconds, TimeUnit.SECONDS);
        }
    }

    /** Sends batches while there are any and the last one went through. */
    public void send() {
        try {
            Object o = wantToSend();
            while (o != null && doSend(o)) {
                o = wantToSend();
            }
        } catch (Exception e) {
            w("send failed", e);
        }
    }

    /** The queue of reports, one a line, kept in a file. */
    public static class Queue {
        private final File file;
        private final List<String> items = new ArrayList<>();

        public Queue(File file) {
            this.file = file;
            if (file.exists()) {
                try {
                    for (String line : Files.readAllLines(file.toPath(), StandardCharsets.UTF_8)) {
                        if (!line.isEmpty()) items.add(line);
                    }
                } catch (IOException ignored) {
                }
            }
        }

        public synchronized void add(String item) {
            items.add(item.replace('\n', ' '));
            store();
        }

        public synchronized List<String> getAll() {
            return new ArrayList<>(items);
        }

        /** Removes the first n items. */
        public synchronized void remove(int n) {
            items.subList(0, Math.min(n, items.size())).clear();
            store();
        }

        private void store() {
            try {
                Files.write(file.toPath(), items, StandardCharsets.UTF_8);
            } catch (IOException ignored) {
            }
        }
    }
}
