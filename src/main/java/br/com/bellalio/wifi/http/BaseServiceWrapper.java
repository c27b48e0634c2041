/*
 * Builds one OkHttp client with host-override, default-header, logging and curl interceptors, and
 * creates the Retrofit CmService on top of it. Three other requests go through their own clients,
 * each with only HostOverride. checkInternetConnection and fetchFaq run asynchronously and report
 * through notifyListener, posting results to the main looper through a Handler. sendStatusReport
 * blocks the calling thread and returns its outcome as a boolean instead of notifying.
 */
package br.com.bellalio.wifi.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.core.ConnectionNavigator;
import app.network.client.AccountService;
import app.network.client.HttpConfig;
import app.net.http.HostOverride;
import mubi.logging.LogHelper;
import app.listeners.BaseComponent;
import br.com.bellalio.wifi.domain.Faq;
import br.com.bellalio.wifi.domain.StatusReportData;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;
import com.google.gson.Gson;

import androidx.core.util.Pair;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import com.moczul.ok2curl.CurlInterceptor;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class BaseServiceWrapper extends BaseComponent {

    /**
     * Used for the default headers, both in the constructor and when a status report carries the
     * X-MIP-ACCESS-TOKEN header.
     */
    public Context context;
    /**
     * The Retrofit proxy over CmService, bound to okHttpClient.
     */
    public CmService cmService;
    /**
     * The same client instance that cmService sends its requests through.
     */
    public OkHttpClient okHttpClient;
    /**
     * checkInternetConnection dispatches INTERNET_CONNECTION_OK or INTERNET_CONNECTION_FAILURE,
     * and fetchFaq dispatches GOT_FAQ or GET_FAQ_FAIL.
     */
    public enum ListenerTypes {
        ON_START_PROGRESS,
        ON_END_PROGRESS,
        NO_NETWORK_FOUND,
        GOT_MARKER_POINTS,
        GET_MARKER_POINTS_FAIL,
        GOT_PARTNERS_HOTSPOTS,
        GET_PARTNERS_HOTSPOTS_FAIL,
        GOT_FAQ,
        GET_FAQ_FAIL,
        GOT_USER_INFO,
        GET_USER_INFO_FAIL,
        GET_USER_INFO_UNAUTHORIZED,
        GET_GEOPOINT_SUCCESS,
        GET_GEOPOINT_FAIL,
        GOT_CONFIGURATION,
        NO_INTERNET_CONNECTION,
        GOT_USER_STATUS,
        GET_USER_STATUS_FAIL,
        REGISTRATION_COMPLETED,
        REGISTRATION_FAIL,
        SECRET_ANSWER_CONFIRMED,
        SECRET_ANSWER_INCORRECT,
        SECRET_ANSWER_CONFIRM_ERROR,
        VALID_TOKEN,
        INVALID_TOKEN,
        INTERNET_CONNECTION_OK,
        INTERNET_CONNECTION_FAILURE,
        GOT_LINKED_CM_ACCOUNT,
        HASNT_LINKED_CM_ACCOUNT,
        ERROR_ON_GET_LINKED_CM_ACCOUNT,
        OPTIN_SUCCESS,
        OPTIN_FAILED,
        ELIGIBLE_TO_SPONSORED_NAVIGATION,
        NOT_ELEGIBLE_TO_SPONSORED_NAVIGATION,
        USER_HAS_OPTIN,
        USER_HASNT_OPTIN,
        CHECK_OPTIN_FAIL,
        USER_VALID,
        USER_INVALID,
        USER_ERROR,
        GOT_FON_OPTIN_INFO,
        GET_FON_OPTIN_FAILED,
        SENT_FON_OPTIN_INFO,
        SEND_FON_OPTIN_INFO_FAILED,
        SENT_TERMS_UPDATE, SEND_TERMS_FAILED
    }

    public BaseServiceWrapper(Context context) {
        this.context = context;
        // OkHttp runs application interceptors in the order they are added. HostOverride therefore
        // runs first, and the logging and curl interceptors see the default headers already added.
        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(HostOverride.INSTANCE)
                .addInterceptor(HttpConfig.headerInterceptor(AccountService.defaultHeaders(context)))
                .addInterceptor(HttpConfig.createLoggingInterceptor())
                .addInterceptor(new CurlInterceptor(o2Curl -> timber.log.Timber.i("Ok2Curl: %s", o2Curl)));
        // Both names refer to one client: it is stored in the field and also handed to Retrofit
        // below.
        OkHttpClient okHttpMockApiCm = okHttpClient = okHttpClientBuilder.build();
        cmService = new Retrofit.Builder()
                .baseUrl("https://api.service.example/")
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpMockApiCm)
                // Retrofit answers on the main thread on a device; say so for every host.
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build()
                .create(CmService.class);
    }

    /**
     * A null or empty URL counts as connected: OK is sent at once, on the caller's thread, and no
     * request is made.
     */
    public void checkInternetConnection(String url) {
        if (url == null || url.isEmpty()) {
            notifyListener(ListenerTypes.INTERNET_CONNECTION_OK);
        } else {
            Request request = new Request.Builder().get().url(url).build();
            // A separate client with only HostOverride, so this probe has no default headers, no
            // logging and OkHttp's default timeouts instead of the 30-second connect timeout.
            OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HostOverride.INSTANCE).build();

            Callback callback = new Callback() {

                // OkHttp calls back on its own worker thread, so each notification is posted to
                // the main looper.
                public Handler handler = new Handler(Looper.getMainLooper());

                public final void onConnectionOk() {
                    handler.post(() -> notifyListener(ListenerTypes.INTERNET_CONNECTION_OK));
                }

                public final void onConnectionFailure() {
                    handler.post(() -> notifyListener(ListenerTypes.INTERNET_CONNECTION_FAILURE));
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    onConnectionFailure();
                }

                // string() reads and closes the body. A reply counts as connected only if its 2xx
                // body is exactly CONNECTED, so "CONNECTED\n" or "connected" fails.
                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    if (response.isSuccessful()) {
                        if ("CONNECTED".equals(response.body().string())) {
                            onConnectionOk();
                        } else {
                            onConnectionFailure();
                        }
                    } else {
                        // Closed here because this branch never reads the body.
                        response.close();
                        onConnectionFailure();
                    }
                }
            };
            // The Firebase Performance wrapper records the call and then enqueues it like a plain
            // OkHttp enqueue.
            FirebasePerfOkHttpClient.enqueue(client.newCall(request), callback);
        }
    }

    /**
     * A null or empty URL fails at once on the caller's thread.
     */
    public void fetchFaq(String url, String etag, String language) {
        if (url == null || url.isEmpty()) {
            notifyListener(ListenerTypes.GET_FAQ_FAIL);
        } else {
            String finalUrl = url;
            // For example, "faq{language}" becomes "faq-pt" when language is "pt" and "faq" when
            // it is null.
            if (language != null) {
                finalUrl = finalUrl.replace("{language}", "-" + language);
            } else {
                finalUrl = finalUrl.replace("{language}", "");
            }

            // OkHttp rejects a null header value, so etag must be non-null by the time a URL is
            // given.
            Request faqRequest = new Request.Builder()
                    .get()
                    .url(finalUrl)
                    .addHeader("If-None-Match", etag)
                    .build();

            OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(HostOverride.INSTANCE).build();

            Callback faqCallback = new Callback() {

                public Handler handler = new Handler(Looper.getMainLooper());

                public void onFaqFail() {
                    handler.post(() -> notifyListener(ListenerTypes.GET_FAQ_FAIL));
                }

                public void onFaqReceived(Faq faqReceived) {
                    handler.post(() -> notifyListener(ListenerTypes.GOT_FAQ, faqReceived));
                }

                @Override
                public void onFailure(Call call, IOException e) {
                    onFaqFail();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    Faq newFaq;
                    // The body can only be read once
                    String responseBody = response.isSuccessful() && response.body() != null
                            ? response.body().string() : null;
                    // The body is closed whether or not it was read. This covers non-2xx replies,
                    // whose body is never consumed above.
                    if (response.body() != null) {
                        response.body().close();
                    }
                    // Only a 2xx reply can carry a FAQ. A 304 answer to If-None-Match is not 2xx,
                    // so it ends in GET_FAQ_FAIL.
                    if (responseBody != null && !ConnectionNavigator.isEmptyBody(responseBody)) {
                        try {
                            Faq faq = new Gson().fromJson(responseBody, Faq.class);
                            newFaq = faq;
                            // Keeps this reply's ETag (null if the header is absent) on the Faq,
                            // so a later fetch can send it back as If-None-Match.
                            newFaq.etag = response.header("ETag");
                            onFaqReceived(newFaq);
                        } catch (Exception e) {
                            onFaqFail();
                        }
                    } else {
                        onFaqFail();
                    }
                }
            };
            FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(faqRequest), faqCallback);
        }
    }

    /**
     * Blocks until the POST completes, so it must run off the main thread. Returns true only for a
     * 2xx reply, and false for a null or empty URL, null data, a non-2xx code or any IOException.
     */
    public boolean sendStatusReport(String url, Pair<String, String> csrfPair, StatusReportData statusReportData) {
        if (url == null || url.isEmpty() || statusReportData == null) {
            return false;
        }
        OkHttpClient okHttpClient = new OkHttpClient.Builder().addInterceptor(HostOverride.INSTANCE).build();

        String statusReportJson = statusReportData.toJson();
        // The charset in the media type makes OkHttp encode the JSON as UTF-8.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), statusReportJson);

        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();

        // csrfPair.first is used as the header name and csrfPair.second as its value. The app's default
        // headers are added only when the name is exactly "X-MIP-ACCESS-TOKEN".
        if (csrfPair != null) {
            Map<String, String> appHeaders;
            Request.Builder newRequestBuilder = request.newBuilder();
            if (csrfPair.first.equals("X-MIP-ACCESS-TOKEN")) {
                appHeaders = AccountService.defaultHeaders(context);
                for (Map.Entry<String, String> entry : appHeaders.entrySet()) {
                    newRequestBuilder.addHeader(entry.getKey(), entry.getValue());
                }
            }
            newRequestBuilder.addHeader(csrfPair.first, csrfPair.second);
            request = newRequestBuilder.build();
        }

        try {
            // execute runs the call synchronously on the current thread.
            Response response = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(request));
            if (response == null) {
                throw new IOException("Request error. Null response");
            } else if (response.isSuccessful()) {
                if (response.body() != null) {
                    response.body().close();
                }
                return true;
            } else {
                if (response.body() != null) {
                    response.body().close();
                }
                // A non-2xx code is turned into an IOException so it shares the logging and false
                // result of network errors.
                throw new IOException("Unexpected code: " + response);
            }
        } catch (IOException e) {
            // Only IOException is caught; any other exception propagates to the caller.
            LogHelper.error("ServiceWrapper", e.getMessage());
        }
        return false;
    }

}
