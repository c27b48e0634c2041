package br.com.quadevo.mdm.libs.android.notification.models;

import java.io.Serializable;

/** State of a posted carousel notification: its message, the current start index and the posted notification id. */
public class MDMCarousel implements Serializable {
    private MDMData data;
    private int currentStartIndex;
    private int notificationId;

    public MDMCarousel(MDMData data, int currentStartIndex, int notificationId) {
        this.data = data;
        this.currentStartIndex = currentStartIndex;
        this.notificationId = notificationId;
    }

    public MDMData getData() {
        return data;
    }

    public int getCurrentStartIndex() {
        return currentStartIndex;
    }

    public void setCurrentStartIndex(int currentStartIndex) {
        this.currentStartIndex = currentStartIndex;
    }

    public int getNotificationId() {
        return notificationId;
    }
}
