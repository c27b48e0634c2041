/*
 * Keeps a locally stored list of launchable apps with their install, update and removal dates, and
 * reports it to a server. startAppBehaviorTask is the gate for all of this work: it runs one
 * background pass at a time, which may call the initialize endpoint and then calls each queued
 * StartListener. As a result, refreshInstalledApps, the package receiver's batch handling and
 * sendAppsToServer all run inside such a pass. The running flag, the listener queue and the
 * pending package intents are static state shared by all callers and guarded by the class lock.
 * The model is read from and written to FileStore as JSON on each step, not cached in memory.
 */
package app.mdm.appbehavior;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import br.com.quadevo.mdm.libs.android.appbehavior.models.MDMApp;
import br.com.quadevo.mdm.libs.android.appbehavior.models.MDMInstalledApps;
import br.com.quadevo.mdm.libs.android.appbehavior.receivers.MDMAppBehaviorReceiver;
import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.mdm.network.NetworkClient;
import app.mdm.queue.Logger;
import app.mdm.queue.StartListener;
import app.mdm.queue.UserManager;
import app.mdm.storage.FileStore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All members are static and the class holds no instance state.
 */
public final class AppBehaviorManager {
    /**
     * Set and cleared under the class lock by startAppBehaviorTask; while it is true, new callers
     * only queue their listener.
     */
    public static Boolean running = false;
    /**
     * Listeners waiting for the current or next pass; entries are appended at the end and removed
     * from the front in notified batches, so their order matters.
     */
    public static List<StartListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Package broadcasts not yet handled; the entry added to an empty list starts processing, and
     * the handler removes only the batch it took.
     */
    public static List<Intent> pendingIntents = new CopyOnWriteArrayList<>();

