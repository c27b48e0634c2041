package org.fenberex.dialmyapp.messages;

import org.json.JSONObject;

/**
 * A push message of a profile: "from" (profile), "url" to show, "logo", "where" ("browser" opens
 * the page in the browser) and "idInProfile".
 */
public class LucyNotification {
    public final MessageManager messageManager;
    public final JSONObject notificationJson;

    public LucyNotification(MessageManager messageManager, JSONObject notificationJson) {
        this.messageManager = messageManager;
        this.notificationJson = notificationJson != null ? notificationJson : new JSONObject();
    }

    public String getUrl() {
        return notificationJson.optString("url", null);
    }

    public String getLogo() {
        return notificationJson.optString("logo", null);
    }

    public String getWhere() {
        return notificationJson.optString("where", null);
    }
}
