package org.fenberex.dialmyapp.api;

import android.content.Context;

import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;
import org.fenberex.dialmyapp.webview.BuildConfig;

/**
 * The SDK's back-end hosts: the API host (profiles, sync, pages) and the analytics host. A host
 * stored in the SDK preferences replaces the built-in one.
 */
public class RestClientConfiguration {
    public static final String KEY_API_SERVER_HOST = "DMA_API_SERVER_HOST";
    public static final String KEY_GA_SERVER_HOST = "DMA_GA_SERVER_HOST";

    public static String getAPIServerHost(Context context) {
        return getAPIServerHost(new PreferencesHolder(context));
    }

    public static String getAPIServerHost(PreferencesHolder preferences) {
        return preferences.getString(KEY_API_SERVER_HOST, BuildConfig.API_SERVER_HOST);
    }

    public static String getGAServerHost(Context context) {
        return new PreferencesHolder(context).getString(KEY_GA_SERVER_HOST, BuildConfig.GA_SERVER_HOST);
    }
}
