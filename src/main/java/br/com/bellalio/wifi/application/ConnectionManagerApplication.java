package br.com.bellalio.wifi.application;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Bundle;

import androidx.multidex.MultiDex;

import br.com.bellalio.wifi.behaviour.JsonBehaviour;
import br.com.bellalio.wifi.di.KatanaApplication;
import br.com.bellalio.wifi.domain.ConfigConnectionCheck;
import br.com.bellalio.wifi.library.application.WifiLibraryApplication;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.handler.WifiNetworkStateHandler;
import br.com.bellalio.wifi.library.model.BehaviourConfig;
import br.com.bellalio.wifi.service.NotificationForegroundService;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.orhanobut.hawk.Hawk;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import app.image.loader.BitmapDownloaderHolder;
import app.core.SessionManager;
import app.core.AdIdManager;
import app.core.ConfigWrapper;
import app.core.RemoteConfigLoader;
import app.core.crash.DeadObjectExceptionHandler;
import app.startup.AppLifecycleCallbacks;
import app.startup.CrashReportingTree;
import app.startup.AppStartupHandler;
import app.util.WisprSession;
import app.util.ExpiryTimer;
import app.util.NotificationClearUtil;
import app.notification2.NotificationChannels;
import app.notification2.NotificationTrigger;
import app.event.payload.RetainedEvent;
import wifi.jobs.WifiJobCreator;
import wifi.jobs.DailyMaintenanceJob;
import wifi.profiles.BehaviourRegistry;
import wifi.profiles.ProfileManager;
import mubi.logging.LogHelper;

import timber.log.Timber;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Application entry point: wires configuration, logging, jobs and wifi behaviours in onCreate, and
 * handles RetainedEvent states on the main thread.
 */
public class ConnectionManagerApplication extends KatanaApplication {

	/** The application lifecycle callbacks */
	public AppLifecycleCallbacks startupHandler;

	/** Internal Application Preferences */
	public SharedPreferencesWrapper preferencesWrapper;

	public Locale appLocale;

	/**
	 * Let's treat Multidex initialization
	 */
	@Override
	public void attachBaseContext(Context base) {
		// MultiDex.install needs the base context, so it runs after super.attachBaseContext.
		super.attachBaseContext(base);
		MultiDex.install(this);
	}

	/**
	 * Registers the configured network behaviours on the wifi library.
	 */
	@Override
	public void onNotificationRequired() {
		// Adds one JsonBehaviour per configured network. All of them share the same credentials,
		// authentication type and WISPr settings, and each resolves its own realm against the
		// stored USER_REALM.
		final SessionManager session = SessionManager.getInstance(this);
		final ConfigWrapper mobiwifiConfig = ConfigWrapper.getInstance();
		String userRealm = preferencesWrapper.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USER_REALM);
		String user = session.getUsername();
		String pass = session.buildStoredToken();
		String xmlWisprFileUrl = mobiwifiConfig.getConnectionUrl();
		ConfigConnectionCheck wisprConnectionCheck = mobiwifiConfig.getConnectionCheck();
		MCareWisprBehaviour.AuthenticationType authenticationType = preferencesWrapper.getAuthenticationType();

		List<BehaviourConfig> networks = mobiwifiConfig.getNetworks();

		// NOTE the JAVA 8 stuff here
		networks.forEach(config -> {
			JsonBehaviour behaviour = new JsonBehaviour(this, config, user, pass, authenticationType, xmlWisprFileUrl,
					wisprConnectionCheck, config.getUserRealm(userRealm));

			WifiLibraryApplication.stateManager.addBehaviour(behaviour);
		});

		WifiNetworkStateHandler.Companion.startMonitoring(this);

