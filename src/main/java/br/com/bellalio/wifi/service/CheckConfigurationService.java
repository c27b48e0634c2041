/*
 * Fetches the app configuration from a URL passed in the intent and stores it when the server
 * sends a new one. onHandleIntent reads the URL and auth token extras and sends them, with the
 * ETag last saved in ConfigStore, to ApiClient.fetchConfig. It then branches on the response code.
 * A 200 without an exception is the only case that reaches saveConfig, which gives the config and
 * its new ETag back to ConfigStore, so the next request carries that ETag.
 */
package br.com.bellalio.wifi.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;

import br.com.bellalio.logging.Logger;
import br.com.bellalio.wifi.domain.ConfigResponse;
import br.com.bellalio.wifi.http.ApiClient;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.ConfigStore;


/**
 * Intent service to save the network-fetched configuration.
 */
public class CheckConfigurationService extends IntentService {

    /**
     * Used both as the worker thread name passed to IntentService and as the log tag.
     */
    private static final String TAG = "ConfigurationService";

    private Context context;
    private ApiClient apiClient;

    SharedPreferencesWrapper prefs;

    public CheckConfigurationService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // When a debugger is attached, startup waits here until it is ready, so breakpoints in
        // onHandleIntent are hit.
        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {

        if (intent == null) {
            Logger.error(TAG, "Received a null intent. Will not continue");
            return;
        }

        // Set again for each intent before saveConfig runs, because saveConfig reads this.context.
        this.context = this.getApplicationContext();
        this.apiClient = ApiClient.getInstance(context);
        prefs = new SharedPreferencesWrapper(context);

        // Both start empty so a missing extra leaves a value the URL check rejects; getStringExtra
        // can still return null, hence the null test below.
        String serviceUrl = "";
        String authToken = "";
        // Sent with the request so the server can answer 304 when the stored config is still
        // current.
        String lastETag = ConfigStore.getInstance(context).getETag();

        if (intent.hasExtra("kServiceUrl")) {
            serviceUrl = intent.getStringExtra("kServiceUrl");
        }
        if (intent.hasExtra("kServiceAuthToken")) {
            authToken = intent.getStringExtra("kServiceAuthToken");
        }

        if (serviceUrl== null || serviceUrl.isEmpty()) {
            Logger.error(TAG, "Received a null or empty url. Will not continue");
            return;
        }

        Logger.debug(TAG, " Checking for new app configuration");
        ConfigResponse configResponse = this.apiClient.fetchConfig(serviceUrl, authToken, lastETag);

        // -1 is treated as a failed request, 200 as a new config, and 304 as the stored config
        // still being current; any other code is logged as an error with its number.
        switch (configResponse.responseCode) {
            case -1:
                Logger.error(TAG, " Error on requesting config.");
                if (configResponse.exception != null) {
                    configResponse.exception.printStackTrace();
                }
                break;
            case 200:
                Logger.debug(TAG, " Successful request. Code: " + String.valueOf(configResponse.responseCode));

                // A 200 that still carries an exception is not saved, so the stored config and
                // ETag stay as they were.
                if (configResponse.exception == null) {
                    saveConfig(configResponse);
                } else {
                    Logger.error(TAG, " Had an exception on a successful request.");
                    configResponse.exception.printStackTrace();
                }

                break;

            case 304:
                Logger.debug(TAG, " Not modified config. Code: " + String.valueOf(configResponse.responseCode));
                break;

            default:
                Logger.error(TAG, " Error on getting config. Error code: " + String.valueOf(configResponse.responseCode));
                if (configResponse.exception != null) {
                    configResponse.exception.printStackTrace();
                }
                break;
        }
    }

    private void saveConfig(ConfigResponse configResponse) {
        // A null response or null config leaves the stored config and ETag untouched and is only
        // logged.
        if (configResponse != null && configResponse.config != null) {
            ConfigStore.getInstance(this.context).saveConfig(configResponse.config, configResponse.eTag);
            Logger.debug(TAG, " NEW CONFIGURATION SUCCESSFULLY SAVED");
        } else {
            Logger.debug(TAG, " RECEIVED A NULL CONFIG");
        }
    }
}
