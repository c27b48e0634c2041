/*
 * Base application object that wraps a Context and manages named subsystems through a configure
 * lifecycle, then starts them at most once. It injects Android system services, factory-made
 * objects and subsystems into fields by reflection, using the static services table. Logging goes
 * to android Log and to an optional shared file logger whose on/off state is kept in preferences.
 * It also AES-encrypts JSON with a key derived from the device id, schedules wakeups through
 * WorkManager jobs or AlarmManager, and sends launcher shortcut broadcasts. Background and UI work
 * goes through a SharedExecutor taken from the injecting manager, which is null when DMAController
 * reports the stopped state.
 */
package org.fenberex.dialmyapp.app;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.SearchManager;
import android.app.UiModeManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.hardware.SensorManager;
import android.location.Geocoder;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Vibrator;
import android.os.storage.StorageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import app.logging.LogHandler;
import app.logging.LogMailer;

import org.apache.cordova.CallbackContext;
import org.json.JSONObject;
import org.fenberex.dialmyapp.api.DMAController;
import org.fenberex.dialmyapp.api.IConfiguration;
import org.fenberex.dialmyapp.configuration.ConfigurationDefault;
import org.fenberex.dialmyapp.messages.GCMManager;
import org.fenberex.dialmyapp.messages.MessageManager;
import org.fenberex.dialmyapp.phone.PhoneManager;
import org.fenberex.dialmyapp.services.WakeupService;
import org.fenberex.dialmyapp.sync.SyncManager;
import org.fenberex.dialmyapp.userdata.ConfigurationDataManager;
import org.fenberex.dialmyapp.userdata.DeviceIdUtil;
import org.fenberex.dialmyapp.userdata.SIM;
import org.fenberex.dialmyapp.userdata.UserDataManager;
import org.fenberex.dialmyapp.util.AppUtils;
import org.fenberex.dialmyapp.util.Injectable;
import org.fenberex.dialmyapp.util.PermissionUtils;
import org.fenberex.dialmyapp.util.PositionManager;
import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;

/**
 * Subclasses supply the name and may override createSubsystems, onUncaughtException and
 * createPreferences; this instance also serves as the default uncaught exception handler while
 * file logging is on.
 */
@SuppressWarnings({"MagicConstant", "UnusedDeclaration"})
public abstract class BaseApplication extends ContextWrapperEx implements Thread.UncaughtExceptionHandler, Injectable{

    // Factory for services that getSystemService cannot supply; the private constructor means only
    // this class, through its anonymous subclasses, can define one.
    public static abstract class Creator {
        private Creator() {
        }

