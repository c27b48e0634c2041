/*
 * Keeps a JSON-backed list of in-app survey items on disk, picks the next one that is due, shows
 * it as a dialog on the current activity, and posts the user's answer as a report. Every list
 * change reads the whole stored array through loadItems, rebuilds a new JSONArray and writes it
 * back with FileStore, so items are matched by their data id. initializeWithListener must run
 * first: it installs the shared ActivityTracker, whose resume events call showPendingInApp, which
 * goes through findNextItemToShow to SurveyDialogRunnable. Each report method has a Sync form that
 * calls it directly and an Async form that runs it on a new thread.
 */
package app.notification;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInAppItem;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.mdm.network.NetworkClient;
import app.mdm.queue.ActivityTracker;
import app.mdm.queue.Logger;
import app.mdm.queue.UserManager;
import app.mdm.queue.StartListener;
import app.mdm.storage.FileStore;

public final class InAppManager {
    /**
     * Shared tracker of the current activity and its resumed state; null until
     * initializeWithListener installs one, and showItemIfReady does nothing while it is null.
     */
    public static ActivityTracker lifecycleCallbacks;

    /**
     * Builds a body with campaign, pushset, formatted dateTime and an itemIds array in the given
     * order, then posts it to the user's in-app multiple endpoint. A null data or itemIds, or any
     * other failure, ends in the catch and is only logged; an empty itemIds array is sent as [].
     */
    public static void reportMultiple(MDMData data, String[] itemIds, Context applicationContext) {
        String url;
        JSONObject result = new JSONObject();
        try {
            SimpleDateFormat sdf = Util.createDateFormat();

            result.put("campaign", data.getCampaign());
            result.put("pushset", data.getPushset());
            result.put("dateTime", sdf.format(data.getDateTime()));
            JSONArray itemIdsJs = new JSONArray();

            for (String itemId : itemIds) {
                itemIdsJs.put(itemId);
            }

            result.put("itemIds", itemIdsJs);

            MDMUser user = UserManager.getUser(applicationContext);
            // With no stored user the method returns without sending and without logging.
            if (user != null) {
                url = user.getEndpoints().getReportEndpoints().inappMultipleUrl(applicationContext);
                queueReport(result.toString(), url, applicationContext);
            }
        } catch (Throwable e) {
            Logger.logError(e, "mdm-inapp", 4);
        }
    }

    /**
     * Same flow as reportMultiple, but with a single itemId field and the single-answer endpoint;
     * errors are logged, never thrown.
     */
    public static void reportSingle(MDMData data, String itemId, Context applicationContext) {
        String url;
        JSONObject result = new JSONObject();
        try {
            SimpleDateFormat sdf = Util.createDateFormat();

            result.put("campaign", data.getCampaign());
            result.put("pushset", data.getPushset());
            result.put("dateTime", sdf.format(data.getDateTime()));
            result.put("itemId", itemId);

            MDMUser user = UserManager.getUser(applicationContext);
            if (user != null) {
                url = user.getEndpoints().getReportEndpoints().inappSingleUrl(applicationContext);
                queueReport(result.toString(), url, applicationContext);
            }
        } catch (Throwable e) {
            Logger.logError(e, "mdm-inapp", 4);
        }
    }

    /**
     * Posts the free-text answer under "text" to the in-app text endpoint, skipping the send when
     * no user is stored.
     */
    public static void reportText(MDMData data, String text, Context applicationContext) {
        String url;
        JSONObject result = new JSONObject();
        try {
            SimpleDateFormat sdf = Util.createDateFormat();

            result.put("campaign", data.getCampaign());
            result.put("pushset", data.getPushset());
            result.put("dateTime", sdf.format(data.getDateTime()));
            result.put("text", text);

            MDMUser user = UserManager.getUser(applicationContext);
            if (user != null) {
                url = user.getEndpoints().getReportEndpoints().inappTextUrl(applicationContext);
                queueReport(result.toString(), url, applicationContext);
            }
        } catch (Throwable e) {
            Logger.logError(e, "mdm-inapp", 4);
        }
    }

    /**
     * Hands the finished JSON body to NetworkClient.httpPost with method POST; any throwable is
     * wrapped with a message and logged, so callers never see a send failure.
     */
    public static void queueReport(String result, String url, Context applicationContext) {
        try {
            NetworkClient.httpPost(result, url, "POST", applicationContext);
        } catch (Throwable e) {
            Logger.logError(new Throwable("Could not save push report in queue.", e), "mdm-inapp", 4);
        }

    }

    public static ActivityTracker getLifecycleCallbacks(){
        return InAppManager.lifecycleCallbacks;
    }

    /**
     * Replaces the shared tracker and returns the stored value, so a caller can register the same
     * instance it just set.
     */
    public static ActivityTracker setLifecycleCallbacks(ActivityTracker callback){
        InAppManager.lifecycleCallbacks = callback;
        return lifecycleCallbacks;
    }

