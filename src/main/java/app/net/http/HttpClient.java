/*
 * Wraps a shared OkHttpClient with per-instance settings and turns responses into HttpResult
 * objects. A Config, filled from the application context and chained setters, goes to the
 * constructor, which starts from the provider's redirect-following or non-redirecting base client
 * and derives a new client for each enabled option: user agent, timeouts, socket factory and body
 * logging. Requests are built by buildRequest, GET without a body and POST with one, sent through
 * the Firebase Performance wrapper so they are traced, and read by parseResponse. The synchronous
 * methods catch IOException and return it inside the result; the async ones report through
 * HttpCallback.
 */
package app.net.http;

import android.content.Context;
import android.content.pm.PackageManager;

import br.com.bellalio.wifi.library.application.WifiLibraryApplication;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import java.io.IOException;
import java.net.Proxy;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public class HttpClient {

    public OkHttpClient client;

    /**
     * Platform user agent from the system property, read once when the class loads; if the
     * property is absent this is null, and the string concatenation in buildUserAgent then puts
     * the text "null" in its place.
     */
    public static final String userAgent = System.getProperty("http.agent");

    /**
     * Content type of every body sent by post and postAsync; its charset also selects UTF-8
     * encoding in buildJsonRequest.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");

    /**
     * Used by the async callbacks; it delegates to parseResponse unchanged.
     */
    public static HttpResult toResult(Response response) {
        return parseResponse(response);
    }

    /**
     * Reading the body with string() consumes the response stream, so the body cannot be read
     * again afterwards. A null response yields an empty body, status -1 and an empty header map;
     * any exception while reading yields null body and headers, status -1 and that exception.
     */
    public static HttpResult parseResponse(Response response) {
        try {
            Map<String, String> headers = new HashMap<>();
            String body = "";
            int statusCode = -1;

            if (response != null) {
                if (response.body() != null) {
                    body = response.body().string();
                }

                statusCode = response.code();

                // Repeated headers collapse to one entry per name, holding the value Headers.get
                // returns, which is the last one.
                for (String name : response.headers().names()) {
                    headers.put(name, response.headers().get(name));
                }
            }

            return new HttpResult(body, headers, statusCode, null);

        } catch (Exception e) {
            Timber.e(e);
            return new HttpResult(null, null, -1, e);
        }
    }

    /**
     * The interceptor adds a User-Agent header only when the value is non-null and non-empty;
     * addHeader appends, so a User-Agent already present in the caller's headers stays beside it.
     */
    public final Interceptor userAgentInterceptor(final String userAgent) {
        return chain -> {
            if (userAgent !=null && !userAgent.isEmpty()) {
                Request requestWithUserAgent = chain.request().newBuilder()
                        .addHeader("User-Agent", userAgent)
                        .build();
                return chain.proceed(requestWithUserAgent);
            }
            return chain.proceed(chain.request());
        };
    }

    /**
     * Each step calls newBuilder, which derives a new client sharing the base client's connection
     * pool and dispatcher, so the two shared provider clients are not altered by any Config.
     */
    public HttpClient(Config config) {
        client = HttpClientProvider.getInstance()
                .getClientFor(Config.isFollowRedirects(config));

        // Application interceptors run in the order added, so this one runs after HostOverride and
        // before the logging interceptor added last, and the logged request shows the header.
        if (Config.isUserAgentEnabled(config)) {
            client = client.newBuilder()
                    .addInterceptor(userAgentInterceptor(buildUserAgent(config)))
                    .build();
        }

        // Timeouts are rebuilt only when the connect timeout differs from the configured one; with
        // the default 30 s Config against OkHttp's 10 s default, 30000 != 10000, so connect, read
        // and write become 30 s and the whole-call limit 60 s. A value of 0 means no timeout in
        // OkHttp.
        if (client.connectTimeoutMillis() != TimeUnit.SECONDS.toMillis(Config.getTimeoutSeconds(config))) {
            client = client.newBuilder()
                    .connectTimeout(Config.getTimeoutSeconds(config), TimeUnit.SECONDS)
                    .readTimeout(Config.getTimeoutSeconds(config), TimeUnit.SECONDS)
                    .writeTimeout(Config.getTimeoutSeconds(config), TimeUnit.SECONDS)
                    .callTimeout(Config.getTimeoutSeconds(config) * 2L, TimeUnit.SECONDS)
                    .build();
        }

        // A custom socket factory is paired with NO_PROXY, so connections are opened directly with
        // sockets from that factory rather than through a system proxy.
        if (Config.getSocketFactory(config) != null) {
            client = client.newBuilder()
                    .proxy(Proxy.NO_PROXY)
                    .socketFactory(Config.getSocketFactory(config))
                    .build();
        }

        // Level BODY logs headers and full bodies of every request and response.
        if (Config.isLoggingEnabled(config)) {
            HttpLoggingInterceptor mHttpLoggingInterceptor = new HttpLoggingInterceptor();
            mHttpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            client = client.newBuilder()
                    .addInterceptor(mHttpLoggingInterceptor)
                    .build();
        }
    }

    /**
     * Joins the platform agent with an app token carrying the configured version and package name;
     * with version 2.1 and package a.b the token ends in "/2.1 (a.b)".
     */
    public final String buildUserAgent(Config config) {
        String clientUserAgent = " ConnectionManagerExample/" + Config.getClientVersion(config) + " (" + Config.getPackageName(config) + ")";
        String userAgent = HttpClient.userAgent + clientUserAgent;

        if (Config.isDevMode(config)) {
            // The suffix follows the closing parenthesis, giving "(a.b)-DEV" in the example above.
            userAgent += "-DEV";
        }

        // Strip characters that are not allowed in the header value
        userAgent = userAgent.replaceAll("[^\\w\\s.\\/\\-;()]", "");
        return userAgent;
    }

    /**
     * formParams must not be null because its entries are iterated directly; the result is sent as
     * a URL-encoded form POST.
     */
    public final Request buildFormRequest(String url, Map<String, String> headers, Map<String, String> formParams) {
        FormBody.Builder formBody = new FormBody.Builder();
        for (Map.Entry<String, String> param : formParams.entrySet()) {
            formBody.add(param.getKey(), param.getValue());
        }

        return buildRequest(url, headers, formBody.build());
    }

    public final Request buildJsonRequest(String url, Map<String, String> headers, String json) {
        // With a media type that names a charset, the JSON string is encoded in that charset,
        // UTF-8 here.
        RequestBody jsonBody = RequestBody.create(HttpClient.jsonMediaType, json);
        return buildRequest(url, headers, jsonBody);
    }

    public final Request buildRequest(String url, Map<String, String> headers, RequestBody requestBody) {
        Request.Builder requestBuilder = new Request.Builder();
        requestBuilder.url(url);
        // Null or empty header maps add nothing, and addHeader keeps earlier values for the same
        // name instead of replacing them.
        if (headers != null && !headers.isEmpty()) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                requestBuilder.addHeader(header.getKey(), header.getValue());
            }
        }
        // The body decides the method: non-null makes a POST, null makes a GET, which is why get
        // and getAsync pass null.
        if (requestBody != null) requestBuilder.post(requestBody);
        else requestBuilder.get();

        return requestBuilder.build();
    }

    /**
     * Blocks the calling thread until the exchange ends, so on Android it must not run on the main
     * thread. A transport failure returns status -1 with the exception's message as the body.
     */
    public HttpResult get(String url, Map<String, String> headers) {
        Request request = buildRequest(url, headers, null);
        try {
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            return parseResponse(response);
        } catch (IOException e) {
            Timber.e(e);
            return new HttpResult(e.getMessage(), null, -1, e);
        }
    }

    /**
     * Same flow as get, but the string is sent as a JSON POST body.
     */
    public HttpResult post(String url, Map<String, String> headers, String body) {
        Request request = buildJsonRequest(url, headers, body);
        try {
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            return parseResponse(response);
        } catch (IOException e) {
            Timber.e(e);
            return new HttpResult(e.getMessage(), null, -1, e);
        }
    }

    /**
     * Same flow as post, with the map sent as a URL-encoded form body.
     */
    public HttpResult postForm(String url, Map<String, String> headers, Map<String, String> formParams) {
        Request request = buildFormRequest(url, headers, formParams);
        try {
            Response response = FirebasePerfOkHttpClient.execute(client.newCall(request));
            return parseResponse(response);
        } catch (IOException e) {
            Timber.e(e);
            return new HttpResult(e.getMessage(), null, -1, e);
        }
    }

    /**
     * Queues the call on OkHttp's dispatcher and returns at once; the callback then runs on a
     * dispatcher thread, not the main thread, so UI work must be posted back.
     */
    public void getAsync(String url, Map<String, String> headers, HttpCallback callback) {
        Request request = buildRequest(url, headers, null);
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                // HTTP error statuses such as 404 arrive here as results; only transport failures
                // reach onFailure.
                HttpResult httpResult = HttpClient.toResult(response);
                callback.onResponse(httpResult);
            }
        });
    }

    /**
     * Async counterpart of post, with the same threading and callback rules as getAsync.
     */
    public void postAsync(String url, Map<String, String> headers, String body, HttpCallback callback) {
        Request request = buildJsonRequest(url, headers, body);
        FirebasePerfOkHttpClient.enqueue(client.newCall(request), new Callback() {

            @Override
            public void onFailure(@NotNull Call call, @NotNull IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(@NotNull Call call, @NotNull Response response) {
                HttpResult httpResult = HttpClient.toResult(response);
                callback.onResponse(httpResult);
            }
        });
    }


    /**
     * Settings read once by the HttpClient constructor; changing a Config after build() does not
     * affect clients already built from it.
     */
    public static class Config {
        /**
         * Redirects are followed unless disableFollowRedirects or setFollowRedirects(false)
         * selects the provider's non-redirecting client.
         */
        public boolean followRedirects = true;
        public boolean loggingEnabled;
        public boolean userAgentEnabled;
        public long timeoutSeconds;

        public SocketFactory socketFactory;
        public String clientVersion;
        public String packageName;

        public static boolean isFollowRedirects(Config config) {
            return config.followRedirects;
        }

        public static boolean isUserAgentEnabled(Config config) {
            return config.userAgentEnabled;
        }

        public static boolean isDevMode(Config config) {
            return config.devMode;
        }

        public boolean devMode;


        public static long getTimeoutSeconds(Config config) {
            return config.timeoutSeconds;
        }

        public static SocketFactory getSocketFactory(Config config) {
            return config.socketFactory;
        }

        public static boolean isLoggingEnabled(Config config) {
            return config.loggingEnabled;
        }

        public static String getClientVersion(Config config) {
            return config.clientVersion;
        }

        public static String getPackageName(Config config) {
            return config.packageName;
        }


        public Config(Context context) {
            // The user-agent flag is read once from the application singleton. Later changes there
            // do not affect this Config. Body logging stays off unless a caller turns it on.
            loggingEnabled = false;
            userAgentEnabled = WifiLibraryApplication.getInstance().notificationEnabled;
            timeoutSeconds = 30L;
            clientVersion = "6.0.0";
            packageName = "com.example.wifi.library";
            devMode = false;

            // The defaults above stay in place only if package info cannot be read; otherwise the
            // installed app's version name and package name replace them.
            try {
                clientVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                packageName = context.getPackageName();
            } catch (PackageManager.NameNotFoundException e) {
                Timber.e(e);
            }
        }


        public Config disableFollowRedirects() {
            this.followRedirects = false;
            return this;
        }

        public Config setFollowRedirects(boolean followRedirects) {
            this.followRedirects = followRedirects;
            return this;
        }

        public Config setTimeout(long timeout, TimeUnit timeUnit) {
            // toSeconds truncates, so 1500 ms becomes 1 s and anything under one second becomes 0,
            // which OkHttp treats as no timeout.
            this.timeoutSeconds = timeUnit.toSeconds(timeout);
            return this;
        }

        public Config setSocketFactory(SocketFactory socketFactory) {
            this.socketFactory = socketFactory;
            return this;
        }

        public Config setDevMode(boolean devMode) {
            this.devMode = devMode;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }

    }
}