        public abstract Object create(BaseApplication application);
    }
    // Keyed by fully qualified class name. A String value is a system service name passed to
    // getSystemService, and a Creator value is called with the application. inject,
    // lazyCreateSystemService and findInjectableFields all read this table, so adding an entry
    // makes fields of that type injectable.
    public final static Map<String, Object> services = new HashMap<>();
    static{
        services.put(WindowManager.class.getName(), Context.WINDOW_SERVICE);
        services.put(LayoutInflater.class.getName(), Context.LAYOUT_INFLATER_SERVICE);
        services.put(ActivityManager.class.getName(), Context.ACTIVITY_SERVICE);
        services.put(PowerManager.class.getName(), Context.POWER_SERVICE);
        services.put(AlarmManager.class.getName(), Context.ALARM_SERVICE);
        services.put(NotificationManager.class.getName(), Context.NOTIFICATION_SERVICE);
        services.put(KeyguardManager.class.getName(), Context.KEYGUARD_SERVICE);
        services.put(LocationManager.class.getName(), Context.LOCATION_SERVICE);
        services.put(SearchManager.class.getName(), Context.SEARCH_SERVICE);
        services.put(SensorManager.class.getName(), Context.SENSOR_SERVICE);
        services.put(StorageManager.class.getName(), Context.STORAGE_SERVICE);
        services.put(Vibrator.class.getName(), Context.VIBRATOR_SERVICE);
        services.put(ConnectivityManager.class.getName(), Context.CONNECTIVITY_SERVICE);
        services.put(WifiManager.class.getName(), Context.WIFI_SERVICE);
        services.put(AudioManager.class.getName(), Context.AUDIO_SERVICE);
        services.put(TelephonyManager.class.getName(), Context.TELEPHONY_SERVICE);
        services.put(InputMethodManager.class.getName(), Context.INPUT_METHOD_SERVICE);
        services.put(UiModeManager.class.getName(), Context.UI_MODE_SERVICE);
        
        // Fields of type BaseApplication receive the application doing the injecting.
        services.put(BaseApplication.class.getName(), new Creator() {
            @Override
            public Object create(BaseApplication application) {
                return application;
            }
        });
        services.put(ContentResolver.class.getName(), new Creator() {
            @Override
            public Object create(BaseApplication application) {
                return application.getContentResolver();
            }
        });
        services.put(PackageManager.class.getName(), new Creator() {
            @Override
            public Object create(BaseApplication application) {
                return application.getPackageManager();
            }
        });
        services.put(AccountManager.class.getName(), new Creator() {
            @Override
            public Object create(BaseApplication application) {
                return AccountManager.get(application);
            }
        });
        services.put(LocalBroadcastManager.class.getName(), new Creator() {
            @Override
            public Object create(BaseApplication application) {
                return LocalBroadcastManager.getInstance(application);
            }
        });
        // Yields null until preConfigure has assigned preferences, so injection of this type must
        // happen after preConfigure.
        services.put(PreferencesHolder.class.getName(), new Creator() {
            @Override
            public Object create(BaseApplication application) {
                return application.getPreferences();
            }
        });
        // A Creator runs on every lookup, so each injected Geocoder field gets its own new
        // instance.
        services.put(Geocoder.class.getName(), new Creator() {
            @Override
            public Object create(BaseApplication application) {
                return new Geocoder(application);
            }
        });
    }

    // The d and v overloads have empty bodies, so debug and verbose messages are dropped; only i,
    // w and e produce output.
    public void d(String message){}
    public void d(String message, Throwable e){}
    public void d(Throwable e){}
    
    public void v(String s) {
    }

    public void v(String s, Throwable throwable) {
    }

    public void v(Throwable throwable) {
    }

    // The i overloads write only to the file logger and never to android Log, so they are silent
    // while file logging is off; a NullPointerException thrown inside the logger is swallowed.
    public static void i(Throwable throwable) {
        if(logger != null){
            try{
                logger.info("", TAG, throwable);
            }catch(NullPointerException ignore){
            }
        }
    }

    // The w and e overloads write to the file logger when present and always to android Log as
    // well.
    public static void w(Throwable throwable) {
        if(logger != null){
            try{
                logger.warning("", TAG, throwable);
            }catch(NullPointerException ignore){
            }
        }
        Log.w(TAG, throwable.getMessage(), throwable);
    }

    // Unlike the static variants, e(Throwable) and e(String, Throwable) are instance methods and
    // need an application reference.
    public void e(Throwable throwable) {
        if(logger != null){
            try{
                logger.error("", TAG, throwable);
            }catch(NullPointerException ignore){
            }
        }
        Log.e(TAG, throwable.getMessage(), throwable);
    }

    public static void i(String s) {
        if(logger != null){
            try{
                logger.info(s, TAG);
            }catch(NullPointerException ignore){
            }
        }
    }

    public static void i(String s, Throwable throwable) {
        if(logger != null){
            try{
                logger.info(s, TAG, throwable);
            }catch(NullPointerException ignore){
            }
        }
    }

    public static void w(String s) {
        if(logger != null){
            try{
                logger.warning(s, TAG);
            }catch(NullPointerException ignore){
            }
        }
        Log.w(TAG, s);
    }

