/*
 * Builds and posts inbox reports (dismissed, opened, status) and keeps a JSON-backed list of inbox
 * items on disk. It uses the same store pattern as the in-app list: each change loads the full
 * array, rebuilds it and saves it through FileStore under the MDMInboxItem[] class, matching items
 * by data id. Title, subtitle and footer are mutable statics read through getters. Sync report
 * methods call the report directly, and Async ones run it on a new thread.
 */
package app.notification;

import android.content.Context;

import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.mdm.network.NetworkClient;
import app.mdm.queue.Logger;
import app.mdm.queue.UserManager;
import app.mdm.storage.FileStore;

public final class InboxManager {
    /**
     * Public and non-final, so any code can change these before the getters read them; the title
     * defaults to "Inbox" and the other two start empty.
     */
    public static String inboxTitle = "Inbox";
    public static String inboxSubtitle = "";
    public static String inboxFooter = "";

    /**
     * Sends campaign, pushset and formatted dateTime to the inbox delete endpoint. Nothing is sent
     * without a stored user, and any error is logged, not thrown.
     */
    public static void reportDismissed(MDMData data, Context applicationContext) {
        String url;
        JSONObject result = new JSONObject();
        try {
            SimpleDateFormat sdf = Util.createDateFormat();

            result.put("campaign", data.getCampaign());
            result.put("pushset", data.getPushset());
            result.put("dateTime", sdf.format(data.getDateTime()));
            MDMUser user = UserManager.getUser(applicationContext);
            if (user != null) {
                url = user.getEndpoints().getReportEndpoints().inboxDeleteUrl(applicationContext);
                queueReport(result.toString(), url, applicationContext);
            }
        } catch (Throwable e) {
            Logger.logError(e, "mdm-inbox", 4);
        }
    }

    /**
     * Same body as reportDismissed, posted to the endpoint returned by inboxShareUrl.
     */
    public static void reportOpened(MDMData data, Context applicationContext) {
        String url;
        JSONObject result = new JSONObject();
        try {
            SimpleDateFormat sdf = Util.createDateFormat();

            result.put("campaign", data.getCampaign());
            result.put("pushset", data.getPushset());
            result.put("dateTime", sdf.format(data.getDateTime()));
            MDMUser user = UserManager.getUser(applicationContext);
            if (user != null) {
                url = user.getEndpoints().getReportEndpoints().inboxShareUrl(applicationContext);
                queueReport(result.toString(), url, applicationContext);
            }
        } catch (Throwable e) {
            Logger.logError(e, "mdm-inbox", 4);
        }
    }

    /**
     * Adds the status name from toString and the read flag to the common fields. A null status
     * throws inside the try and is only logged.
     */
    public static void reportStatus(MDMData data, MDMInboxItem.Status status, boolean read, Context applicationContext){
        String url;
        JSONObject result = new JSONObject();
        try {
            SimpleDateFormat sdf = Util.createDateFormat();

            result.put("campaign", data.getCampaign());
            result.put("pushset", data.getPushset());
            result.put("dateTime", sdf.format(data.getDateTime()));
            result.put("status", status.toString());
            result.put("read", read);
            MDMUser user = UserManager.getUser(applicationContext);
            if (user != null) {
                url = user.getEndpoints().getReportEndpoints().inboxStatusUrl(applicationContext);
                queueReport(result.toString(), url, applicationContext);
            }
        } catch (Throwable e) {
            Logger.logError(e, "mdm-inbox", 4);
        }
    }

    /**
     * Any throwable from the post is wrapped and logged under the inbox tag and never rethrown.
     */
    public static void queueReport(String result, String url, Context applicationContext) {
        try {
            NetworkClient.httpPost(result, url, "POST", applicationContext);
        } catch (Throwable e) {
            Logger.logError(new Throwable("Could not save push report in queue.", e), "mdm-inbox", 4);
        }
    }

    /**
     * Runs on the calling thread; the Async variants call these Sync methods from their own
     * threads.
     */
    public static void reportStatusSync(MDMData data, MDMInboxItem.Status status, boolean read, Context applicationContext) {
        reportStatus(data, status, read, applicationContext);
    }

    public static void reportOpenedSync(MDMData data, Context applicationContext) {
        reportOpened(data, applicationContext);
    }