    /**
     * Used by the tracker's resume callbacks; showFirstItem ignores a null activity.
     */
    public static void showPendingInApp(Activity activity){
        showFirstItem(activity);
    }

    /**
     * Runs the report on the calling thread; the Async variants call these Sync methods from a new
     * thread.
     */
    public static void reportSingleSync(MDMData data, String itemId, Context applicationContext) {
        reportSingle(data, itemId, applicationContext);
    }

    public static void reportMultipleSync(MDMData data, String[] itemIds, Context applicationContext) {
        reportMultiple(data, itemIds, applicationContext);
    }

    public static void reportTextSync(MDMData data, String text, Context applicationContext) {
        reportText(data, text, applicationContext);
    }

    /**
     * Prepends the item: the new entry goes first, then every stored item in its loaded order. No
     * id check is made, so saving an id that is already stored keeps both entries, and
     * findItemById and findNextItemToShow meet the new one first.
     */
    public static void saveItem(MDMInAppItem item, Context applicationContext) {
        MDMInAppItem[] items = loadItems(applicationContext);
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonItem = item.toJson();
        jsonArray.put(jsonItem);
        for (MDMInAppItem i : items) {
            jsonArray.put(i.toJson());
        }

        FileStore.saveJson(applicationContext.getApplicationContext(), jsonArray.toString(), MDMInAppItem[].class);
    }

    /**
     * Linear search over freshly loaded items; returns the first whose data id equals id, or null
     * when none matches.
     */
    public static MDMInAppItem findItemById(String id, Context applicationContext) {
        MDMInAppItem[] items = loadItems(applicationContext);
        for (MDMInAppItem item : items) {
            if (item.getData().getId().equals(id)) {
                return item;
            }
        }

        return null;
    }

    /**
     * Text that cannot be parsed as a JSON array is treated as an empty list, so callers get an
     * empty array rather than an exception.
     */
    public static MDMInAppItem[] loadItems(Context applicationContext) {
        String itemsJson = FileStore.readJson(applicationContext.getApplicationContext(), MDMInAppItem[].class);

        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(itemsJson);
        } catch (JSONException je) {
            jsonArray = new JSONArray();
        }

