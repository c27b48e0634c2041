/*
 * Tracks one Wi-Fi session in the private "sessionPref" preferences. startSession stores the SSID,
 * the BSSID, the login report as JSON and the connection time. finishSession clears pending
 * notifications and the sponsored extra. If the session has lasted longer than the given window,
 * it rebuilds a SessionBean from the stored report and publishes a feedback-request event, then
 * wipes the stored session. hasActiveSession and every check built on it rely on the
 * connectionDate key, with -1 meaning "no session".
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import br.com.bellalio.wifi.library.eventmanager.model.EventDelivery;
import br.com.bellalio.wifi.library.eventmanager.model.State;
import br.com.bellalio.wifi.library.model.SessionBean;
import br.com.bellalio.wifi.library.report.model.LoginReportBean;
import br.com.bellalio.wifi.library.report.util.Utils;

import app.event.payload.EventMessage;
import app.util.BundleUtil;
import app.util.NotificationClearUtil;
import app.util.WifiLog;
import app.util.WisprPrefs;

public class SessionManager {

    /**
     * Single shared instance, created lazily by getInstance.
     */
    public static SessionManager instance;

    public SharedPreferences prefs;

    public Context context;

    public SessionManager(Context context) {
        // Mode 0 is MODE_PRIVATE; all four session keys live in this one file, which is why
        // clearSession removes them all at once.
        this.prefs = context.getSharedPreferences("sessionPref", 0);
        this.context = context;
    }

    /**
     * The first call stores the application context; contexts passed on later calls are ignored,
     * so the singleton never retains an Activity or Service context.
     */
    public static SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context.getApplicationContext());
        }

        return instance;
    }

    public final void clearSession() {
        prefs.edit().clear().apply();
    }

    /**
     * Returns null and logs an alert when the report is null, its SSID is empty or a placeholder,
     * or its login is empty; unparseable coordinates and signal become 0 instead of failing.
     */
    public final SessionBean buildSession(LoginReportBean loginReport, long connectionDate) {
        SessionBean bean = null;

        if (loginReport != null && isValidSsid(loginReport.getSsid()) && isValidLogin(loginReport.getLogin())) {
            bean = new SessionBean();
            bean.login = loginReport.getLogin();
            bean.ssid = loginReport.getSsid();
            bean.ip = loginReport.getLocalIP();
            bean.macAddress = loginReport.getMacAP();

            bean.latitude = parseCoordinate(loginReport.getLatitude());
            bean.longitude = parseCoordinate(loginReport.getLongitude());

            bean.signal = parseSignal(loginReport.getSignalStrength());

            // Non-positive dates, including the -1 "no session" value, are replaced by the current
            // time.
            long sessionDate = connectionDate > 0 ? connectionDate : System.currentTimeMillis();
            bean.sessionDate = sessionDate;

        } else {
            WifiLog.logAlert("SessionUtils", "Received a null LoginReportBean");
        }

        return bean;
    }

    /**
     * Encerra a sessão atual de conexão.
     *
     * @param intervalMillis quantidade de milisegundos a ser utilizado como janela de tempo para
     *                       saber se a sessão é considerada já válida.
     */
    public void finishSession(long intervalMillis) {
        // These clean-ups run even when there is no active session to finish.
        WisprPrefs.clearSponsoredExtra(context);
        NotificationClearUtil.clearConnectionRenewalNotification(context);
        NotificationClearUtil.clearVideoNotification(context);

        WifiLog.log("SessionUtils", " Finish session started.");

        if (hasActiveSession()) {

            WifiLog.log("SessionUtils", " Ending active session");

            // Feedback is requested only when the session has lasted longer than intervalMillis,
            // but the stored session is cleared in every active case.
            if (isSessionExpired(intervalMillis)) {
                WifiLog.log("SessionUtils", " Found a valid session to feedback.");

                SessionBean sessionBean = buildSession(getLoginReport(), getConnectionDate());
                sendEvaluateEvent(sessionBean);

            } else {
                WifiLog.log("SessionUtils", " No valid session to feedback.");
            }

            clearSession();
            WifiLog.log("SessionUtils", " Session ended.");

        } else {
            WifiLog.log("SessionUtils", " There's no active session to finish.");
        }
    }

    public final long getConnectionDate() {
        // -1 is the "no active session" sentinel that hasActiveSession compares against.
        return prefs.getLong("connectionDate", -1);
    }

    public final LoginReportBean getLoginReport() {
        String json = prefs.getString("loginReport", null);
        return LoginReportBean.fromJson(json);
    }

    public final boolean hasActiveSession() {
        return getConnectionDate() != -1;
    }

    /**
     * Verifica se a sessão está expirada ou seja se a sessão é ou não válida.
     *
     * @param intervalMillis quantidade de milisegundos a ser utilizado como janela de tempo para
     *                       saber se a sessão é considerada já válida.
     */
    public final boolean isSessionExpired(long intervalMillis) {
        boolean expired = false;

        if (hasActiveSession()) {
            // Example: connected at 1,000,000 ms with a 600,000 ms window, the session counts as
            // expired from 1,600,001 ms onward; with no active session the result is always false.
            long connectionExpiry = getConnectionDate() + intervalMillis;
            expired = System.currentTimeMillis() > connectionExpiry;
        }

        return expired;
    }

    public final boolean matchesSession(String ssid, String bssid) {
        boolean isEquals = false;

        if (hasActiveSession()) {
            // Missing keys read as empty strings, and a null ssid or bssid argument never matches
            // because equals(null) is false.
            String prefSsid = prefs.getString("ssid", "");
            String prefBssid = prefs.getString("bssid", "");

            isEquals = prefSsid.equals(ssid) && prefBssid.equals(bssid);
        }

        return isEquals;
    }

    public final boolean isValidLogin(String login) {
        return login != null && !login.isEmpty();
    }

    /**
     * Rejects null, empty and two placeholder values, compared ignoring case, such as Android's
     * "<unknown ssid>".
     */
    public final boolean isValidSsid(String ssid) {
        return ssid != null
                && !ssid.isEmpty()
                && !ssid.equalsIgnoreCase("0X")
                && !ssid.equalsIgnoreCase("<UNKNOWN SSID>");
    }

    /**
     * Publishes an ASK_FOR_FEEDBACK event delivered as a notification, with the session stored
     * under BundleUtil's session key; a null bean is only logged.
     */
    public final void sendEvaluateEvent(SessionBean sessionBean) {
        if (sessionBean != null) {
            WifiLog.log("SessionUtils", " Sending evaluate session event.");
            Bundle bundle = new Bundle();
            BundleUtil.putSession(bundle, sessionBean);

            EventMessage.Builder builder = new EventMessage.Builder();
            builder.setState(State.ASK_FOR_FEEDBACK);
            builder.addDelivery(EventDelivery.NOTIFICATION);
            builder.setExtras(bundle);

            EventMessage message = builder.build();
            message.publish();
        } else {
            WifiLog.logAlert("SessionUtils", "Received a null SessionBean");
        }
    }

    public void startSession(LoginReportBean loginReport) {

        // A report for the same SSID and BSSID (getMacAP) keeps the original connection date, so
        // reconnecting to the same access point does not restart the session; a different network
        // overwrites the stored session without finishing it.
        if (loginReport != null && !matchesSession(loginReport.getSsid(), loginReport.getMacAP())) {

            WifiLog.log("SessionUtils", " Creating new session for SSID: " + loginReport.getSsid() + " and BSSID: " + loginReport.getMacAP());

            SharedPreferences.Editor editor = prefs.edit();

            editor.putString("ssid", loginReport.getSsid());
            editor.putString("bssid", loginReport.getMacAP());
            editor.putString("loginReport", loginReport.getJson());
            editor.putLong("connectionDate", System.currentTimeMillis());

            // apply updates the in-memory preferences at once and writes them to disk
            // asynchronously, so hasActiveSession sees the new date immediately.
            editor.apply();

            WifiLog.log("SessionUtils", " Session created.");
        }
    }

    /**
     * Returns 0 for null, empty or non-numeric input: "-23.55" gives -23.55, and "abc" gives 0.
     */
    public final double parseCoordinate(String coordinate) {
        double latitude = 0;
        try {
            if (!Utils.isNullOrEmpty(coordinate)) {
                latitude = Double.parseDouble(coordinate);
            }
        } catch (NumberFormatException e) {
            // keep default value
        }
        return latitude;
    }

    /**
     * Uses the same fallback as parseCoordinate: "-67" gives -67, while "-67.5" fails integer
     * parsing and gives 0.
     */
    public final int parseSignal(String signalStrength) {
        int signal = 0;
        try {
            if (!Utils.isNullOrEmpty(signalStrength)) {
                signal = Integer.parseInt(signalStrength);
            }
        } catch (NumberFormatException e) {
            // keep default value
        }
        return signal;
    }
}
