/*
 * Handles push messages whose "sender" field is "mdm": it filters them, skips repeats, stores
 * inbox and in-app copies, and shows them either as in-app content or as system notifications.
 * Every public entry point goes through ensureTokenRegistered. That method waits for UserManager
 * startup and the Firebase instance token, re-sends the token when it is stale, and then runs the
 * supplied callback. Delivery, open and interaction reports are posted right away on a background
 * thread and are also added to QueueHolder, followed by a broadcast to QueueReceiver. A JSON
 * history of (campaign, pushset) pairs, kept in FileStore, drives duplicate detection, and the
 * static processing flag gates message handling.
 */
package app.notification;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import app.mdm.queue.Logger;
import app.mdm.queue.QueueHolder;
import app.mdm.queue.StartListener;
import app.mdm.queue.UserManager;
import app.mdm.network.NetworkClient;
import app.mdm.storage.FileStore;
import carousel.images.CarouselImages;
import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;
import br.com.quadevo.mdm.libs.android.core.receivers.QueueReceiver;
import br.com.quadevo.mdm.libs.android.notification.models.MDMContent;
import br.com.quadevo.mdm.libs.android.notification.models.MDMData;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInAppItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMInboxItem;
import br.com.quadevo.mdm.libs.android.notification.models.MDMNotificationHistory;
import br.com.quadevo.mdm.libs.android.notification.models.MDMPushToken;
import br.com.quadevo.mdm.libs.android.notification.models.MDMWebView;
import br.com.quadevo.mdm.libs.android.notification.receivers.MDMNotificationReceiver;

import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no instance state; every member is static and shares the processing flag and the
 * FileStore-backed token and history files.
 */
public final class MdmNotifications {

    // Set while an incoming message is being handled; further messages are ignored meanwhile.
    public static Boolean processing = false;

