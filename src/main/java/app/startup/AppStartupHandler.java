/*
 * Wires up application startup. initialize stores the application, loads remote config and starts
 * the ad, notification-channel and Facebook SDKs. Depending on config flags, it also starts the
 * report manager, a location helper or Mubi background collection. onAppStart then sets up
 * campaign reporting, ends any ad report session still open, subscribes to EventBus and schedules
 * ad-setting refreshes. From then on, RetainedEvent posts reach onNotificationEvent on the main
 * thread; it fetches campaigns after authentication, clears notifications on errors and resets
 * flags on disconnect. initialize must run before onAppStart, because the later methods read
 * fields that only initialize sets.
 */
package app.startup;

import timber.log.Timber;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.os.Build;

import app.ads.AdvertisingManager;
import app.ads.manager.AdvertisingServiceImpl;
import app.auth.GlobalFlags;
import app.campaign.CampaignFetchListener;
import app.campaign.CampaignFetcher;
import app.core.AdIdManager;
import app.core.AdReportStore;
import app.core.AppFixer;
import app.core.ConfigWrapper;
import app.core.FeedbackStorage;
import app.core.SessionManager;
import app.event.payload.RetainedEvent;
import app.notification2.NotificationTrigger;
import app.permissions.PhonePermissions;
import app.report.ReportManager2;
import app.repository.kinesis.KinesisReportSender;
import app.sensors.FusedLocationHelper;
import app.util.BundleUtil;
import app.util.NotificationClearUtil;
import app.util.WisprPrefs;

import br.com.bellalio.mubi.model.MubiConfig;
import br.com.bellalio.mubi.model.MubiNotification;
import br.com.bellalio.oiwifi.R;
import br.com.bellalio.platypus.Platypus;
import br.com.bellalio.platypus.ads.PlatypusAds;
import br.com.bellalio.reportmanager.model.ReportManagerConfig;
import br.com.bellalio.wifi.application.ConnectionManagerApplication;
import br.com.bellalio.wifi.campaign.CampaignReportSender;
import br.com.bellalio.wifi.domain.ConfigCampaign;
import br.com.bellalio.wifi.domain.ConfigMubi;
import br.com.bellalio.wifi.domain.ConfigReportManager;
import br.com.bellalio.wifi.job.UpdateAdSettingsJob;
import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.model.SessionBean;

import com.amazonaws.regions.Regions;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.MobileAds;

import java.util.concurrent.TimeUnit;

import androidx.core.content.ContextCompat;

import com.evernote.android.job.JobManager;
import com.facebook.FacebookSdk;

import mdm.start.Bootstrap;