    public static void w(String s, Throwable throwable) {
        if(logger != null){
            try{
                logger.warning(s, TAG, throwable);
            }catch(NullPointerException ignore){
            }
        }
        Log.w(TAG, s, throwable);
    }

    public static void e(String s) {
        if(logger != null){
            try{
                logger.error(s, TAG);
            }catch(NullPointerException ignore){
            }
        }
        Log.e(TAG, s);
    }

    public void e(String s, Throwable throwable) {
        if(logger != null){
            try{
                logger.error(s, TAG, throwable);
            }catch(NullPointerException ignore){
            }
        }
        Log.e(TAG, s, throwable);
    }

    // The default uncaught handler is cleared in every case, but the persisted flag is reset and
    // the logger dropped only when a logger exists.
    public static void disableFileLogging(BaseApplication application){
        Thread.setDefaultUncaughtExceptionHandler(null);
        if(logger != null) {
            application.getPreferences().putBoolean("debug_log_activated", false);
            logger = null;
        }
    }

    // The logger is started only if the persisted flag was false. When preConfigure calls this
    // because the flag is already true, start is skipped, while a first-time enable starts it. If
    // the LogHandler constructor throws, logger keeps its previous value and neither the flag nor
    // the handler changes.
    public static void enableFileLogging(BaseApplication application, long maxLogFileSize){
        try {
            logger = new LogHandler(application.getFilesDir());
            logger.setMaxFileSize(maxLogFileSize);
            if(!application.getPreferences().getBoolean("debug_log_activated", false))
                logger.start();
            application.getPreferences().putBoolean("debug_log_activated", true);
            Thread.setDefaultUncaughtExceptionHandler(application);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Recreates an empty attachment file in the public Downloads folder and has the mailer attach
    // the log contents to it. With no active logger, a temporary LogHandler over the files
    // directory is built and set back to null, so file logging stays off afterwards. If creating
    // the file fails, the exists and canRead check skips mailing.
    public static void sendLogsThroughEmail(final BaseApplication application) {
        LogMailer mailer = new LogMailer(application, new String[]{"logs@mail.example"},"logs from DMA", null, null);
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, "dma_attachement.xml");
        try {
            if (!file.exists()) {
                file.createNewFile();
            } else {
                file.delete();
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if(file.exists() && file.canRead()) {
            if (logger == null) {
                try {
                    logger = new LogHandler(application.getFilesDir());
                    mailer.attachTo(logger, file);
                    logger = null;
                } catch (IOException e) {
                }
            } else {
                mailer.attachTo(logger, file);
            }
        }
    }

    // Passes the current logger, which is null while file logging is off.
    public static void sendLogsThroughHttp(final BaseApplication application) {
        LogsSender.sendLogsThroughHttp(application, logger);
    }


    // Does nothing in the stopped state; otherwise each subsystem's onStartup runs in registration
    // order.
    public void onStartup() {
        if(DMAController.getStoppedState(getApplicationContext()))
            return;
        for(Subsystem subsystem : subsystems){
            subsystem.onStartup();
        }
    }

    // Preferences must be created first, because getPreferences, enableFileLogging and
    // PreferencesHolder injection all read them. File logging is then restored from the persisted
    // flag.
    public void preConfigure(){
        i("preConfigure: app " + getClass().getSimpleName());
        preferences = createPreferences();

        if(getPreferences().getBoolean("debug_log_activated", false)) {
            enableFileLogging(this, DEFAULT_MAX_LOG_FILE_SIZE);
        }
    }

    public void configure(){
        i("configure: app " + getClass().getSimpleName());

        // Subsystems are configured in the order they were added.
        for (Subsystem subsystem : subsystems) {
            subsystem.configure();
        }
    }

    public void postConfigure(){
        // Freezes the list, so a later addSubsystem makes add throw UnsupportedOperationException,
        // which is caught and logged there before the name map is touched.
        subsystems = Collections.unmodifiableList(subsystems);
        
        for(Subsystem subsystem : subsystems){
            subsystem.postConfigure();
        }
    }
    
    @Override
    public void destroy(){
    }

    // In the stopped state only name is set, and TAG, deviceId and secretKeySpec stay unset, so
    // get, execute and encode cannot be used. Otherwise the manager checks this instance,
    // getDeviceId_2 derives the key, and TAG, which is static, is overwritten with the last
    // constructed name.
    public BaseApplication(Context context, final String name) {
        super(context);
        if(DMAController.getStoppedState(context)){
            this.name = name;
            manager = null;
            deviceId = null;
            sharedExecutor = null;
        }
        else{
            manager = InjectingRef.getManager(context);
            manager.checkApplicationInstance(this);
            deviceId = getDeviceId_2();
            this.name = name;
            TAG = "DMA:" + name;
            sharedExecutor = manager.get(SharedExecutor.class);
        }
    }

    // The cipher uses secretKeySpec, so getDeviceId_2 must already have computed it.
    // Base64.DEFAULT output contains line breaks.
    public String encode(String valueToEnc) throws NoSuchAlgorithmException, InvalidKeyException, NoSuchPaddingException, UnsupportedEncodingException, IllegalBlockSizeException, BadPaddingException {
        Cipher c = Cipher.getInstance("AES");
        c.init(Cipher.ENCRYPT_MODE, secretKeySpec);
        byte[] encValue = c.doFinal(valueToEnc.getBytes("UTF-8"));
        return Base64.encodeToString(encValue, Base64.DEFAULT);
    }

    // Returns an object with the device id under "imei" and the encrypted msg.toString() under
    // "signature". getDeviceId_2 runs first so the key matches the current id. Any failure returns
    // null, which callers must handle.
    public JSONObject encriptJson(JSONObject msg) {
        try {
            JSONObject res = new JSONObject();
            res.put("imei", getDeviceId_2());
            res.put("signature", encode(msg.toString()));
            return res;
        } catch (Exception e) {
            return null;
        }
    }

    public void setTestContext(Context testContext){
        this.testContext = testContext;
    }

    public Context getTestContext(){
        return testContext;
    }

    // keys[0] is the event name and the remaining entries are key/value pairs, so an empty array
    // fails on keys[0] and an even total length fails on keys[i+1]. For example,
    // ("onUncaughtException", "message", "boom") logs "ev: onUncaughtException, message: boom" and
    // puts extras event and message. The intent is broadcast only when IS_TEST is set.
    public void debugBroadcast(String ... keys){
        StringBuilder sb = new StringBuilder("ev: ");
        sb.append(keys[0]);
        Intent t = new Intent(LUCY_ME_DEBUG).putExtra("event", keys[0]);
        for(int i = 1; i < keys.length; i+=2){
            t.putExtra(keys[i], keys[i+1]);
            sb.append(", ");
            sb.append(keys[i]);
            sb.append(": ");
            sb.append(keys[i+1]);
        }
        i(sb.toString());
        if(IS_TEST){
            localBroadcast(t);
        }
    }

    // Re-reads the id on every call and recomputes the AES key only when the cached id is empty or
    // differs, so a changed id updates the key on the next call.
    public String getDeviceId_2(){
        String did = DeviceIdUtil.getDeviceId(this);
        if(TextUtils.isEmpty(deviceId) || !deviceId.equals(did)){
            deviceId = did;
            calculateSecretKeySpec();
        }
        return deviceId;
    }

    @Override
    public String getName(){
        return name;
    }

    public PreferencesHolder getPreferences() {
        return preferences;
    }

    public SharedExecutor getSharedExecutor() {
        return sharedExecutor;
    }

    // After logging, the process exits with status 2 unless onUncaughtException reports the error
    // as handled.
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        e("uncaughtException: " + ex.getMessage(), ex);
        if(!onUncaughtException(thread, ex)) {
            System.exit(2);
        }
    }

    // Only ActivityNotFoundException is treated as handled; subclasses can override to absorb more
    // kinds.
    public boolean onUncaughtException(Thread thread, Throwable ex) {
        debugBroadcast("onUncaughtException", "message", ex.getMessage());
        if(ex instanceof ActivityNotFoundException){
            return true;
        }

        return false;
    }

    public void startup(){
        // compareAndSet lets onStartup run at most once, even when startup is called from several
        // threads.
        if(startupFlag.compareAndSet(false, true)) {
            onStartup();
        }
    }

    // Delegates to the injecting manager, which is null for an instance built in the stopped
    // state.
    public <C> C get(Class<C> type){
        return manager.get(type);
    }

    public void get(Class ... types){
        manager.get(types);
    }

    public PreferencesHolder createPreferences(){
        return new PreferencesHolder(this);
    }

    public final void execute(Runnable runnable){
        sharedExecutor.doExecute(runnable);
    }

    // The delayed task only resubmits the runnable through doExecute, so the work itself runs on
    // the executor's normal path.
    public final void executeDelayed(final Runnable runnable, long delay, TimeUnit timeUnit){
        sharedExecutor.doExecuteDelayed(new Runnable() {
            @Override
            public void run() {
                sharedExecutor.doExecute(runnable);
            }
        }, delay, timeUnit);
    }

    public void runOnUiThread(Runnable runnable){
        sharedExecutor.runOnUiThread(runnable);
    }

    public void runOnUiThreadDelayed(Runnable runnable, long delay, TimeUnit timeUnit){
        sharedExecutor.runOnUiThreadDelayed(runnable, delay, timeUnit);
    }

    // The trigger passed on is interval plus 300000 in the same units; for example, an interval of
    // 60000 gives 360000.
    public void scheduleWakeupOnce(String action, long interval, Bundle bundle){
        long trigger = interval + 300000;
        WakeUpServiceJob.scheduleJobOnceWorkManager(action, interval, trigger, bundle, getApplicationContext());
    }

    public void scheduleRepeatingWakeup(String action, long startInterval, long repeatInterval, Bundle bundle){
        // Repeats through WorkManager using repeatInterval.
        WakeUpServiceJob.scheduleRepeatingJobWorkManager(action, repeatInterval, bundle, getApplicationContext());
    }

    // interval is passed to AlarmManager.set with RTC, so it is read as an absolute wall-clock
    // time, not a delay. A later call with the same action matches the same PendingIntent, because
    // extras do not affect matching, so set replaces that action's earlier alarm.
    public void scheduleWakeup(String action, long interval, Bundle bundle){
        Intent intent = new Intent(this, WakeupService.class);
        intent.setAction(action);
        if(bundle != null)
            intent.putExtras(bundle);

        PendingIntent wi = PendingIntent.getService(this, 0, intent, 0);
        getAlarmManager().set(AlarmManager.RTC, interval, wi);
    }

    // Static so it can run with any Context. The intent is rebuilt with the same component, action
    // and request code 0 so that it matches the PendingIntent made by scheduleWakeup, and both the
    // alarm and the PendingIntent are cancelled.
    public static void cancelWakeup(String action, Context context){
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, WakeupService.class);
        intent.setAction(action);
        PendingIntent pi = PendingIntent.getService(context, 0, intent, 0);

        alarmManager.cancel(pi);
        pi.cancel();
    }

    // Registers the subsystem in both the ordered list and the by-name map; a duplicate name
    // replaces the earlier map entry while the list keeps both.
    public void addSubsystem(Subsystem subsystem){
        try {
            subsystems.add(subsystem);
            subsystemsByName.put(subsystem.name, subsystem);
        } catch(UnsupportedOperationException ex){
            e(subsystem.name + " created after startup()", ex);
        }
    }

    public void startActivity(JSONObject jsonObject){
        AppUtils.startActivity(this, jsonObject, null);
    }

    public void startActivity(JSONObject jsonObject, CallbackContext callbackContext){
        AppUtils.startActivity(this, jsonObject, callbackContext);
    }

    public IConfiguration getConfiguration(){
        return configuration;
    }

    // Builds a launch intent for targetActivity on the UI thread, then calls the resource-icon
    // overload, which checks the permission itself and posts again to the UI thread.
    public void createShortcut(final String name, final int resId, final Class<? extends Activity> targetActivity){
        checkIfCreateShortcutSupported();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent shortcutIntent = new Intent();
                shortcutIntent.setClassName(BaseApplication.this, targetActivity.getName());
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                createShortcut(name, resId, shortcutIntent);
            }
        });
    }

    public void createShortcut(final String name, final Bitmap image, final Intent shortcutIntent){
        // Returns silently when the install-shortcut permission is not granted.
        if(!PermissionUtils.checkPermissionGranted(getApplicationContext(), "com.android.launcher.permission.INSTALL_SHORTCUT")) {
            return ;
        }
        checkIfCreateShortcutSupported();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

                // Sets the name for the shortcut
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

                // Set image
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, image);

                // Asks the launcher not to add a second shortcut with the same name.
                addIntent.putExtra("duplicate", false);

                // Defines the broadcast Intent action
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                // Send broadcast to create shortcut
                sendBroadcast(addIntent);
            }
        });
    }

    public void createShortcut(final String name, final int iconResId, final Intent shortcutIntent){
        // Same flow as the bitmap overload, except that the icon is passed as a resource
        // reference.
        if(!PermissionUtils.checkPermissionGranted(getApplicationContext(), "com.android.launcher.permission.INSTALL_SHORTCUT")){
            return ;
        }

        checkIfCreateShortcutSupported();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

                // Sets the name for the shortcut
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);

                // Set the resource
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(BaseApplication.this, iconResId));

                addIntent.putExtra("duplicate", false);

                // Defines the broadcast Intent action
                addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

                // Send broadcast to create shortcut
                sendBroadcast(addIntent);
            }
        });
    }

    // Needs the uninstall-shortcut permission. name and shortcutIntent should match those used
    // when the shortcut was installed so the launcher can identify it.
    public void removeShortcut(final String name, final Intent shortcutIntent){
        if(!PermissionUtils.checkPermissionGranted(getApplicationContext(), "com.android.launcher.permission.UNINSTALL_SHORTCUT")){
            return ;
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent addIntent = new Intent();
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
                addIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
                sendBroadcast(addIntent);
            }
        });
    }

    private void checkIfCreateShortcutSupported(){
        if(getConfiguration().shouldCreateShortcut())
            return;
    }

    // Requests the standard subsystem types from the manager in this order; Empty overrides this
    // to request none.
    public void createSubsystems() {
        get(MessageManager.class,
                GCMManager.class, 
                SIM.class,
                UserDataManager.class,
                SyncManager.class,
                PhoneManager.class, 
                PositionManager.class,     
                GAManager.class,
                ConfigurationDataManager.class
            );
    }

    // Delivered only within this process through LocalBroadcastManager.
    public void localBroadcast(Intent intent){
        getLocalBroadcastManager().sendBroadcast(intent);
    }

    // Assigned once in the constructor; manager and sharedExecutor are null in the stopped state.
    public final String name;
    public final InjectingRef.Manager manager;
    public final SharedExecutor sharedExecutor;

    // Cached id that getDeviceId_2 compares against the current one to decide when to recompute
    // the key.
    public String deviceId = null;

    // Key is the device id's UTF-8 bytes in reverse order, cut or padded to the AES key length
    private void calculateSecretKeySpec(){
        // With a null id nothing is computed and secretKeySpec keeps its previous value.
        if(deviceId != null) {
            try {
                byte[] key = deviceId.getBytes("UTF-8");
                // Swaps bytes from both ends toward the middle; for example, "abc" becomes "cba".
                for (int i = 0, j = key.length - 1; i < j; i++, j--) {
                    byte t = key[i];
                    key[i] = key[j];
                    key[j] = t;
                }
                // Arrays.copyOf truncates longer keys and pads shorter ones with zero bytes; for
                // example, a 15-byte id becomes 16 bytes with one trailing zero.
                secretKeySpec = new SecretKeySpec(Arrays.copyOf(key, AES_KEY_LENGTH), "AES");
            } catch (UnsupportedEncodingException e) {
            }
        }
    }

    // For each injectable field, a mapped service or Creator is used first, then a Subsystem type
    // is taken from the manager, and otherwise a new instance is built through a constructor
    // taking a Context. Existing field values are overwritten. Checked exceptions, such as a
    // missing Context constructor, are rethrown wrapped in RuntimeException.
    @SuppressWarnings("UnusedDeclaration")
    public void inject(Object obj) {
        for(Field field : findInjectableFields(obj.getClass())){
            field.setAccessible(true);
            try{
                Class<?> type = field.getType();
                Object value = services.get(type.getName());
                if(value != null){
                    if (value instanceof String) {
                        field.set(obj, getSystemService((String) value));
                    } else {
                        field.set(obj, ((Creator) value).create(this));
                    }
                }else if(Subsystem.class.isAssignableFrom(type)) {
                    field.set(obj, get(type));
                }else{
                    field.set(obj, type.getDeclaredConstructor(Context.class).newInstance(this));
                }
            }catch (Exception e){
                throw (e instanceof RuntimeException)? (RuntimeException)e : new RuntimeException(e);
            }
        }
    }

    // Uses the same lookup as inject but returns null for unmapped types instead of building one.
    public Object lazyCreateSystemService(Class<?> type){
        Object value = services.get(type.getName());
        if(value != null){
            if (value instanceof String) {
                return getSystemService((String) value);
            } else {
                return ((Creator) value).create(this);
            }
        }else{
            return null;
        }
    }

    // Recurses up to Object, whose superclass is null, so superclass fields come first in the
    // list. Primitive, static and final fields are skipped, and a field is kept if its type is
    // Injectable or appears in services.
    private List<Field> findInjectableFields(Class<?> type){
        final Class<?> aSuper = type.getSuperclass();
        List<Field> fields = aSuper != null ? findInjectableFields(aSuper) : new ArrayList<Field>(2);
        Field[] declaredFields = type.getDeclaredFields();
        for(Field field : declaredFields){
            Class<?> fieldType = field.getType();
            if(fieldType.isPrimitive())
                continue;
            int modifiers = field.getModifiers();
            if(Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers))
                continue;

            if(Injectable.class.isAssignableFrom(fieldType) || (services.get(fieldType.getName()) != null)) {
                fields.add(field);
            }
        }
        return fields;
    }

    public Context testContext;
    // A copy-on-write list lets the lifecycle methods iterate while subsystems are being added.
    public List<Subsystem> subsystems = new CopyOnWriteArrayList<Subsystem>();
    public Map<String, Subsystem> subsystemsByName = Collections.synchronizedMap(new HashMap<String, Subsystem>());
    public final AtomicBoolean startupFlag = new AtomicBoolean();
    // Shared by all instances; null means file logging is off.
    public static LogHandler logger = null;
    public SecretKeySpec secretKeySpec;
    public static String TAG = "DMA:";
    // Intent action for the events sent by debugBroadcast.
    public static final String LUCY_ME_DEBUG = "lucy.me.debug.events";
    // Size limit used when preConfigure restores file logging.
    public static final long DEFAULT_MAX_LOG_FILE_SIZE = 1000000;
    // Key length in bytes, giving AES-128.
    public static final int AES_KEY_LENGTH = 16;
    // Controls whether debugBroadcast also sends its intent locally.
    public static boolean IS_TEST = false;
    public PreferencesHolder preferences;
    public IConfiguration configuration = new ConfigurationDefault();
    
    // Concrete variant named "Empty" that creates no subsystems.
    public static class Empty extends BaseApplication{
        public Empty(Context base) {
            super(base, "Empty");
        }

        @Override
        public void createSubsystems() {
        }
    }
}
