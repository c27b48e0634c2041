/*
 * Posts a phone number as JSON to a URL the caller supplies, asking the backend to issue an SMS
 * token. All requests go through one shared OkHttpClient. The constructor builds it once, with a
 * 15-second connect timeout and three interceptors: HostOverride, the AccountService default
 * headers, and HttpConfig logging. getInstance keeps a single instance. The outcome is only
 * logged, so callers get no result back.
 */
package app.network.client;

import android.content.Context;

import br.com.bellalio.wifi.account.domain.model.SmsRequest;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import timber.log.Timber;
import app.net.http.HostOverride;

/**
 * Service to handle SMS tokens
 */
public class SmsTokenService {

    /**
     * Created once by getInstance, so the default headers, including the device id, are computed
     * at that first call only.
     */
    public static SmsTokenService instance;

    public OkHttpClient httpClient;

    // Data type sent to server. JSON.
    public static final MediaType jsonMediaType =
            MediaType.parse("application/json; charset=utf-8");

    /**
     * OkHttp runs application interceptors in the order they are added, so the logging
     * interceptor, added last, sees the default headers added just before it.
     */
    public SmsTokenService(Context context) {
        this.httpClient = (new OkHttpClient.Builder())
                .connectTimeout(15L, TimeUnit.SECONDS)
                .addInterceptor(HostOverride.INSTANCE)
                .addInterceptor(HttpConfig.headerInterceptor(AccountService.defaultHeaders(context)))
                .addInterceptor(HttpConfig.createLoggingInterceptor())
                .build();
    }

    /**
     * Returns an instance of {@link SmsTokenService}
     *
     * @param context Context where this is used
     * @return must not be null
     */
    public static SmsTokenService getInstance(Context context) {
        if (instance == null) {
            // Uses the application context so the long-lived singleton does not hold on to an
            // Activity.
            instance = new SmsTokenService(context.getApplicationContext());
        }

        return instance;
    }

    /**
     * Tries to obtain an SMS token from the backend
     *
     * @param url    of the backend
     * @param msisdn user phone number
     */
    public void requestSmsToken(String url, String msisdn) {
        // Mapping body object to a json string
        String json = new Gson().toJson(new SmsRequest(msisdn));
        // The body is the Gson serialization of SmsRequest, sent as UTF-8 JSON.
        RequestBody body = RequestBody.create(jsonMediaType, json);

        Request request = new Request.Builder()
                .url(url)
                .addHeader("Accept", "application/json") // JSON response
                .addHeader(
                        "X-MIP-ACCESS-TOKEN",
                        "YOUR_ACCESS_TOKEN"
                )
                .post(body)
                .build();

        // FirebasePerfOkHttpClient.enqueue lets Firebase Performance record the asynchronous call.
        // The callback runs on an OkHttp worker thread, not the main thread.
        FirebasePerfOkHttpClient.enqueue(
                httpClient.newCall(request),
                new Callback() {
                    @Override
                    public void onFailure(okhttp3.Call call, IOException e) {
                        Timber.e("Could not request SMS token");
                    }

                    @Override
                    public void onResponse(okhttp3.Call call, Response response) {
                        // The body is never read, so success is judged by status code alone.
                        // Closing the response releases its connection.
                        if (response != null) {
                            if (response.isSuccessful()) {
                                Timber.i(" Token request success!");
                            } else {
                                Timber.e(" Could not request SMS token");
                            }
                            response.close();
                        }
                    }
                });
    }
}
