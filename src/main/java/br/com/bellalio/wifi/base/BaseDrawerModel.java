package br.com.bellalio.wifi.base;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;

import br.com.bellalio.wifi.account.domain.model.UserInfo;
import br.com.bellalio.wifi.service.UserTokenRetreiverService;

import java.util.HashMap;
import java.util.Map;

import app.core.SessionManager;
import app.presenter.ModelBase;
import app.util.WifiConnectUtil;

/**
 * State of the main drawer screen: who is signed in (header and menu options), what the launching
 * intent asks for (a notification to cancel, the login screen or home) and the network picked
 * from a list.
 */
public class BaseDrawerModel extends ModelBase {

    public enum ListenerTypes {
        NO_CREDENTIALS_FOUND, GOT_PHONE_NUMBER_CREDENTIAL, GOT_NAME_AND_NUMBER_CREDENTIAL,
        SHOULD_START_LOGIN, START_HOME, NEED_TO_CANCEL_NOTIFICATION,
        SHOW_COMPLEMENT_OPTION, HIDE_COMPLEMENT_OPTION, SHOW_LOGOUT_OPTION, HIDE_LOGOUT_OPTION,
        SHOW_PASS_PURCHASE, HIDE_PASS_PURCHASE
    }

    public static final String EXTRA_NOTIFICATION_ID_TO_CANCEL = "kIntentNotificationIdToCancel";
    public static final String EXTRA_START_ON_LOGIN_FRAGMENT = "kIntentStartOnLoginFragment";

    public Context context;
    public SessionManager sessionManager;
    public boolean updating;

    public BaseDrawerModel(Context context) {
        this.context = context;
        this.sessionManager = SessionManager.getInstance(context.getApplicationContext());
    }

    /**
     * Tells the header and the menu who is signed in, and fetches the user token when the
     * credentials are stored without one.
     */
    public void initialize() {
        if (!hasStoredCredentials()) {
            notifyListeners(ListenerTypes.NO_CREDENTIALS_FOUND);
            notifyListeners(ListenerTypes.HIDE_LOGOUT_OPTION);
            notifyListeners(ListenerTypes.HIDE_PASS_PURCHASE);
            return;
        }
        UserTokenRetreiverService.requestTokenIfNeeded(context);
        UserInfo userInfo = sessionManager.getUserInfo();
        if (userInfo != null && userInfo.getInfo() != null) {
            Map<String, String> user = new HashMap<>();
            user.put("username", sessionManager.getUsername());
            user.put("displayName", sessionManager.getDisplayName(userInfo));
            notifyListeners(ListenerTypes.GOT_NAME_AND_NUMBER_CREDENTIAL, user);
        } else {
            notifyListeners(ListenerTypes.GOT_PHONE_NUMBER_CREDENTIAL, sessionManager.getUsername());
        }
        if (userInfo != null && userInfo.getComplementType() != null) {
            notifyListeners(ListenerTypes.SHOW_COMPLEMENT_OPTION);
        } else {
            notifyListeners(ListenerTypes.HIDE_COMPLEMENT_OPTION);
        }
        notifyListeners(ListenerTypes.SHOW_LOGOUT_OPTION);
        notifyListeners(ListenerTypes.SHOW_PASS_PURCHASE);
    }

    /**
     * A notification that opened this screen names the notification to cancel.
     */
    public void handleIntent(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_NOTIFICATION_ID_TO_CANCEL)) {
            notifyListeners(ListenerTypes.NEED_TO_CANCEL_NOTIFICATION, intent.getIntExtra(EXTRA_NOTIFICATION_ID_TO_CANCEL, 0));
        }
    }

    /**
     * Opens the login screen when asked to (a notification for a user without credentials), and
     * home otherwise.
     */
    public void readIntentFlags(Intent intent) {
        if (intent != null && intent.getBooleanExtra(EXTRA_START_ON_LOGIN_FRAGMENT, false)) {
            notifyListeners(ListenerTypes.SHOULD_START_LOGIN);
        } else {
            notifyListeners(ListenerTypes.START_HOME);
        }
    }

    public boolean hasStoredCredentials() {
        return sessionManager.hasCredentials();
    }

    public void beginUpdate() {
        updating = true;
    }

    public void endUpdate() {
        updating = false;
    }

    /**
     * Connects to the known network picked from a list.
     */
    public void handleKnownNetwork(ScanResult scanResult) {
        WifiConnectUtil.companion.connect(context, scanResult);
    }
}