    /**
     * Returns true only when a running process is named exactly like the package and has
     * IMPORTANCE_FOREGROUND. A missing ActivityManager or a null process list gives false. A
     * secondary process named "package:suffix" does not match.
     */
    public static Boolean isAppInForeground(Context ctx) {
        ActivityManager activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if(activityManager != null) {
            final List<ActivityManager.RunningAppProcessInfo> processList = activityManager.getRunningAppProcesses();
            if(processList == null) return false;
            final String packageName = ctx.getPackageName();
            for(ActivityManager.RunningAppProcessInfo process : processList) {
                if(process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Reads the MDMData that showNotification stores under "data_intent_key" in the notification's
     * tap intent. If the extra is absent this returns null; if another serializable type sits
     * under that key the cast throws.
     */
    public static MDMData getDataExtra(Intent intent) {
        return (MDMData) intent.getSerializableExtra("data_intent_key");
    }

    public static Boolean getProcessing() {
        return processing;
    }

    /**
     * Returns the value just stored, so callers can set and test in one expression.
     */
    public static Boolean setProcessing(Boolean processing) {
        MdmNotifications.processing = processing;
        return MdmNotifications.processing;
    }

    /**
     * Pairs with the "webview_intent_key" extra that showNotification's foreground web-view branch
     * broadcasts.
     */
    public static MDMWebView getWebViewExtra(Intent intent) {
        return (MDMWebView) intent.getSerializableExtra("webview_intent_key");
    }

    public static Boolean hasDataExtra(Intent intent) {
        return intent.hasExtra("data_intent_key");
    }

    public static Boolean hasWebViewExtra(Intent intent) {
        return intent.hasExtra("webview_intent_key");
    }

    /**
     * Defaults to false when the extra is absent, so intents built without the inbox flag count as
     * non-inbox.
     */
    public static Boolean isInboxIntent(Intent intent) {
        return intent.getBooleanExtra("is_inbox_intent_key", false);
    }

    /**
     * For example, {"sender":"mdm"} gives true while processing is false and false while it is
     * true. A null map, a missing sender or another sender gives false. Any exception is logged
     * and also yields false.
     */
    public static Boolean isMdmNotification(Map<String,String> message) {
        try {
            return !processing
                    && message != null
                    && message.get("sender") != null
                    && message.get("sender").equals("mdm");
        } catch (Throwable throwable) {
            Logger.logError(throwable, "mdm-notification", 4);
        }
        return false;
    }

    /**
     * A missing key or a failure to read preferences yields false, so a user counts as opted in
     * until "MDMNotificationOptOut" is explicitly set.
     */
    public static boolean isOptedOut(Context ctx) {
        boolean optedOut = false;
        try {
            optedOut = ctx.getSharedPreferences("MDMNotificationPrefs",
                    Context.MODE_PRIVATE).getBoolean("MDMNotificationOptOut", false);
        } catch(Exception e) {
            Logger.logError(e, "mdm-notification", 4);
        }
        return optedOut;
    }

    /**
     * Runs the report on a new thread so the caller never waits on report building or queueing.
     * Failures are wrapped with a message and logged, and nothing is returned.
     */
    public static void onInteract(final MDMData data, final String interactItemId,
                                  final Context ctx) {
        new Thread() {
            public void run() {
                try {
                    sendInteractReport(data, interactItemId, ctx);
                } catch(Throwable throwable) {
                    Throwable t = new Throwable("Could not process interact.", throwable);
                    Logger.logError(t, "mdm-notification", 4);
                }
            }
        }.start();
    }

    /**
     * After queueing the open report, marks the matching inbox item read. The write happens only
     * when the item exists and is still unread, so repeated opens do not rewrite storage.
     */
    public static void onOpen(final MDMData data, final String interactItemId,
                              final Context ctx) {
        new Thread() {
            public void run() {
                try {
                    sendOpenReport(data, interactItemId, ctx);
                    MDMInboxItem inboxItem = InboxManager.findItemById(data.getId(), ctx);
                    if(inboxItem != null && inboxItem.isUnread()) {
                        inboxItem.setUnread(false);
                        InboxManager.updateItem(inboxItem, ctx);
                    }
                } catch(Throwable throwable) {
                    Throwable t = new Throwable("Could not process open.", throwable);
                    Logger.logError(t, "mdm-notification", 4);
                }
            }
        }.start();
    }

    /**
     * Message pipeline, run only after the token check in ensureTokenRegistered has succeeded. The
     * inbox and in-app copies are saved before the duplicate test, so they are written even for a
     * repeated message. History is added before the report and display so that later repeats are
     * caught.
     */
    public static void handleReceivedMessage(Map<String,String> message, final Context ctx) {
        ensureTokenRegistered(ctx, new StartListener() {
            @Override
            public void onStart() {
                try {
                    // isMdmNotification also tests the processing flag, so a message that arrives
                    // mid-handling is dropped here and not deferred.
                    if(message == null || MdmNotifications.getProcessing() || !MdmNotifications.isMdmNotification(message)) return;
                    MdmNotifications.setProcessing(true);
                    MDMData data = new MDMData(message);
                    // A message can carry both INBOX and INAPP features and is then stored in both
                    // managers.
                    if(data.hasFeature(MDMData.Feature.INBOX)) {
                        MDMInboxItem inboxItem = new MDMInboxItem(data);
                        InboxManager.saveItem(inboxItem, ctx);
                    }
                    if(data.hasFeature(MDMData.Feature.INAPP)) {
                        MDMInAppItem inAppItem = new MDMInAppItem(data);
                        InAppManager.saveItem(inAppItem, ctx);
                    }
                    // A repeat means the same campaign and pushset pair is in stored history,
                    // which recordNotificationHistory trims to entries newer than 30 days each
                    // time it adds one.
                    if(!MdmNotifications.isDuplicate(data, ctx)) {
                        MdmNotifications.addHistory(data, ctx);
                        // postReceivedReport catches its own errors, so a failed delivery report
                        // does not stop handleData from showing the message.
                        MdmNotifications.reportReceived(data, ctx);
                        MdmNotifications.handleData(data, ctx);
                    }
                } catch(Throwable e) {
                    Logger.logError(e, "mdm-notification", 4);
                } finally {
                    MdmNotifications.setProcessing(false);
                }
            }
        });
    }

    /**
     * The work runs inside ensureTokenRegistered's callback. A null or empty token becomes an
     * unregister. Otherwise the token is saved locally first and then queued as a POST of
     * {"token": value}, so the local copy is updated even when no user exists and nothing is sent.
     */
    public static void sendPushToken(final String token, final Context ctx) {
        ensureTokenRegistered(ctx, new StartListener() {
            @Override
            public void onStart() {
                try {
                    if(token == null || token.isEmpty()) {
                        unregisterPushToken(ctx);
                        return;
                    }
                    MDMPushToken pushToken = new MDMPushToken(token);
                    MdmNotifications.savePushToken(pushToken, ctx);
                    JSONObject json = new JSONObject();
                    json.put("token", token);
                    String body = json.toString();
                    MDMUser user = UserManager.getUser(ctx);
                    if(user != null) {
                        String url = user.getEndpoints().getReportEndpoints().tokenUrl(ctx);
                        // After enqueueing, the broadcast to QueueReceiver prompts the queue to be
                        // processed.
                        QueueHolder.enqueue(url, body, "POST", new Date(), true, ctx);
                        Intent queueService = new Intent(ctx, QueueReceiver.class);
                        Context applicationContext = ctx.getApplicationContext();
                        applicationContext.sendBroadcast(queueService);
                    }
                } catch(Throwable throwable) {
                    Logger.logError(throwable, "mdm-notification", 4);
                }
            }
        });
    }

    /**
     * Does nothing when the user has opted out. Otherwise it starts the token check and also
     * schedules registerPushToken, which runs the same check again from the callback.
     */
    public static void refreshPushToken(final Context ctx) {
        if(!isOptedOut(ctx)) ensureTokenRegistered(ctx, null);
        try {
            // Both checks depend on the opt-out preference.
            if(!isOptedOut(ctx)) {
                ensureTokenRegistered(ctx, new StartListener() {
                    @Override
                    public void onStart() {
                        registerPushToken(ctx, null);
                    }
                });
            }
        } catch(Exception e) {
            Logger.logError(e, "mdm-notification", 4);
        }
    }

    /**
     * Sequence: UserManager.startAsync, then the Firebase instance id task, then the stale-token
     * comparison, then an optional sendPushToken, then listener. Only a success listener is
     * attached, so if the Firebase task fails, listener is never called. Exceptions in either
     * stage are logged and also skip listener.
     */
    public static void ensureTokenRegistered(final Context ctx, final StartListener listener) {
        UserManager.startAsync(ctx, new StartListener() {
            @Override
            public void onStart() {
                try {
                    FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(new OnSuccessListener<InstanceIdResult>() {
                        @Override
                        public void onSuccess(InstanceIdResult instanceIdResult) {
                            try {
                                String token = instanceIdResult.getToken();
                                MDMPushToken pushToken = MdmNotifications.loadPushToken(ctx);
                                // The token is sent again when none is stored, it has expired or it changed.
                                int expiredOrNewToken = pushToken == null || pushToken.getDateTime() == null ? 1 : 0;
                                // Worked example with a configured expiry of 7 days: a token
                                // stored 10 days ago gives stored date + 7, which is 3 days in the
                                // past, so the flag becomes 1 and the token is re-sent. With 30
                                // days the date has not passed, and a re-send happens only if the
                                // Firebase token differs from the stored one.
                                if(expiredOrNewToken == 0) {
                                    Calendar expirationDate = Calendar.getInstance();
                                    expirationDate.setTime(pushToken.getDateTime());
                                    // The expiry length is read from MDMConfig through the
                                    // application context on each check.
                                    int daysToExpirePushTokenForNotification = MDMConfig.getDaysToExpirePushTokenForNotification(ctx.getApplicationContext());
                                    expirationDate.add(Calendar.DAY_OF_MONTH, daysToExpirePushTokenForNotification);
                                    expiredOrNewToken = expirationDate.getTimeInMillis() < new Date().getTime()
                                            || !token.equals(pushToken.getToken()) ? 1 : 0;
                                }
                                // sendPushToken itself re-enters ensureTokenRegistered before
                                // saving and posting, so the new token is stored from that nested
                                // callback.
                                if(expiredOrNewToken != 0) MdmNotifications.sendPushToken(token, ctx);
                                // Runs whether or not the token was re-sent. A null listener lets
                                // callers such as refreshPushToken use the method purely for its
                                // token side effect.
                                if(listener != null) listener.onStart();
                            } catch(Throwable throwable) {
                                Logger.logError(throwable, "mdm-notification", 4);
                            }
                        }
                    });
                } catch(Throwable throwable) {
                    Logger.logError(throwable, "mdm-notification", 4);
                }
            }
        });
    }

    /**
     * Stores an MDMPushToken with an empty string locally, then queues a DELETE with an empty body
     * to the same token endpoint used for registration. Nothing is queued when no user exists.
     */
    public static void unregisterPushToken(final Context ctx) {
        ensureTokenRegistered(ctx, new StartListener() {
            @Override
            public void onStart() {
                try {
                    MDMPushToken pushToken = new MDMPushToken("");
                    MdmNotifications.savePushToken(pushToken, ctx);
                    MDMUser user = UserManager.getUser(ctx);
                    if(user != null) {
                        String url = user.getEndpoints().getReportEndpoints().tokenUrl(ctx);
                        QueueHolder.enqueue(url, "", "DELETE", new Date(), true, ctx);
                        Intent queueService = new Intent(ctx, QueueReceiver.class);
                        Context applicationContext = ctx.getApplicationContext();
                        applicationContext.sendBroadcast(queueService);
                    }
                } catch(Throwable throwable) {
                    Logger.logError(throwable, "mdm-notification", 4);
                }
            }
        });
    }

    /**
     * This wrapper and the ones after it, down to sendOpenReport, each forward to a single helper
     * below and add no logic of their own.
     */
    public static void addHistory(MDMData data, Context ctx) {
        recordNotificationHistory(data, ctx);
    }

    public static void handleData(MDMData data, Context ctx) {
        showNotification(data, ctx);
    }

    public static boolean isDuplicate(MDMData data, Context ctx) {
        return wasAlreadyShown(data, ctx);
    }

    public static MDMPushToken loadPushToken(Context ctx) {
        return getPushToken(ctx);
    }

    public static void savePushToken(MDMPushToken pushToken, Context ctx) {
        storePushToken(pushToken, ctx);
    }

    public static void reportReceived(MDMData data, Context ctx) {
        postReceivedReport(data, ctx);
    }

    public static void registerPushToken(Context ctx, StartListener postRegistrationCallback) {
        ensureTokenRegistered(ctx, postRegistrationCallback);
    }

    public static void sendInteractReport(MDMData data, String interactItemId, Context ctx) {
        postInteractReport(data, interactItemId, ctx);
    }

    public static void sendOpenReport(MDMData data, String interactItemId, Context ctx) {
        postOpenReport(data, interactItemId, ctx);
    }

    /**
     * Prunes and appends in one pass. Records older than 30 days are dropped; because the
     * comparison is strict, a record exactly at the cutoff is dropped too. Example: stored entries
     * 5 and 40 days old plus the new message leave two entries, the 5-day one and the new one. The
     * whole array is then rewritten.
     */
    public static void recordNotificationHistory(MDMData data, Context ctx) {
        MDMNotificationHistory[] notificationHistory = getNotificationHistory(ctx);
        Calendar lastMonthDate = Calendar.getInstance();
        lastMonthDate.add(Calendar.DAY_OF_MONTH, -30);
        long oneMonthAgoTimestamp = lastMonthDate.getTimeInMillis();
        List<MDMNotificationHistory> updatedHistoryEntries = new ArrayList<MDMNotificationHistory>();
        for(MDMNotificationHistory historyRecord : notificationHistory) {
            if(historyRecord.getDateTime().getTime() > oneMonthAgoTimestamp) {
                updatedHistoryEntries.add(historyRecord);
            }
        }
        MDMNotificationHistory newRecord = new MDMNotificationHistory(data.getCampaign(), data.getPushset());
        updatedHistoryEntries.add(newRecord);
        MDMNotificationHistory[] updatedHistory = updatedHistoryEntries.toArray(new MDMNotificationHistory[0]);
        saveNotificationHistory(updatedHistory, ctx);
    }

    /**
     * The body has campaign, pushset and the message's dateTime formatted by
     * Util.createDateFormat. It is sent only when a user exists, because the deliver URL comes
     * from that user's endpoints. Errors are logged and not thrown, so the caller continues.
     */
    public static void postReceivedReport(MDMData data, Context ctx) {
        JSONObject body = new JSONObject();
        try {
            SimpleDateFormat dateFormat = Util.createDateFormat();
            body.put("campaign", data.getCampaign());
            body.put("pushset", data.getPushset());
            body.put("dateTime", dateFormat.format(data.getDateTime()));
            MDMUser user = UserManager.getUser(ctx);
            if(user != null) {
                String url = user.getEndpoints().getReportEndpoints().deliverUrl(ctx);
                queueReport(body.toString(), url, ctx);
            }
        } catch(Throwable throwable) {
            Logger.logError(throwable, "mdm-notification", 4);
        }
    }

    /**
     * Builds the same body as the delivery report and adds "itemId" only when interactItemId is
     * non-null. It differs from postOpenReport only in using interactionUrl.
     */
    public static void postInteractReport(MDMData data, String interactItemId, Context ctx) {
        JSONObject body = new JSONObject();
        try {
            SimpleDateFormat dateFormat = Util.createDateFormat();
            body.put("campaign", data.getCampaign());
            body.put("pushset", data.getPushset());
            body.put("dateTime", dateFormat.format(data.getDateTime()));
            if(interactItemId != null) body.put("itemId", interactItemId);
            MDMUser user = UserManager.getUser(ctx);
            if(user != null) {
                String url = user.getEndpoints().getReportEndpoints().interactionUrl(ctx);
                queueReport(body.toString(), url, ctx);
            }
        } catch(Throwable throwable) {
            Logger.logError(throwable, "mdm-notification", 4);
        }
    }

    /**
     * Identical to postInteractReport except that it targets openUrl, so changes to the body
     * format should be made in both.
     */
    public static void postOpenReport(MDMData data, String interactItemId, Context ctx) {
        JSONObject body = new JSONObject();
        try {
            SimpleDateFormat dateFormat = Util.createDateFormat();
            body.put("campaign", data.getCampaign());
            body.put("pushset", data.getPushset());
            body.put("dateTime", dateFormat.format(data.getDateTime()));
            if(interactItemId != null) body.put("itemId", interactItemId);
            MDMUser user = UserManager.getUser(ctx);
            if(user != null) {
                String url = user.getEndpoints().getReportEndpoints().openUrl(ctx);
                queueReport(body.toString(), url, ctx);
            }
        } catch(Throwable throwable) {
            Logger.logError(throwable, "mdm-notification", 4);
        }
    }

    /**
     * Unparsable stored text yields an empty history. Entries that fail to convert are logged and
     * skipped one at a time, so one bad record does not drop the rest.
     */
    public static MDMNotificationHistory[] getNotificationHistory(Context ctx) {
        String jsonString = FileStore.readJson(ctx.getApplicationContext(), MDMNotificationHistory[].class);
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException exc) {
            jsonArray = new JSONArray();
        }
        List<MDMNotificationHistory> notificationHistoryList = new ArrayList<MDMNotificationHistory>();
        for(int i = 0; i < jsonArray.length(); i++) {
            try {
                JSONObject json = jsonArray.getJSONObject(i);
                notificationHistoryList.add(new MDMNotificationHistory(json));
            } catch (Throwable throwable) {
                Logger.logError(throwable, "mdm-notification", 4);
            }
        }
        return notificationHistoryList.toArray(new MDMNotificationHistory[0]);
    }

    /**
     * Returns null for empty or unparsable storage. ensureTokenRegistered treats null as a reason
     * to send the current token.
     */
    public static MDMPushToken getPushToken(Context ctx) {
        String jsonString = FileStore.readJson(ctx.getApplicationContext(), MDMPushToken.class);
        if(jsonString.isEmpty()) return null;
        JSONObject json;
        try {
            json = new JSONObject(jsonString);
        } catch (JSONException exc) {
            return null;
        }
        return new MDMPushToken(json);
    }

    /**
     * Both campaign and pushset must match. For example, the same campaign with a different
     * pushset is not a repeat and is shown. The scan is linear over the stored history.
     */
    public static boolean wasAlreadyShown(MDMData data, Context ctx) {
        MDMNotificationHistory[] history = getNotificationHistory(ctx);
        for(MDMNotificationHistory historyRecord : history) {
            if(historyRecord.getCampaign().equals(data.getCampaign())
                    && historyRecord.getPushset().equals(data.getPushset())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sends the body directly on a new thread and also enqueues it with the queue flag set to
     * false, then broadcasts to QueueReceiver. The direct attempt's outcome is not checked here.
     */
    public static void queueReport(final String body, final String url, final Context ctx) {
        try {
            Thread thread = new Thread() {
                public void run() {
                    NetworkClient.httpPost(body, url, "POST", ctx);
                }
            };
            thread.start();
            QueueHolder.enqueue(url, body, "POST", new Date(), false, ctx);
            Intent queueService = new Intent(ctx, QueueReceiver.class);
            Context applicationContext = ctx.getApplicationContext();
            applicationContext.sendBroadcast(queueService);
        } catch(Throwable throwable) {
            Throwable t = new Throwable("Could not save push report in queue.", throwable);
            Logger.logError(t, "mdm-notification", 4);
        }
    }

    /**
     * Overwrites the whole stored history with the given array, so callers must pass the full list
     * they want kept.
     */
    public static void saveNotificationHistory(MDMNotificationHistory[] history, Context ctx) {
        JSONArray jsonArray = new JSONArray();
        for(MDMNotificationHistory historyRecord : history) {
            jsonArray.put(historyRecord.toJson());
        }
        FileStore.saveJson(ctx.getApplicationContext(), jsonArray.toString(), MDMNotificationHistory[].class);
    }

    /**
     * Replaces any previously stored token, including the empty token written by
     * unregisterPushToken.
     */
    public static void storePushToken(MDMPushToken pushToken, Context ctx) {
        FileStore.saveJson(ctx.getApplicationContext(), pushToken.toJson().toString(), MDMPushToken.class);
    }

    /**
     * Displays only when a user with a non-null euid exists. In the foreground, the message counts
     * as opened at once; a survey in-app item is shown, otherwise a web view is broadcast to
     * MDMNotificationReceiver, and if neither applies nothing is shown. In the background, a
     * system notification is built.
     */
    public static void showNotification(final MDMData data, final Context ctx) {
        try {
            MDMUser user = UserManager.getUser(ctx);
            if(user != null && user.getEuid() != null) {
                if(isAppInForeground(ctx)) {
                    // onOpen runs on its own thread, so the open report and the inbox read-mark
                    // proceed in parallel with the display below.
                    MdmNotifications.onOpen(data, null, ctx);
                    MDMContent content = data.getContent();
                    if(data.hasFeature(MDMData.Feature.INAPP) && content != null && content.getSurvey() != null) {
                        MDMInAppItem inAppItem = InAppManager.findItemById(data.getId(), ctx);
                        // The in-app item was saved earlier in handleReceivedMessage;
                        // showItemIfReady receives whatever findItemById returns, including null.
                        InAppManager.showItemIfReady(inAppItem);
                    } else if(content != null && content.getWebView() != null) {
                        Intent intent = new Intent(ctx, MDMNotificationReceiver.class);
                        Bundle extras = new Bundle();
                        extras.putSerializable("webview_intent_key", content.getWebView());
                        // The inbox flag lets the receiver tell web views that come from inbox
                        // messages, and it is read back by isInboxIntent.
                        extras.putBoolean("is_inbox_intent_key", data.hasFeature(MDMData.Feature.INBOX));
                        intent.putExtras(extras);
                        Context applicationContext = ctx.getApplicationContext();
                        applicationContext.sendBroadcast(intent);
                    }
                } else {
                    // Background display needs the PUSH feature or no features at all. For
                    // example, features [INBOX] alone show nothing here, while null or [] show a
                    // notification.
                    if(data.hasFeature(MDMData.Feature.PUSH)
                            || (data.getFeatures() == null || data.getFeatures().length == 0)) {
                        // A non-empty gallery hands the whole display to CarouselNotification;
                        // otherwise a plain big-text notification is built.
                        if(data.getContent() != null
                                && data.getContent().getGallery() != null
                                && data.getContent().getGallery().length > 0) {
                            CarouselNotification carouselNotification = new CarouselNotification();
                            carouselNotification.show(data, ctx);
                        } else {
                            // Built on a new thread so that the large icon download runs off the
                            // caller's thread.
                            Thread thread = new Thread() {
                                public void run() {
                                    // A fresh id per notification makes each message a separate
                                    // entry instead of replacing the previous one.
                                    int notificationId = NotificationIdGenerator.nextId();
                                    // The channel id here must match the id of the channel created
                                    // below on Android 8 and later, or the notification is not
                                    // shown there.
                                    NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(ctx, "handsMDM");
                                    notificationBuilder.setSmallIcon(Drawable2.ic_notification_small);
                                    notificationBuilder.setAutoCancel(true);
                                    notificationBuilder.setContentTitle(data.getTitle());
                                    notificationBuilder.setContentText(data.getBody());
                                    NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                                    bigTextStyle.bigText(data.getBody());
                                    notificationBuilder.setStyle(bigTextStyle);
                                    // A failed icon download is logged and the notification is
                                    // still posted without a large icon.
                                    if(data.getIconLarge() != null) {
                                        try {
                                            Bitmap largeIcon = CarouselImages.downloadLargeIcon(
                                                    ctx, data.getIconLarge(), data.getId());
                                            notificationBuilder.setLargeIcon(largeIcon);
                                        } catch(Throwable throwable) {
                                            Logger.logError(throwable, "mdm-notification", 4);
                                        }
                                    }
                                    Intent intent = new Intent(ctx, MDMNotificationReceiver.class);
                                    intent.putExtra("data_intent_key", data);
                                    // The request code comes from the current time truncated to
                                    // int, so each tap intent is normally distinct.
                                    // FLAG_UPDATE_CURRENT replaces the extras if two codes ever
                                    // collide.
                                    PendingIntent contentIntent = PendingIntent.getBroadcast(
                                            ctx, (int)System.currentTimeMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
                                    notificationBuilder.setContentIntent(contentIntent);
                                    NotificationManager manager = (NotificationManager) ctx.getApplicationContext()
                                            .getSystemService(Context.NOTIFICATION_SERVICE);
                                    if(manager != null) {
                                        // Channels are required from API 26. Recreating an
                                        // existing channel with the same values has no effect, so
                                        // calling this on every notification is harmless.
                                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            NotificationChannel channel = new NotificationChannel("handsMDM", "Hands MDM",
                                                    NotificationManager.IMPORTANCE_DEFAULT);
                                            manager.createNotificationChannel(channel);
                                        }
                                        manager.notify(notificationId, notificationBuilder.build());
                                    }
                                }
                            };
                            thread.start();
                        }
                    }
                }
            }
        } catch(Throwable throwable) {
            Logger.logError(throwable, "mdm-notification", 4);
        }
    }

}