    public static void reportDismissedSync(MDMData data, Context applicationContext) {
        reportDismissed(data, applicationContext);
    }

    /**
     * The new item goes first, ahead of every stored one. No id check is made, so a repeated id
     * leaves two entries.
     */
    public static void saveItem(MDMInboxItem item, Context applicationContext) {
        MDMInboxItem[] items = loadItems(applicationContext);
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonItem = item.toJson();
        jsonArray.put(jsonItem);
        for (MDMInboxItem i : items) {
            jsonArray.put(i.toJson());
        }

        FileStore.saveJson(applicationContext.getApplicationContext(), jsonArray.toString(), MDMInboxItem[].class);
    }

    /**
     * Returns the first match in stored order, or null when no id matches.
     */
    public static MDMInboxItem findItemById(String id, Context applicationContext) {
        MDMInboxItem[] items = loadItems(applicationContext);
        for (MDMInboxItem item : items) {
            if (item.getData().getId().equals(id)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Stored text that cannot be parsed yields an empty list; a bad entry is logged under the
     * notification tag and skipped, so the rest still load.
     */
    public static MDMInboxItem[] loadItems(Context applicationContext) {
        String itemsJson = FileStore.readJson(applicationContext.getApplicationContext(), MDMInboxItem[].class);

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(itemsJson);
        } catch (JSONException je) {
            jsonArray = new JSONArray();
        }

        List<MDMInboxItem> items = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jo = jsonArray.getJSONObject(i);
                items.add(new MDMInboxItem(jo));
            } catch (Throwable t) {
                Logger.logError(t, "mdm-notification", 4);
            }
        }

        return items.toArray(new MDMInboxItem[0]);
    }

    public static String getInboxFooter(){
        return inboxFooter;
    }

    public static String getInboxTitle(){
        return inboxTitle;
    }

    public static String getInboxSubtitle(){
        return inboxSubtitle;
    }

    /**
     * Each call starts one new thread; failures inside the Sync call are already logged there.
     */
    public static void reportDismissedAsync(final MDMData data, final Context applicationContext) {
        new Thread() {
            @Override
            public void run() {
                try {
                    reportDismissedSync(data, applicationContext);
                } catch (Throwable t) {
                    Logger.logError(new Throwable("Could not process status.", t), "mdm-notification", 4);
                }
            }
        }.start();
    }

    public static void reportOpenedAsync(final MDMData data, final Context applicationContext) {
        new Thread() {
            @Override
            public void run() {
                try {
                    reportOpenedSync(data, applicationContext);
                } catch (Throwable t) {
                    Logger.logError(new Throwable("Could not process status.", t), "mdm-notification", 4);
                }
            }
        }.start();
    }

    public static void reportStatusAsync(final MDMData data, final MDMInboxItem.Status status, final boolean read, final Context applicationContext) {
        new Thread() {
            @Override
            public void run() {
                try {
                    reportStatusSync(data, status, read, applicationContext);
                } catch (Throwable t) {
                    Logger.logError(new Throwable("Could not process status.", t), "mdm-notification", 4);
                }
            }
        }.start();
    }

    /**
     * Drops every entry with the item's id, then rewrites the file even if nothing matched.
     */
    public static void removeItem(MDMInboxItem item, Context applicationContext) {
        MDMInboxItem[] items = loadItems(applicationContext);

        JSONArray jsonArray = new JSONArray();
        for (MDMInboxItem i : items) {
            if (!i.getData().getId().equals(item.getData().getId())) {
                jsonArray.put(i.toJson());
            }
        }

        FileStore.saveJson(applicationContext.getApplicationContext(), jsonArray.toString(), MDMInboxItem[].class);
    }

    /**
     * Swaps matching entries in place and keeps their order. An unknown id adds nothing, so new
     * items go through saveItem.
     */
    public static void updateItem(MDMInboxItem item, Context applicationContext) {
        MDMInboxItem[] items = loadItems(applicationContext);

        JSONArray jsonArray = new JSONArray();
        for (MDMInboxItem i : items) {
            if (!i.getData().getId().equals(item.getData().getId())) {
                jsonArray.put(i.toJson());
            }else{
                jsonArray.put(item.toJson());
            }
        }

        FileStore.saveJson(applicationContext.getApplicationContext(), jsonArray.toString(), MDMInboxItem[].class);
    }
}
