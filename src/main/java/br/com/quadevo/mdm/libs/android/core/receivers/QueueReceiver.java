/*
 * Drains the stored request queue when its broadcast arrives. onReceive starts a background thread
 * unless a pass is already running, and that thread sends each eligible item through
 * NetworkClient, then stores the queue without the items that went out. Priority items go at once,
 * and other items go on Wi-Fi or once their date plus the configured non-Wi-Fi delay has passed.
 * If anything was sent, another pass follows straight away; otherwise an exact alarm aimed back at
 * this receiver is set for the earliest retry time. The static running flag is shared by every
 * instance and is cleared on each exit path of the worker.
 */
package br.com.quadevo.mdm.libs.android.core.receivers;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.models.MDMQueue;
import br.com.quadevo.mdm.libs.android.core.models.MDMQueueData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.mdm.queue.Logger;
import app.mdm.queue.QueueHolder;
import app.mdm.queue.UserManager;
import app.mdm.network.NetworkClient;

public class QueueReceiver extends BroadcastReceiver {
    public Context context;
    /**
     * Static, so a single flag covers every receiver instance and every pass.
     */
    public static Boolean running = false;

    public final Context getAppContext() {
        // Valid only after onReceive has stored the context.
        return context.getApplicationContext();
    }

    public final void processQueue() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // Without a user, the pass ends without changing the queue or setting an
                    // alarm.
                    if (UserManager.getUser(getAppContext()) == null) {
                        running = false;
                        return;
                    }
                    Date nextPossibleSend = null;
                    List<MDMQueueData> sentQueueItems = new ArrayList<>();
                    MDMQueue queue = QueueHolder.getQueue(getAppContext());
                    if (queue != null) {
                        boolean isWifiConnected = isWifiConnected(getAppContext());
                        for (MDMQueueData q : queue.getData()) {
                            boolean isValidDate;
                            Calendar cal = Calendar.getInstance();
                            // For priority items this stays as the retry time: with 5 minutes
                            // configured, a failed send at 10:00 schedules the next try for 10:05.
                            cal.add(Calendar.MINUTE, MDMConfig.getMinutesBeforeRetryQueue(getAppContext()));

                            if (q.isPriority()) {
                                isValidDate = true;
                            } else {
                                // Normal items replace the retry time with the item's own date
                                // plus the non-Wi-Fi hours. For example, an item dated 09:00 with
                                // 2 hours configured becomes eligible off Wi-Fi at 11:00.
                                cal.setTime(q.getDate());
                                cal.add(Calendar.HOUR_OF_DAY, MDMConfig.getHoursBeforeSendQueueNonWifi(getAppContext()));
                                isValidDate = isWifiConnected;
                            }

                            // The time check decides only for non-priority items when Wi-Fi is
                            // off.
                            if (isValidDate || cal.getTime().compareTo(new Date()) <= 0) {
                                isValidDate = true;
                            }

                            if (isValidDate) {
                                // A failed send keeps the item in the queue and counts its retry
                                // time toward the alarm.
                                if (sendQueueData(q)) {
                                    sentQueueItems.add(q);
                                } else if (nextPossibleSend == null || cal.getTime().before(nextPossibleSend)) {
                                    // The earliest retry time among unsent items sets the alarm
                                    // time.
                                    nextPossibleSend = cal.getTime();
                                }
                            } else if (nextPossibleSend == null || cal.getTime().before(nextPossibleSend)) {
                                // An item that is not yet eligible contributes the time at which
                                // it becomes eligible.
                                nextPossibleSend = cal.getTime();
                            }
                        }
                    }
                    MDMQueue updatedQueue = new MDMQueue();
                    // The result is rebuilt from a second read of the stored queue, keeping every
                    // item whose id is not among the sent ones. addData re-sorts the kept items by
                    // date.
                    MDMQueue actualQueue = QueueHolder.getQueue(getAppContext());
                    if (actualQueue == null) {
                        running = false;
                        return;
                    }
                    // Set when at least one sent item was removed from the stored queue
                    boolean anySent = false;
                    for (MDMQueueData qd : actualQueue.getData()) {
                        boolean isInListSent = false;
                        for (MDMQueueData qdSent : sentQueueItems) {
                            // A sent item with a null id throws here, and the catch below clears
                            // the running flag.
                            if (qdSent.getId().equals(qd.getId())) {
                                anySent = true;
                                isInListSent = true;
                                break;
                            }
                        }
                        if (!isInListSent) {
                            updatedQueue.addData(qd);
                        }
                    }
                    QueueHolder.setQueue(updatedQueue, getAppContext());
                    // anySent is true only if a sent id was still in the stored queue, so if none
                    // of them remain, no extra pass starts.
                    if (anySent) {
                        // The follow-up pass clears the flag when it ends.
                        processQueue();
                        return;
                    } else if (nextPossibleSend != null) {
                        scheduleAlarm(nextPossibleSend);
                    }
                    running = false;
                } catch (Exception e) {
                    running = false;
                    Logger.logError(e, "mdm-core", 4);
                }
            }
        }.start();
    }

    public final void scheduleAlarm(Date nextTry) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nextTry);
            Intent intent = new Intent(getAppContext(), QueueReceiver.class);
            // The request code is the trigger time in milliseconds cast to int, so alarms for
            // different times get separate PendingIntents. An alarm for the same time is updated
            // through FLAG_UPDATE_CURRENT.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(getAppContext(),
                    (int) calendar.getTimeInMillis(), intent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) getAppContext().getSystemService(Context.ALARM_SERVICE);
            // From KitKat on, set may be deferred, so setExact keeps the requested time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
            }
        } catch (Exception e) {
            Logger.logError(e, "mdm-core", 4);
        }
    }

    public final boolean sendQueueData(MDMQueueData data) {
        // Any non-null response counts as a successful send.
        String responseData = NetworkClient.httpPost(data.getJson(), data.getUrl(), data.getMethod(), getAppContext());
        return (responseData != null);
    }

    @SuppressLint("MissingPermission")
    public static boolean isWifiConnected(Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service counts as no Wi-Fi.
        if (connectivityManager != null) {
            final NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            // Only a connected Wi-Fi network counts; mobile data gives false.
            return wifiInfo != null && wifiInfo.isConnected();
        }
        return false;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // onReceive runs on the main thread, so the check and set of the flag happen there, and
        // the worker thread clears the flag when it finishes.
        this.context = context;
        if (!running) {
            running = true;
            processQueue();
        }
    }
}
