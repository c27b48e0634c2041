/*
 * Coordinates one ad video activity through a status machine and saves playback reports.
 * requestPlayback opens the activity only from WAITING_NEW, and the activity's callbacks then move
 * the status and are forwarded to the registered listener. While the video plays, a delayed
 * hideTask closes the activity after the configured time to live, and pausing, finishing or
 * stopping cancels it. buildReport gathers device, network, location and session data into an
 * AdVideoReportBean that saveReport hands to ReportManager.
 */
package br.com.bellalio.wifi.ad;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;

import app.core.AdIdManager;
import app.core.ConfigWrapper;
import app.core.DeviceInfo;
import app.core.SessionManager;
import app.mdm.queue.DeviceBehaviorManager;
import app.sensors.AppInfoHelper;
import app.util.BatteryUtil;
import app.util.WifiLog;
import br.com.bellalio.wifi.domain.ConfigAdVideoEntity;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.report.ReportManager;
import br.com.bellalio.wifi.library.report.model.AdVideoReportBean;
import br.com.bellalio.wifi.library.report.util.Utils;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

public class AdVideoManager implements OnStatusVideoChange {

    private static final String TAG = AdVideoManager.class.getCanonicalName();

    private Status status = Status.WAITING_NEW;
    /**
     * Bound to the looper of the thread that first calls getInstance, so that thread needs a
     * Looper. hideTask runs there.
     */
    private Handler handler = new Handler();
    private ConfigAdVideoEntity config;
    private OnStatusVideoChange listener;
    private Context context;

    private SharedPreferencesWrapper preferences;

    private static AdVideoManager instance;

    private Runnable hideTask = this::closeAdActivity;

    private AdVideoManager(Context context) {
        this.context = context.getApplicationContext();

        final ConfigAdVideoEntity cfg = ConfigWrapper.getInstance().getAdVideoConfig();
        // Falls back to defaults when no ad video config is loaded, so config is never null after
        // construction.
        this.config = cfg == null ? ConfigAdVideoEntity.getDefault() : cfg;

        this.preferences = new SharedPreferencesWrapper(context.getApplicationContext());
    }

    /**
     * Lazily creates a single instance from the application context and keeps it in a static
     * field.
     */
    public static AdVideoManager getInstance(Context context) {
        if (instance == null) {
            instance = new AdVideoManager(context.getApplicationContext());
        }
        return instance;
    }

    public synchronized void requestPlayback(OnStatusVideoChange listener) {
        // Requests in any other status are ignored along with their listener, so a second request
        // while a video is pending or playing keeps the first listener.
        if (status == Status.WAITING_NEW) {
            status = Status.WAITING_START;
            this.listener = listener;
            AdVideoActivity.start(this.context);
        }
    }

    private synchronized void closeAdActivity() {
        final Activity activity = AdVideoActivity.getCurrentActivity();
        if (activity != null) {
            activity.finish();
            // Resets the status and notifies only when an activity was open. The timer is removed
            // in either case.
            status = Status.WAITING_NEW;
            onDismissed();
        }
        handler.removeCallbacks(hideTask);
    }

    public void removeCallback() {
        // Status keeps being tracked after this; only forwarding to a listener stops.
        this.listener = null;
    }

    @Override
    public void onPlaying() {
        status = Status.PLAYING;
        if (listener != null)
            listener.onPlaying();
        // Each onPlaying posts a fresh full delay and onPaused removes it, so after a pause the
        // countdown restarts from the whole getMillisToLive value, not the remainder.
        handler.postDelayed(hideTask, config.getMillisToLive());
    }

    @Override
    public void onPaused() {
        status = Status.PAUSED;
        if (listener != null)
            listener.onPaused();
        handler.removeCallbacks(hideTask);
    }

    @Override
    public void onFinished() {
        status = Status.WAITING_NEW;
        handler.removeCallbacks(hideTask);
        if (listener != null)
            listener.onFinished();
        // Only a finished video marks the ad as watched; a stop or a dismissal does not.
        preferences.markAdVideoWatched();
    }

    @Override
    public void onStopped() {
        status = Status.WAITING_NEW;
        handler.removeCallbacks(hideTask);
        if (listener != null)
            listener.onStopped();
    }

    @Override
    public void onDismissed() {
        status = Status.WAITING_NEW;
        if (listener != null)
            listener.onDismissed();
    }

    public void saveReport(Integer videoId) {
        WifiLog.log(TAG, "---- Salvando o relatorio de video [" + videoId + "] ----");
        ReportManager.saveAdVideoReport(context, buildReport(videoId));
    }

    private AdVideoReportBean buildReport(Integer videoId) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        String appVersion = AppInfoHelper.getAppInfo(context).getVersion();
        String operator = DeviceBehaviorManager.getSimOperatorName(context);
        Location location = Utils.getMyLocation(context);
        int batteryLevel = BatteryUtil.getBatteryLevel(context);
        String latitude;
        String longitude;
        String ssId;
        String agent = System.getProperty("http.agent");

        // A missing location is reported as "0" for both coordinates.
        if (location == null) {
            latitude = "0";
            longitude = "0";
        } else {
            latitude = "" + location.getLatitude();
            longitude = "" + location.getLongitude();
        }

        // A null WifiManager gives an empty SSID.
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            ssId = WifiUtil.stripQuotes(wifiInfo.getSSID());
        } else {
            ssId = "";
        }

        // String.valueOf on a null Integer yields "null", so a missing video id is still sent as
        // text.
        return new AdVideoReportBean.Builder()
                .withAdvertisingId(AdIdManager.getInstance().getAdId())
                .withAppVersion(appVersion)
                .withBatteryLevel(batteryLevel)
                .withChannel("ANDROID")
                .withDeviceId(DeviceInfo.getDeviceUniqueId(context))
                .withDeviceModel(Build.MODEL)
                .withLatitude(latitude)
                .withLongitude(longitude)
                .withLogin(SessionManager.getInstance(context).getUsername())
                .withOperator(operator)
                .withOsVersion(Build.VERSION.RELEASE)
                .withSsid(ssId)
                .withUserAgent(agent)
                .withVideoId(String.valueOf(videoId)).builder();
    }

}