		WifiLibraryApplication.stateManager.setProfileNames(preferencesWrapper.getPreferredNetworks());
	}

	/**
	 * Apply the desired language preference at application start.
	 */
	public void applyPreferredLocale() {
		// Get a reference to the Application Resources
		Resources resources = getResources();

		// Get a reference to the Base Context Resources
		Context ctx = getBaseContext();
		// The base context may be null; the new configuration is then not applied.
		Resources bsc = null;
		if (ctx != null) {
			bsc = ctx.getResources();
		}

		// If we have not already stored the app locale then store it here.
		if (appLocale == null && (resources != null)) {
			// Captures the device locale once, before an override below replaces it, so "auto" can
			// restore it later.
			Configuration config = resources.getConfiguration();
			if (config != null) {
				appLocale = config.locale;
			}
		}

		// Get the language preference.
		SharedPreferencesWrapper preferences = new SharedPreferencesWrapper(this);
		// The stored language must not be null; contentEquals throws NullPointerException on a
		// null argument.
		String language = preferences.getSelectedLanguage();
		Locale locale = null;

		// If the preference is set to "auto",
		// assign the device's locale. Otherwise
		// create a new locale with the specified language.
		if ("auto".contentEquals(language)) {
			// With "auto" and no captured locale this stays null, and the configuration is left
			// unchanged.
			locale = appLocale;
		} else {
			locale = new Locale(language);
		}

		if (locale != null) {
			Locale.setDefault(locale);
			Configuration config = new Configuration();
			// Configuration.setLocale exists from API 17; older versions assign the public locale
			// field directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
				config.setLocale(locale);
			} else {
				config.locale = locale;
			}
			if (bsc != null && resources != null) {
				bsc.updateConfiguration(config, resources.getDisplayMetrics());
			}
		}
	}

	/**
	 * Set the application language preference.
	 *
	 * @param newValue
	 *            Take the language abbreviation as the new locale value, or
	 *            "auto" to use the device's locale.
	 */
	public void setLocale(String newValue) {
		// If we did not capture the app locale on startup
		// then get it now.
		if (appLocale == null) {
			// Unlike applyPreferredLocale, this reads resources and configuration without null
			// checks.
			appLocale = getResources().getConfiguration().locale;
		}

		// If the language preference is 'auto' then assign
		// the device's locale otherwise assign the locale.
		Locale locale = null;
		// newValue must not be null; contentEquals throws on a null argument.
		if ("auto".contentEquals(newValue)) {
			locale = appLocale;
		} else {
			locale = new Locale(newValue);
		}

		// Assign the locale to the Application object and
		// update the base context configuration as well.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			config.setLocale(locale);
		} else {
			config.locale = locale;
		}
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
	}

	public final void enableCrashReporting() {
		FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
	}

	/**
	 * Initialize the Logging component
	 */
	public final void initLogging() {
		/* Load the remote configuration */
		RemoteConfigLoader.Companion.load();
	}

	/**
	 * We install the Global Exception Handler.
	 */
	public final void installExceptionHandler() {
		// Replaces whatever default uncaught-exception handler was set before this call.
		Thread.setDefaultUncaughtExceptionHandler(new DeadObjectExceptionHandler());
	}

	/**
	 * Initializes the application components.
	 */
	@Override
	public void onCreate() {
		// preferencesWrapper is assigned before onNotificationRequired and applyPreferredLocale run;
		// onNotificationRequired and onNotificationEvent read it.
		super.onCreate();

		/* Initialize the Firebase ASAP. */
		FirebaseApp.initializeApp(this);

		/* Initialize the Logging component as soon as possible */
		initLogging();

		/* Create the lifecycle callbacks */
		startupHandler = new AppStartupHandler();

		/* Initialize the AdIdManager module */
		AdIdManager.initialize(this);

		Hawk.init(this).build();

		/* Initialize the configuration */
		ConfigWrapper.init(this);

		/* Initialize the BitmapDownloader support */
		BitmapDownloaderHolder.initialize(this);

		/* Initialize Internal Application Preferences */
		preferencesWrapper = new SharedPreferencesWrapper(this);

		/* Create the notification channels */
		NotificationChannels.createNotificationChannels(this);

		/* Initialize the Wispr Session */
		WisprSession.initialize(ConfigWrapper.getInstance().getCampaignConfig().isToIgnoreFonErrors());

		enableCrashReporting();

		installExceptionHandler();

		JobConfig.setForceAllowApi14(true);

		// JobManager.instance() throws IllegalStateException until create has run, so the catch
		// creates it once and later instance() calls succeed.
		try {
			JobManager.instance();
		} catch (IllegalStateException e) {
			// The job manager was not created yet
			JobManager.create(this);
		}

		startupHandler.initialize(this);

		/* Register the network behaviours */
		onNotificationRequired();

		/* We will apply the locale the user previously chose */
		applyPreferredLocale();

		/* Crash reporting tree */
		Timber.plant(new CrashReportingTree());

		/* The new Logcat implementation */
		Timber.plant(new RemoteLogcatTree(this));

		/* Register the job creator */
		JobManager.instance().addJobCreator(new WifiJobCreator());

		/* Schedule the daily maintenance job */
		DailyMaintenanceJob.Companion.scheduleDailyJob();

		/* Schedule the notification using the configured delay in minutes */
		setIntervalMinutes(ConfigWrapper.getInstance().getMinutesToNotify(10));

		/* We now notify the application listeners */
		startupHandler.onAppStart(this);

		/* Register for Event Bus */
		EventBus.getDefault().register(this);

		/* Check the profiles when there are registered behaviours */
		if (BehaviourRegistry.getInstance().hasBehaviours()) {
			// Skipped when no behaviours are registered.
			ProfileManager.getInstance(this).ensurePriorityProfiles();
		}
	}

	/**
	 * Handles the notification events posted on the event bus.
	 * 
	 * @param event - A valid {@link RetainedEvent} 
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onNotificationEvent(RetainedEvent event) {
		// Events with no state are ignored.
		if (event == null || event.getState() == null) {
			return;
		}

		switch (event.getState()) {

		case WISPR_AUTHENTICATION_SUCCESS: {
			LogHelper.debug("NOTIFICATION", " WISPR AUTH");
			break;
		}
		case CONNECTED_ON_KNOWN_WIFI_NETWORK: {
			LogHelper.debug("NOTIFICATION", " ALREADY CONNECTED");

			NotificationClearUtil.clearVideoNotification(this);
			break;
		}
		case ON_KNOWN_WIFI_COVERAGE: {
			LogHelper.debug("NOTIFICATION", " KNOWN NETWORK FOUND");

			/*
			 * Check if the user doesn't want to see the known network
			 * notification.
			 */
			if (!preferencesWrapper.isKnownNetworkNotification()) {
				LogHelper.debug("NOTIFICATION", " Known network notification disabled. Ignoring.");
				return;
			}

			// First check if the notification timer is expired (5 minutes)
			boolean expired = ExpiryTimer.getInstance(this).isExpired("networkNotificationTimer", TimeUnit.MINUTES, 5);

			// Nothing is sent until the 5-minute networkNotificationTimer has expired.
			if (!expired) {
				return;
			}

			// The scan result is optional: a missing bundle or key sends the notification with a
			// null ScanResult.
			Bundle extras = event.getState().getExtras();

			// Extras can be NULL
			ScanResult scanResult = (extras == null || !extras.containsKey("extraScanResult")) ? null
					: (ScanResult) extras.getParcelable("extraScanResult");

			// Notify the known network
			NotificationTrigger.sendKnownNetwork(this, scanResult);
			break;
		}
		case CONNECTED_NOTIFICATION_CLEARED: {
			NotificationForegroundService.stop(this);
			break;
		}
		case WIFI_DISABLED: {
			// Discard all pending notifications
			NotificationClearUtil.clearAllNotifications(this);
			break;
		}
		default: {
			LogHelper.debug("NOTIFICATION", " NOT TREATED: " + event.getState());
		}
		}
	}

	/**
	 * At this point the application is going to die. Because of that we should
	 * release the resources
	 */
	@Override
	public void onTerminate() {
		// Release the resources
		startupHandler.release();

		// Clean-up the memory of GreenRobot Event Bus
		EventBus.getDefault().unregister(this);

		// Delegate the method
		super.onTerminate();
	}

}
