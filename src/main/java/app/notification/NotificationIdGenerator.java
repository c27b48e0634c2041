/*
 * Hands out increasing notification ids, starting at 1, through an atomic counter shared across
 * threads.
 */
package app.notification;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationIdGenerator {

    public static final AtomicInteger counter = new AtomicInteger(0);

    public static int nextId() {
        return counter.incrementAndGet();
    }

}
