/*
 * Holds one lazily created NotificationSender shared by all callers. The sender keeps the first
 * caller's context, and contexts passed on later calls are ignored.
 */
package app.notification2;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

public final class NotificationSenderProvider {

    public static NotificationSender instance;

    @NotNull
    public static NotificationSender getOrCreate(@NotNull Context context) {
        if (instance == null) {
            instance = new NotificationSenderImpl(context);
        }
        
        return instance;
    }
}
