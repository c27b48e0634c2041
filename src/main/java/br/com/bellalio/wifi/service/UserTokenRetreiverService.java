/*
 * Gets a user token for stored credentials and saves it in the session. requestTokenIfNeeded
 * starts the service only when credentials exist and no token is stored yet. onHandleIntent turns
 * the username and password extras into an encoded credential and calls ApiClient.fetchUserInfo.
 * handleUserInfo then stores a non-empty token and broadcasts a saved event, or broadcasts an
 * unauthorized event on 401. Other codes and a null response end the run without saving or
 * broadcasting.
 */
package br.com.bellalio.wifi.service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Debug;
import android.util.Base64;

import br.com.bellalio.logging.Logger;
import br.com.bellalio.wifi.account.domain.model.UserInfoResponse;
import br.com.bellalio.wifi.http.ApiClient;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.receiver.ConnectionBroadcaster;
import app.core.SessionManager;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

/**
 * Intent service to get the user token.
 */
public class UserTokenRetreiverService extends IntentService {

    private static final String TAG = "UserTokenRetreiverService";

    public UserTokenRetreiverService() {
        super(TAG);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (Debug.isDebuggerConnected()) {
            Debug.waitForDebugger();
        }
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Logger.error(TAG, "Received a null intent. Will not continue.");
            return;
        }

        Context context = this.getApplicationContext();

        String username = intent.getStringExtra("kUsername");
        String password = intent.getStringExtra("kPassword");
        // A missing username or password extra is null, and string concatenation turns it into the
        // text "null" inside the credential.
        String encodedCredentials = this.encodeCredentials(username, password);

        ApiClient apiClient = ApiClient.getInstance(context);
        UserInfoResponse userInfoResponse = apiClient.fetchUserInfo(encodedCredentials, username);
        handleUserInfo(context, userInfoResponse);
    }

    private void handleUserInfo(Context context, UserInfoResponse userInfoResponse) {
        SessionManager userSessionStore = SessionManager.getInstance(context);

        if (userInfoResponse != null) {
            // Only 401 and 200 are acted on; every other status falls to the default branch and is
            // dropped silently.
            switch (userInfoResponse.statusCode) {
                case HttpURLConnection.HTTP_UNAUTHORIZED:
                    ConnectionBroadcaster.broadcast(context, ".ACTION_RETREIVE_TOKEN_UNAUTHORIZED");
                    break;
                case HttpURLConnection.HTTP_OK:

                    // The type is set to CHANGED_TOKEN before saving, so the session stores the
                    // response with that authentication type.
                    if (!StringUtils.isEmpty(userInfoResponse.userToken)) {
                        userInfoResponse.authenticationType = MCareWisprBehaviour.AuthenticationType.CHANGED_TOKEN;
                        userSessionStore.saveUserInfoResponse(userInfoResponse);
                        Logger.debug(TAG, " Saved user token!");
                        ConnectionBroadcaster.broadcast(context, ".ACTION_SAVED_USER_TOKEN");
                    } else {
                        Logger.error(TAG, " Empty user token");
                    }

                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Joins username and password with a colon, encodes the UTF-8 bytes as Base64 without line
     * breaks, and puts the fixed prefix in front. Example: "a" and "b" give "a:b", encoded as
     * "YTpi", so the result is "BASIC_LOGIN_ENDPOINT YTpi".
     */
    private String encodeCredentials(String username, String password) {
        String credential = username + ":" + password;

        String header = "";
        try {
            header = Base64.encodeToString(credential.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (UnsupportedEncodingException ignored) { }

        return "BASIC_LOGIN_ENDPOINT " + header;
    }

    public static void requestTokenIfNeeded(Context context) {
        SessionManager userSessionStore = SessionManager.getInstance(context);

        // Returns without starting anything when there are no stored credentials or a token is
        // already present, so the service runs only to fill a missing token.
        if (!userSessionStore.hasCredentials() || !StringUtils.isEmpty(userSessionStore.getUserToken())) {
            return;
        }

        String username = userSessionStore.getUsername();
        // The password is read straight from preferences and travels to the service as an intent
        // extra.
        String password = userSessionStore.prefs.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.PASSWORD);

        Intent intent = new Intent(context, UserTokenRetreiverService.class);
        intent.putExtra("kUsername", username);
        intent.putExtra("kPassword", password);

        context.startService(intent);
    }
}