        List<MDMInAppItem> items = new ArrayList<>();
        // Entries are parsed one by one; an entry that is not an object, or that the MDMInAppItem
        // constructor rejects, is logged and skipped. For example [good, 5, good] yields two
        // items.
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject jo = jsonArray.getJSONObject(i);
                items.add(new MDMInAppItem(jo));
            } catch (Throwable t) {
                Logger.logError(t, "mdm-inapp", 4);
            }
        }

        return items.toArray(new MDMInAppItem[0]);
    }

    /**
     * Walks items in stored order and returns the first one that is due, inside its optional start
     * and end window, and carries a survey; returns null when none qualifies. An item without
     * dateLater is due at once.
     */
    public static MDMInAppItem findNextItemToShow(Context applicationContext){
        MDMInAppItem[] items = loadItems(applicationContext);

        for(MDMInAppItem item : items){
            MDMData data = null;
            if(item.getDateLater() == null){
                data = item.getData();
            }else{
                // a postponed item becomes eligible again after the configured number of hours
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(item.getDateLater());
                // Example: dateLater at 09:00 with a setting of 24 gives a threshold of 09:00 the
                // next day, because Calendar.add carries the hours into the date.
                calendar.add(Calendar.HOUR_OF_DAY, MDMConfig.getHoursToPostponeInAppNotification(applicationContext.getApplicationContext()));
                long later = calendar.getTimeInMillis();
                long now = (new Date()).getTime();
                // The comparison is strict, so at exactly the threshold millisecond the item is
                // still held back.
                if(later < now){
                    data = item.getData();
                }
            }
            // data stays null for an item that is still postponed, so its window is not checked.
            if(data != null) {
                // A start date in the future skips the item for now; it stays stored and is
                // checked again on the next resume.
                if(data.getDateStart() != null && data.getDateStart().compareTo(new Date()) > 0){
                    continue;
                }
                // An end date already past skips the item too, but it is not removed from the
                // store here.
                if(data.getDateEnd() != null && data.getDateEnd().compareTo(new Date()) < 0){
                    continue;
                }
                // Items without a survey are passed over, because SurveyDialogRunnable reads the
                // survey to build the dialog.
                if(data.getContent().getSurvey() != null){
                    return item;
                }
            }
        }

        return null;
    }

    /**
     * Each Async call starts its own thread, so several reports can run at once and finish in any
     * order. The catch here only sees what escapes the Sync call, which already logs its own
     * failures.
     */
    public static void reportMultipleAsync(final MDMData data, final String[] itemIds, final Context applicationContext) {
        new Thread(){
            @Override
            public void run() {
                try {
                    reportMultipleSync(data, itemIds, applicationContext);
                } catch (Throwable e) {
                    Logger.logError(new Throwable("Could not process multiple.", e), "mdm-inapp", 4);
                }
            }
        }.start();
    }

    public static void reportSingleAsync(final MDMData data, final String itemId, final Context applicationContext) {
        new Thread(){
            @Override
            public void run() {
                try {
                    reportSingleSync(data, itemId, applicationContext);
                } catch (Throwable e) {
                    Logger.logError(new Throwable("Could not process single.", e), "mdm-inapp", 4);
                }
            }
        }.start();
    }

    public static void reportTextAsync(final MDMData data, final String text, final Context applicationContext) {
        new Thread(){
            @Override
            public void run() {
                try {
                    reportTextSync(data, text, applicationContext);
                } catch (Throwable e) {
                    Logger.logError(new Throwable("Could not process text.", e), "mdm-inapp", 4);
                }
            }
        }.start();
    }

    /**
     * Rewrites the stored list without every entry whose data id equals the item's id. If no entry
     * matches, the list is unchanged but the file is still rewritten.
     */
    public static void removeItem(MDMInAppItem item, Context applicationContext) {
        MDMInAppItem[] items = loadItems(applicationContext);

        JSONArray jsonArray = new JSONArray();
        for (MDMInAppItem i : items) {
            if (!i.getData().getId().equals(item.getData().getId())) {
                jsonArray.put(i.toJson());
            }
        }

        FileStore.saveJson(applicationContext.getApplicationContext(), jsonArray.toString(), MDMInAppItem[].class);
    }

    /**
     * Uses the activity's application context to search the store, then shows the first due item
     * on that same activity.
     */
    public static void showFirstItem(Activity activity){
        if(activity != null) {
            MDMInAppItem item = findNextItemToShow(activity.getApplicationContext());
            if(item != null){
                showSurveyDialog(item,activity);
            }
        }
    }

    /**
     * Shows the given item only when a tracker exists and reports a resumed activity. Otherwise
     * the call does nothing, and this method does not store the item.
     */
    public static void showItemIfReady(MDMInAppItem item){
        if(lifecycleCallbacks != null && lifecycleCallbacks.getResumed()){
            showSurveyDialog(item, lifecycleCallbacks.getCurrentActivity());
        }
    }

    /**
     * runOnUiThread lets callers on any thread trigger the dialog; when already on the UI thread
     * it runs at once.
     */
    public static void showSurveyDialog(MDMInAppItem item, Activity activity){
        activity.runOnUiThread(new SurveyDialogRunnable(item, activity));
    }

    public static void initialize(final Context context){
        initializeWithListener(context, null);
    }

    /**
     * Installs the tracker only inside the start callback of UserManager.startAsync, then calls
     * listener.onStart; a null listener is allowed.
     */
    public static void initializeWithListener(final Context context, final StartListener listener){
        UserManager.startAsync(context, new StartListener() {
            @Override
            public void onStart() {
                try{
                    // This guard keeps repeated initialize calls from registering a second tracker
                    // with the Application.
                    if(InAppManager.getLifecycleCallbacks() == null){
                        InAppManager.setLifecycleCallbacks(new ActivityTracker(new ActivityTracker.Listener() {
                            @Override
                            public void onFirstResume() {
                                // Both resume callbacks take the current activity from the shared
                                // tracker and try to show a due survey.
                                InAppManager.showPendingInApp(InAppManager.getLifecycleCallbacks().getCurrentActivity());
                            }

                            @Override
                            public void onResume() {
                                InAppManager.showPendingInApp(InAppManager.getLifecycleCallbacks().getCurrentActivity());
                            }

                            @Override
                            public void onBackground() {

                            }
                        }));
                        // If getApplicationContext does not return an Application, the cast
                        // throws, the throwable is logged and listener is not called.
                        Application app = (Application) context.getApplicationContext();
                        app.registerActivityLifecycleCallbacks(getLifecycleCallbacks());
                        // Registering it as component callbacks as well requires ActivityTracker
                        // to implement ComponentCallbacks.
                        app.registerComponentCallbacks(getLifecycleCallbacks());
                    }
                    if(listener != null) listener.onStart();
                }catch(Throwable t){
                    Logger.logError(t, "mdm-inapp", 4);
                }

            }
        });
    }

    /**
     * Replaces each stored entry whose id matches with the given item, keeping its position. If no
     * entry matches, nothing is added, so new items must go through saveItem.
     */
    public static void updateItem(MDMInAppItem item, Context applicationContext) {
        MDMInAppItem[] items = loadItems(applicationContext);

        JSONArray jsonArray = new JSONArray();
        for (MDMInAppItem i : items) {
            if (!i.getData().getId().equals(item.getData().getId())) {
                jsonArray.put(i.toJson());
            }else{
                jsonArray.put(item.toJson());
            }
        }

        FileStore.saveJson(applicationContext.getApplicationContext(), jsonArray.toString(), MDMInAppItem[].class);
    }
}
