/*
 * Keeps one process-wide MDMQueue in a static field, backed by the JSON file that FileStore keeps
 * for MDMQueue. getQueue and enqueue load it on first use, and every change is written straight
 * back. All methods synchronize on the class, so they never run at the same time.
 */
package app.mdm.queue;

import android.content.Context;

import br.com.quadevo.mdm.libs.android.core.models.MDMQueue;
import br.com.quadevo.mdm.libs.android.core.models.MDMQueueData;

import java.util.Date;

import org.json.JSONObject;

import app.mdm.storage.FileStore;

public final class QueueHolder {
    public static MDMQueue queue = null;

    /**
     * The field is assigned before saving. The queue must not be null, because toJson is called on
     * it.
     */
    public static synchronized void setQueue(final MDMQueue queue, final Context context) {
        QueueHolder.queue = queue;
        FileStore.saveJson(context, queue.toJson().toString(), MDMQueue.class);
    }

    public static synchronized MDMQueue getQueue(final Context context) {
        if (QueueHolder.queue == null) {
            final String jsonQueue = FileStore.loadJson(
                    context,
                    MDMQueue.class
            );

            JSONObject jsonQueueObj = null;

            // loadJson returns an empty string when there is no data. Text that fails to parse is
            // ignored, and an empty queue is used.
            if (!jsonQueue.isEmpty()) {
                try {
                    jsonQueueObj = new JSONObject(jsonQueue);
                } catch (Throwable throwable) {

                }
            }

            QueueHolder.queue = new MDMQueue();

            if (jsonQueueObj != null) {
                QueueHolder.queue.fromJson(jsonQueueObj);
            }
        }

        return QueueHolder.queue;
    }

    public static synchronized void enqueue(
            final String queueIdentifier,
            final String requestIdentifier,
            final String data,
            final Date date,
            final boolean isProtected,
            final Context context
    ) {
        // Same lazy load as getQueue, so enqueue can be the first call made.
        if (QueueHolder.queue == null) {
            final String jsonQueue = FileStore.loadJson(
                    context,
                    MDMQueue.class
            );

            JSONObject jsonQueueObj = null;

            if (!jsonQueue.isEmpty()) {
                try {
                    jsonQueueObj = new JSONObject(jsonQueue);
                } catch (Throwable throwable) {

                }
            }

            QueueHolder.queue = new MDMQueue();

            if (jsonQueueObj != null) {
                QueueHolder.queue.fromJson(jsonQueueObj);
            }
        }

        QueueHolder.queue.addData(new MDMQueueData(date, requestIdentifier, queueIdentifier, data, isProtected));

        // The whole queue is rewritten on each enqueue, not only the new item.
        FileStore.saveJson(context, QueueHolder.queue.toJson().toString(), MDMQueue.class);
    }
}