    /**
     * Queues listener and, unless a pass is already running, starts one on a new thread once
     * UserManager.startAsync calls back. A listener added while a pass runs is picked up by that
     * pass's loop after the current batch. Errors inside the pass are logged, never thrown to the
     * caller.
     */
    public static void startAppBehaviorTask(final Context context, final StartListener listener){
        UserManager.startAsync(context, new StartListener() {
            @Override
            public void onStart() {
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            synchronized (AppBehaviorManager.class) {
                                getListeners().add(listener);
                                // Adding before the check means a concurrent caller's listener is
                                // served by the pass already in progress.
                                if(isRunning()) return;
                                setRunning(true);
                            }

                            // When nothing is stored yet, an empty model is used, so the timing
                            // check below treats it as never started.
                            MDMInstalledApps installedApps = getInstalledApps(context);
                            if (installedApps == null) {
                                installedApps = new MDMInstalledApps();
                            }
                            boolean isRequest = false;
                            // Initialize is requested when it never ran or when the configured
                            // hours have passed since dateStart; e.g. with 24 hours and dateStart
                            // yesterday 09:00 the deadline is today 09:00, so a pass at 10:00
                            // requests again and one at 08:00 does not.
                            if (installedApps.getDateStart() == null) isRequest = true;
                            else {
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(installedApps.getDateStart());
                                cal.add(Calendar.HOUR_OF_DAY, MDMConfig.getHoursToCallStartAppbehavior(context.getApplicationContext()));
                                if (cal.getTimeInMillis() < new Date().getTime()) {
                                    isRequest = true;
                                }
                            }

                            if (isRequest) {
                                MDMUser user = UserManager.getUser(context);
                                // Without a user nothing is requested and dateStart stays
                                // unchanged, so the next pass tries again.
                                if(user != null) {
                                    String response = NetworkClient.httpPost("", user.getEndpoints().getAppEndpoints().initializeUrl(context), "POST", context);
                                    if (response != null) {
                                        // Any non-null response counts as started; a failed call
                                        // stores started=false, which turns off uploads and
                                        // package handling until a later initialize succeeds.
                                        installedApps.setStarted(true);
                                    } else {
                                        installedApps.setStarted(false);
                                    }
                                    installedApps.setDateStart(new Date());
                                }
                            }
                            // Saved on every pass, so the first pass also creates the stored model
                            // that the other methods need before they do anything.
                            saveInstalledApps(installedApps, context);

                            // Snapshot taken before calling out, because listeners may append new
                            // ones to the live list while they run.
                            List<StartListener> notified = new ArrayList<StartListener>(getListeners());
                            while (true) {
                                for (StartListener auxListener : notified) {
                                    if (auxListener != null) auxListener.onStart();
                                }
                                // The notified listeners are removed after notifying, so each
                                // queued listener runs once and listeners queued meanwhile run next.
                                synchronized (AppBehaviorManager.class) {
                                    // Clearing the first notified.size() entries is correct
                                    // because this class only ever appends new listeners after
                                    // them.
                                    getListeners().subList(0, notified.size()).clear();
                                    notified = new ArrayList<StartListener>(getListeners());
                                    if (notified.isEmpty()) {
                                        // Clearing the flag in the same lock as the emptiness
                                        // check means a caller that queues a listener afterwards
                                        // sees running=false and starts its own pass.
                                        setRunning(false);
                                        break;
                                    }
                                }
                            }
                        } catch (Throwable e) {
                            // Clears the flag so a later call can run again. Queued listeners are
                            // not notified on failure, and the pending package intents are dropped
                            // so that the next package broadcast starts a run.
                            synchronized (AppBehaviorManager.class) { setRunning(false); getPendingIntents().clear(); }
                            Logger.logError(new Throwable("Could not start MDMAppBehavior.", e), "mdm-appbehavior", 4);
                        }
                    }
                };
                t.start();
            }
        });
    }

    /**
     * Uploads the whole app list when the model is started and the last sync is missing or older
     * than the configured days. The age test is the same for every app, so either all apps are
     * added or none: with 7 days and a sync 10 days ago all are sent; with a sync 2 days ago
     * nothing is sent.
     */
    public static void sendAppsToServer(Context context){
        MDMInstalledApps installedApps = loadInstalledApps(context);
        if (installedApps != null && installedApps.getStarted()) {
            JSONArray jsonArray = new JSONArray();
            for (MDMApp app: installedApps.getApps()) {
                Calendar calLimit = Calendar.getInstance();
                calLimit.setTime(new Date());
                calLimit.add(Calendar.DAY_OF_MONTH, MDMConfig.getDaysToSendAppbehavior(context.getApplicationContext()) * -1);
                if (installedApps.getDateSync() == null || installedApps.getDateSync().getTime() < calLimit.getTimeInMillis()) {
                    jsonArray.put(app.toJson());
                }
            }
            if (jsonArray.length() > 0) {
                String method = "PUT";
                // POST is used for the first upload and PUT for every later one.
                if (installedApps.getDateSync() ==  null) method = "POST";
                MDMUser user = UserManager.getUser(context);
                if(user != null) {
                    String response = NetworkClient.httpPost(jsonArray.toString(), user.getEndpoints().getAppEndpoints().installedUrl(context), method, context);
                    if (response != null) {
                        // The model is loaded again instead of reusing installedApps, and only
                        // dateSync is stamped on that reloaded copy before it is written.
                        MDMInstalledApps installedApps2 = loadInstalledApps(context);
                        if (installedApps2 != null) {
                            installedApps2.setDateSync(new Date());
                            writeInstalledApps(installedApps2, context);
                            // Each successful upload arms an alarm for the next one; a failed
                            // upload schedules nothing.
                            scheduleSync(context);
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the stored model, passes app to setApp and writes the model back; does nothing if no
     * model has been stored yet.
     */
    public static void updateApp(MDMApp app, Context context){
        MDMInstalledApps installedAppsModel = loadInstalledApps(context);
        if(installedAppsModel != null){
            installedAppsModel.setApp(app);
            writeInstalledApps(installedAppsModel,context);
        }
    }

    /**
     * Starts a pass only when the stored permission flag is set; its listener refreshes the app
     * list and registers the package receiver each time it runs.
     */
    public static void startIfPermitted(final Context context){
        try {
            if(isPermissionGranted(context)) {
                startAppBehaviorTask(context, new StartListener() {
                    @Override
                    public void onStart() {
                        refreshInstalledApps(context);
                        startPackageMonitoring(context);
                    }
                });
            }
        }catch (Exception e){
            Logger.logError(e, "mdm-appbehavior", 4);
        }
    }

    public static void refreshInstalledApps(Context context){
        mergeInstalledApps(context);
    }

    public static void startPackageMonitoring(Context context){
        registerPackageReceiver(context);
    }

    public static void startAppBehavior(final Context context, final StartListener listener) {
        startAppBehaviorTask(context, listener);
    }

    /**
     * Raw-typed accessors over the shared static lists; callers change the live lists through
     * them, not copies.
     */
    public static List getListeners() {
        return listeners;
    }

    public static List setListeners(List listeners) {
        AppBehaviorManager.listeners = listeners;
        return listeners;
    }

    /**
     * Read under the class lock by startAppBehaviorTask.
     */
    public static Boolean isRunning() {
        return running;
    }

    public static Boolean setRunning(Boolean running) {
        AppBehaviorManager.running = running;
        return running;
    }

    public static MDMInstalledApps getInstalledApps(Context context) {
        return loadInstalledApps(context);
    }

    public static void saveInstalledApps(MDMInstalledApps installedApps, Context context) {
        writeInstalledApps(installedApps, context);
    }

    public static List getPendingIntents() {
        return pendingIntents;
    }

    public static List setPendingIntents(List pendingIntents) {
        AppBehaviorManager.pendingIntents = pendingIntents;
        return pendingIntents;
    }

    /**
     * Called by the package receiver for added or replaced packages that carry a non-zero uid.
     */
    public static void onUidChanged(Context context, int uid) {
        updateAppByUid(context, uid);
    }

    public static void onPackageRemoved(Context context, String packageName) {
        markAppUninstalled(context, packageName);
    }

    public static void sendInstalledApps(Context context) {
        sendAppsToServer(context);
    }

    /**
     * Rebuilds the stored app list from the launchable apps found now, writes it, and uploads it
     * if the model is started. Errors are logged rather than thrown.
     */
    public static void mergeInstalledApps(Context context){
        try {
            MDMInstalledApps installedAppsModel = loadInstalledApps(context);
            if(installedAppsModel != null){
                List<MDMApp> apps = queryLaunchableApps(context);
                // Apps that have vanished are kept only after a first successful sync; before that
                // they are dropped from the list.
                if(installedAppsModel.getDateSync() != null){
                    // Keep previously known apps that are no longer installed, marked as uninstalled
                    for(MDMApp installed: installedAppsModel.getApps()) {
                        boolean contains = false;
                        for (MDMApp app : apps) {
                            if (installed.getPackageName().equals(app.getPackageName())) {
                                contains = true;
                            }
                        }
                        if (!contains) {
                            // The first removal date is kept, so repeated merges do not move it
                            // forward.
                            if (installed.getUninstall() == null) {
                                installed.setUninstall(new Date());
                            }
                            apps.add(installed);
                        }
                    }
                }
                // Replaces the stored list wholesale; entries for apps still installed come from
                // the fresh query, not from the stored entries.
                installedAppsModel.setApps(apps.toArray(new MDMApp[0]));
                writeInstalledApps(installedAppsModel, context);
                if(installedAppsModel.getStarted()) sendAppsToServer(context);
            }
        }catch (Exception e) {
            Logger.logError(e, "mdm-appbehavior", 4);
        }
    }

    /**
     * installerSource is true when the PackageManager reports a non-empty installer package name;
     * the size is the byte length of the file at publicSourceDir, which File.length reports as 0
     * if that file does not exist.
     */
    public static MDMApp createMdmApp(Context context, PackageInfo pkgInfo){
        ApplicationInfo appInfo = pkgInfo.applicationInfo;
        Boolean installerSource = !TextUtils.isEmpty(context.getApplicationContext().getPackageManager().getInstallerPackageName(pkgInfo.packageName));
        MDMApp app = new MDMApp(appInfo.packageName, pkgInfo.versionName, pkgInfo.versionCode, new Date(pkgInfo.firstInstallTime), new Date(pkgInfo.lastUpdateTime), installerSource.booleanValue(), new File(appInfo.publicSourceDir).length());
        return app;
    }

    /**
     * Lists apps that have a launcher activity and a launch intent; one entry is added per
     * resolved launcher activity, and a package whose info fails to load is logged and skipped.
     */
    public static List<MDMApp> queryLaunchableApps(Context context)
    {
        PackageManager pm = context.getPackageManager();
        List<MDMApp> apps = new ArrayList<MDMApp>();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo resolveInfo : pm.queryIntentActivities(intent, 0)){
            if(context.getPackageManager().getLaunchIntentForPackage(resolveInfo.activityInfo.packageName) != null) {
                try {
                    PackageInfo pkgInfo = pm.getPackageInfo(resolveInfo.activityInfo.packageName, 0);
                    apps.add(createMdmApp(context, pkgInfo));
                } catch (Throwable e) {
                    Logger.logError(e, "mdm-appbehavior", 4);
                }
            }
        }
        return apps;
    }

    /**
     * Returns null when nothing is stored; unparsable JSON is printed and replaced by an empty
     * JSONObject, so a model is still built from it.
     */
    public static MDMInstalledApps loadInstalledApps(Context context){
        String json = FileStore.readJson(context.getApplicationContext(), MDMInstalledApps.class);
        if(json.isEmpty()) return null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new MDMInstalledApps(jsonObject);
    }

    /**
     * Refreshes the stored entry for the package behind uid; when no package info is found, null
     * is passed on to updateApp.
     */
    public static void updateAppByUid(Context context,int uid){
        PackageInfo info = getPackageInfoForUid(context.getApplicationContext(), uid);
        MDMApp app = null;
        if(info != null) {
            app = createMdmApp(context, info);
        }
        updateApp(app, context);
    }

    /**
     * Looks up the name the PackageManager holds for the uid; if no package of that name exists,
     * the exception is printed and null is returned.
     */
    public static PackageInfo getPackageInfoForUid(Context context, int uid) {
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        String nameForUid = packageManager.getNameForUid(uid);
        PackageInfo packageInfo = null;
        try {
            packageInfo = packageManager.getPackageInfo(nameForUid, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * Stamps the removal date on the first stored entry with that package name and persists it
     * through updateApp, which loads the model again before writing; an unknown name changes
     * nothing.
     */
    public static void markAppUninstalled(Context context, String packageName){
        MDMInstalledApps model = loadInstalledApps(context);
        if(model != null){
            for (MDMApp app: model.getApps()) {
                if(app.getPackageName().equals(packageName)){
                    app.setUninstall(new Date());
                    updateApp(app,context);
                    break;
                }
            }
        }
    }

    /**
     * Reads the grant from private preferences (mode 0); a missing value and a read error both
     * yield false.
     */
    public static boolean isPermissionGranted(Context context){
        boolean result = false;
        try {
            result = context.getSharedPreferences("MDMAppBehaviorPrefs", 0).getBoolean("MDMAppBehaviorPermission", false);
        } catch (Exception e) {
            Logger.logError(e, "mdm-appbehavior", 4);
        }
        return result;
    }

    /**
     * Registers a new receiver on the application context for package added, replaced and removed
     * broadcasts; each call adds another registration.
     */
    public static void registerPackageReceiver(Context context){
        final IntentFilter packagesFilter = new IntentFilter();
        packagesFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        packagesFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
        packagesFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        packagesFilter.addDataScheme("package");
        context.getApplicationContext().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {
                // Intents are queued; only the first one triggers processing of the whole batch
                // The first queued intent starts processing. Intents that arrive before the batch
                // finishes are only queued and are handled by that same run.
                synchronized (AppBehaviorManager.class) {
                    getPendingIntents().add(intent);
                    if (getPendingIntents().size() > 1) {
                        return;
                    }
                }
                startAppBehavior(context, new StartListener() {
                    @Override
                    public void onStart() {
                        MDMInstalledApps installedAppsModel = getInstalledApps(context);
                        // The batch is a snapshot, so intents added while it is being handled stay
                        // in the list for the follow-up pass.
                        List<Intent> batch = new ArrayList<Intent>(getPendingIntents());
                        if (installedAppsModel != null && installedAppsModel.getStarted()) {
                            for (Intent aux : batch) {
                                if (Intent.ACTION_PACKAGE_ADDED.equals(aux.getAction()) || Intent.ACTION_PACKAGE_REPLACED.equals(aux.getAction())) {
                                    // 0 is the default when EXTRA_UID is absent and is treated as
                                    // missing.
                                    int uid = aux.getIntExtra(Intent.EXTRA_UID, 0);
                                    if(uid != 0)
                                        onUidChanged(context, uid);
                                } else if (Intent.ACTION_PACKAGE_REMOVED.equals(aux.getAction())) {
                                    String packageName = aux.getDataString();
                                    if (packageName != null) {
                                        // The data string has the form package:com.example.app, so
                                        // removing the scheme prefix leaves the package name.
                                        packageName = packageName.replace("package:", "");
                                        onPackageRemoved(context, packageName);
                                    }
                                }
                            }
                            // Uploads once per batch, after all of its intents have been applied.
                            sendInstalledApps(context);
                        }
                        // The handled intents are removed even when the model is missing or not
                        // started, so those intents are dropped.
                        boolean more;
                        synchronized (AppBehaviorManager.class) {
                            // Only the snapshot's entries are removed; intents that arrived
                            // meanwhile were appended after them.
                            getPendingIntents().subList(0, batch.size()).clear();
                            more = !getPendingIntents().isEmpty();
                        }
                        // Requeues this same listener. Depending on when UserManager.startAsync
                        // calls back, either the running pass picks it up or it starts a new pass,
                        // and either way the remaining intents get handled.
                        if (more) startAppBehavior(context, this);
                    }
                });
            }
        }, packagesFilter);
    }

    /**
     * Arms a wake-up alarm that broadcasts to MDMAppBehaviorReceiver the configured number of days
     * from now. The request code is the trigger time in milliseconds cast to int, and
     * FLAG_UPDATE_CURRENT updates a matching existing PendingIntent.
     */
    public static void scheduleSync(Context context) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.add(Calendar.DAY_OF_MONTH, MDMConfig.getDaysToSendAppbehavior(context.getApplicationContext()));
            Intent it = new Intent(context.getApplicationContext(), MDMAppBehaviorReceiver.class);
            PendingIntent pd = PendingIntent.getBroadcast(context.getApplicationContext(), (int) calendar.getTimeInMillis(), it, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmMgr = (AlarmManager) context.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
            // From KITKAT on, set is inexact, so setExact is used there to fire at the computed
            // time.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                alarmMgr.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pd);
            }else{
                alarmMgr.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pd);
            }
        }catch(Throwable e){
            Logger.logError(e, "mdm-appbehavior", 4);
        }
    }

    /**
     * Overwrites the stored MDMInstalledApps JSON with the full serialized model; model must not
     * be null.
     */
    public static void writeInstalledApps(MDMInstalledApps model, Context context) {
        FileStore.saveJson(context.getApplicationContext(), model.toJson().toString(), MDMInstalledApps.class);
    }
}
