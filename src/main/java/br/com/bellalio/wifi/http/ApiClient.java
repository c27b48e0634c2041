package br.com.bellalio.wifi.http;

import android.content.Context;

import androidx.core.util.Pair;

import java.io.IOException;

import app.net.http.HttpClientProvider;
import br.com.bellalio.wifi.account.domain.model.UserInfo;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import br.com.bellalio.wifi.domain.ConfigResponse;
import br.com.bellalio.wifi.domain.StatusReportData;
import okhttp3.Request;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Blocking calls of the Wi-Fi IntentServices; run them off the main thread. Status reports go
 * through BaseServiceWrapper.
 */
public class ApiClient {

    private static ApiClient instance;

    private final Context context;

    private ApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * The body of a GET, or null on an I/O error or a status other than 2xx.
     */
    public String downloadText(String url) {
        Request request = new Request.Builder().url(url).get().build();
        try (Response response = HttpClientProvider.getInstance().getClient().newCall(request).execute()) {
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } catch (IOException | IllegalArgumentException e) {
            Timber.e(e, "downloadText %s", url);
            return null;
        }
    }

    public boolean sendStatusReport(String url, Pair<String, String> accessToken, StatusReportData statusReportData) {
        return new BaseServiceWrapper(context).sendStatusReport(url, accessToken, statusReportData);
    }

    /**
     * The user info with the X-MIP-USER-TOKEN header and the status code, or null on an I/O
     * error. The same call as AccountService.getUserInfo, made synchronously.
     */
    public UserInfoResponse fetchUserInfo(String authorization, String username) {
        try {
            retrofit2.Response<UserInfo> response =
                    new BaseServiceWrapper(context).cmService.getUserInfo(authorization, username).execute();
            UserInfoResponse userInfoResponse = new UserInfoResponse();
            userInfoResponse.statusCode = response.code();
            userInfoResponse.username = username;
            userInfoResponse.userInfo = response.body();
            userInfoResponse.userToken = response.headers().get("X-MIP-USER-TOKEN");
            return userInfoResponse;
        } catch (IOException | RuntimeException e) {
            Timber.e(e, "fetchUserInfo");
            return null;
        }
    }

    /**
     * GET of the configuration; the stored ETag goes as If-None-Match and the auth token as
     * X-MIP-ACCESS-TOKEN. A failed request gives responseCode -1 with the exception.
     */
    public ConfigResponse fetchConfig(String url, String authToken, String eTag) {
        ConfigResponse configResponse = new ConfigResponse();
        Request.Builder builder = new Request.Builder().get().addHeader("Accept", "application/json");
        try {
            builder.url(url);
            if (authToken != null && !authToken.isEmpty()) {
                builder.addHeader("X-MIP-ACCESS-TOKEN", authToken);
            }
            if (eTag != null && !eTag.isEmpty()) {
                builder.addHeader("If-None-Match", eTag);
            }
            try (Response response = HttpClientProvider.getInstance().getClient().newCall(builder.build()).execute()) {
                configResponse.responseCode = response.code();
                configResponse.eTag = response.header("ETag");
                if (response.code() == 200 && response.body() != null) {
                    configResponse.config = response.body().string();
                }
            }
        } catch (IOException | IllegalArgumentException e) {
            configResponse.responseCode = -1;
            configResponse.exception = e;
        }
        return configResponse;
    }
}