import mubi.core.Mubi;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AppStartupHandler implements AppLifecycleCallbacks {

    /**
     * Set only by initialize; onNotificationEvent uses this field rather than onAppStart's
     * parameter, so events need initialize to have run.
     */
    public ConnectionManagerApplication application;
    /**
     * Null until initialize, so calling onAppStart first fails at config.getCampaignConfig().
     */
    public ConfigWrapper config;
    /**
     * Campaign fetcher used by onNotificationEvent after authentication success or a known-network
     * connection.
     */
    public CampaignFetchListener notifier;

    @Override
    public void initialize(ConnectionManagerApplication application) {
        this.application = application;
        notifier = new CampaignFetcher(application);

        config = ConfigWrapper.getInstance();

        AppFixer.runFix(application);
        initAdsSdk(application);
        AudienceNetworkAds.initialize(application);

        createNotificationChannel(application);


        Platypus.Companion.addModule(new PlatypusAds());
        Platypus.Companion.getInstance().initialize(application);
        MobileAds.initialize(application, "ca-app-pub-0000000000000000~0000000000");
        // The Mobile Ads volume is relative to device volume on a 0 to 1 scale, so ads play at 30
        // percent of it.
        MobileAds.setAppVolume(0.3f);

        AdvertisingManager.initialize(application, new AdvertisingServiceImpl(application));

        // AppEventsLogger.activateApp runs on both paths; FacebookSdk.sdkInitialize is called first only when FacebookSdk.isInitialized() is false.
        if (FacebookSdk.isInitialized()) {
            AppEventsLogger.activateApp(application);
        } else {
            FacebookSdk.sdkInitialize(application);
            AppEventsLogger.activateApp(application);
        }

        ConfigMubi mubi = config.getMubiConfig();
        ConfigReportManager manager = config.getReportManagerConfig();

        // Read once; this flag together with manager.isEnabled() decides which background modules
        // start below.
        boolean useMubi = mubi.isEnabled();

        // The builder receives the config's daily hour window, the minimum and maximum execution
        // window in minutes, and the charging and Wi-Fi requirements.
        if (manager.isEnabled()) {
            ReportManager2.initialize(application, new ReportManagerConfig.Builder()
                    .withReportDailyFromToHours(manager.getDailyExecutionFromHours(), manager.getDailyExecutionToHours())
                    .withReportExecutionWindow(manager.getMinExecWindowMins(), manager.getMaxExecWindowMins())
                    .requiresCharging(manager.isChargingEnforced())
                    .requiresWifi(manager.isWifiEnforced())
                    .build());
        }

        // Outcomes by flag: mubi off starts FusedLocationHelper whatever the manager flag says;
        // mubi on with manager on starts Mubi; mubi on with manager off starts neither.
        if (!useMubi) {
            FusedLocationHelper.initialize(application);
        }

        if (manager.isEnabled() && useMubi) {

            MubiNotification notification = new MubiNotification.Builder("backgroundProcess")
                    .setContentTitle(application.getString(R.string.notification_background_task_title))
                    .setContentText(application.getString(R.string.notification_background_task_text))
                    .setColor(ContextCompat.getColor(application, R.color.color_primary))
                    .smallIconRes(R.drawable.ic_notification_mini)
                    .build();

            final Regions cmRegion = Regions.US_EAST_1;
            final String mubiPoolId = "us-east-1:00000000-0000-0000-0000-000000000000";
            final String registerExceptions = "cm-report-stream";
            // Region, identity pool id and stream name are fixed here and passed in that order to
            // the Kinesis sender that Mubi exports reports through.
            final KinesisReportSender reportSender = new KinesisReportSender(application, cmRegion, mubiPoolId, registerExceptions);

            // Each builder call names its unit, so the config values are read as seconds for
            // activity recognition, minutes for collection and hours for export.
            Mubi.initialize(application,
                    new MubiConfig.Builder(notification, reportSender)
                            .setScanNearbyNetworks(mubi.isScanNearbyNetworksEnabled())
                            .activityRecognitionIntervalInSeconds(mubi.getActivityRecognitionIntervalSecs())
                            .setCollectedDataIntervalInMinutes(mubi.getCollectDataIntervalMins())
                            .setExportReportIntervalInHours(mubi.getExportReportIntervalHours())
                            .build());

            // Runs after Mubi.initialize, so reports are tagged with the current session's tag.
            Mubi.setReportTag(SessionManager.getInstance(application).getSessionTag());

        }
    }

    @Override
    public void onAppStart(ConnectionManagerApplication application) {

        WifiLibraryApplication.getInstance().notificationEnabled = true;
        ConfigCampaign campaign = config.getCampaignConfig();
        // Region and pool are passed here as plain strings, unlike the Regions enum used for the
        // Kinesis sender; reporting follows the campaign config's reports flag.
        CampaignReportSender.Companion
                .initialize(application,
                        campaign.reportsIsEnabled(),
                        "us-east-1",
                        "us-east-1:00000000-0000-0000-0000-000000000000",
                        "artemis-event-stream");

        AdReportStore adReportStore = AdReportStore.getInstance(application);
        // Ends a session still marked as started; the check keeps endSession from running when no
        // session is open.
        if (adReportStore.isSessionStarted()) {
            adReportStore.endSession();
        }

        // Registration is what routes RetainedEvent posts to onNotificationEvent; greenrobot
        // EventBus throws if the same object registers twice, so onAppStart may run only once per
        // handler.
        EventBus.getDefault().register(this);
        NotificationClearUtil.clearNotificationById(application, -1);
        // Schedules the ad-settings update job to repeat every 12 hours.
        UpdateAdSettingsJob.Companion.schedulePeriodicJob(12, TimeUnit.HOURS);

        PhonePermissions.initDialMyApp(application);
    }

    public void createNotificationChannel(Application application) {

        // Notification channels exist only from API 26, so older versions skip this; re-creating a
        // channel with the same id does not duplicate it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager =
                    application.getSystemService(NotificationManager.class);
            // The id of the channel.
            String id = "platypus_notification";

            // The user-visible name of the channel.
            CharSequence name = "NOTIFICATION";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            mNotificationManager.createNotificationChannel(mChannel);
        }

    }

    @Override
    public void release() {

    }

    public final void initAdsSdk(Application application) {
        Bootstrap.start(application);
    }


    /**
     * ThreadMode.MAIN delivers the event on the Android main thread even when it is posted from a
     * background thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(RetainedEvent event) {
        // This guard is required because switching on a null enum throws a NullPointerException.
        if (event == null || event.getState() == null) {
            return;
        }

        // "N/A" stands in when the event has no connection, and shouldNotifyForSsid receives it
        // like any other SSID.
        String ssid = "N/A";
        if (event.getConnection() != null) {
            ssid = event.getConnection().getSsid();
        }

        switch (event.getState()) {

            // Both this case and CONNECTED_ON_KNOWN_WIFI_NETWORK fetch a campaign only when not
            // paused and the SSID passes shouldNotifyForSsid.
            case WISPR_AUTHENTICATION_SUCCESS:

                if (!GlobalFlags.getPaused() && application.shouldNotifyForSsid(ssid)) {
                    String username = WisprPrefs.getUsername(application);
                    notifier.fetchCampaign(username, AdIdManager.getInstance().getAdId(), event.getConnection());
                }

                break;

            case CONNECTED_ON_KNOWN_WIFI_NETWORK:

                if (!GlobalFlags.getPaused() && application.shouldNotifyForSsid(ssid)) {
                    String username = WisprPrefs.getUsername(application);
                    notifier.fetchCampaign(username, AdIdManager.getInstance().getAdId(), event.getConnection());
                }

                break;

            case CONNECTED_NOTIFICATION_CLEARED:
                AdvertisingManager.getInstance().onReset();
                break;

            //feedback
            case ASK_FOR_FEEDBACK:
                // The session comes from the event extras; maybeNotify decides whether to fire,
                // and its callback sends the feedback notification with the given text.
                final SessionBean session = BundleUtil.getSession(event.getExtras());
                FeedbackStorage.getInstance(application).maybeNotify(session, (s, feedbackText) -> {
                    NotificationTrigger.sendFeedback(application, s, feedbackText);
                });
                break;

            case WISPR_SPONSORED_AUTHENTICATION_REQUIRED:
                // Posts the sponsored-navigation notification first, then clears the session
                // notification.
                NotificationTrigger.sendSponsoredNavigation(application);
                NotificationClearUtil.clearSessionNotification(application);
                break;

            case CHANGING_NETWORK_OR_DISCONNECTING: {

                // Resetting the paused flag here means the campaign-fetch checks above run
                // unpaused on the next connection.
                GlobalFlags.setActive(false);
                GlobalFlags.setPaused(false);

                NotificationClearUtil.clearVideoNotification(application);
                NotificationClearUtil.clearSessionNotification(application);
                WisprPrefs.clearDisconnectUrl(application);

                // Cancels every pending job tagged DisconnectNetworkJob, so a disconnect already
                // under way is not repeated by a queued job.
                JobManager.instance().cancelAllForTag("DisconnectNetworkJob");
                Timber.w("Job Canceled");

            }
            break;

            // This and the following error and not-yet-authenticated states only remove the
            // session notification.
            case WISPR_AUTHENTICATION_FAILED:
                NotificationClearUtil.clearSessionNotification(application);
                break;

            case WISPR_INCORRECT_USERNAME_OR_PASSWORD:
                NotificationClearUtil.clearSessionNotification(application);
                break;

            case WISPR_GENERIC_ERROR:
                NotificationClearUtil.clearSessionNotification(application);
                break;

            case WISPR_TREATED_ERROR:
                NotificationClearUtil.clearSessionNotification(application);
                break;

            case CONNECTED_ON_KNOWN_WIFI_AWAITING_AUTHENTICATION:
                NotificationClearUtil.clearSessionNotification(application);
                break;

            case CONNECTED_ON_KNOWN_WIFI_NOT_AUTHENTICATED:
                NotificationClearUtil.clearSessionNotification(application);
                break;

            // Any other state is ignored.
            default:
                break;
        }
    }
}
