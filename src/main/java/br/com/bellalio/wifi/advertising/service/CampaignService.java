/*
 * Builds a Retrofit client for the campaign API and exposes one process-wide instance through
 * getInstance. The constructor wires OkHttp with the HostOverride interceptor, body-level logging
 * and a 10 MiB response cache under cacheDir. It then creates the ICampaignService proxy that
 * every request goes through. fetchCampaignByTerminal chooses an overload of getCampaignByTerminal
 * by whether a network key is present, and enqueues the call asynchronously with the caller's
 * callback.
 */
package br.com.bellalio.wifi.advertising.service;

import br.com.bellalio.wifi.domain.Campaign;

import java.io.File;

import app.listeners.BaseComponent;
import app.net.http.HostOverride;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * This class provides integration layer for Advertising campaign module
 */
public class CampaignService extends BaseComponent {

    /**
     * Shared instance, created lazily; getInstance only assigns it while it is still null.
     */
    public static CampaignService instance;
    public ICampaignService campaignApi;

    public enum ListenerTypes {
        CUSTOM_CAMPAIGN_NOTIFCATION,
        DEFAULT_NOTIFCATION;
    }

    public CampaignService(@NotNull final String baseUrl, @NotNull File cacheDir){
        // Interceptor for logging
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        // BODY level logs headers and the full request and response bodies of every call.
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        //client and cache
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(HostOverride.INSTANCE)
                .addInterceptor(loggingInterceptor)
                .cache(new Cache(cacheDir, 10 * 1024 * 1024))
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build();

        campaignApi = retrofit.create(ICampaignService.class);
    }

    /**
     * Only the first call's baseUrl and cacheDir take effect; later calls return the existing
     * instance and ignore their arguments.
     */
    public static CampaignService getInstance(String baseUrl, File cacheDir) {

        if(null == instance) {
            instance = new CampaignService(baseUrl, cacheDir);
        }

        return instance;
    }

    public void fetchCampaignByTerminal(String terminal, String userIdentifier,
                                        String networkKey, Callback<Campaign> callback) {

        // A null or empty key selects the two-parameter request, so no networkKey query parameter
        // is sent; with key "" the request goes to
        // notify-by-terminal/{terminal}?advertisingId={userIdentifier}.
        if(null == networkKey || networkKey.isEmpty()) {
            this.campaignApi.getCampaignByTerminal(terminal, userIdentifier).enqueue(callback);
            return;
        }

        // A non-empty key is sent as the networkKey query parameter alongside advertisingId.
        this.campaignApi.getCampaignByTerminal(terminal, userIdentifier, networkKey).enqueue(callback);
    }

}
