package org.fenberex.dialmyapp.phone;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import java.util.Arrays;
import java.util.List;

import org.fenberex.dialmyapp.util.Injectable;
import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;

/**
 * The SIM's country (a debug value set for it wins) and the notification permission prompt.
 */
public class PhoneUtils implements Injectable {
    public static final String KEY_DEBUG_SIM_COUNTRY = "DMA_DEBUG_SIM_COUNTRY_ISO";
    public final List<String> DIALER_APPS = Arrays.asList("com.android.dialer", "com.google.android.dialer", "com.android.phone");

    private final Context context;

    public PhoneUtils(Context context) {
        this.context = context;
    }

    public String getSimCountryIsoCode() {
        String debug = new PreferencesHolder(context).getString(KEY_DEBUG_SIM_COUNTRY);
        if (!TextUtils.isEmpty(debug)) return debug;
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        return TextUtils.isEmpty(iso) ? null : iso;
    }

    public void setSimCountryIsoCodeForDebug(String isoCountryCode) {
        new PreferencesHolder(context).putString(KEY_DEBUG_SIM_COUNTRY, isoCountryCode);
    }

    /** Asks the user to allow the app's notifications when they are off (or always when forced). */
    public static void checkIfNotificationPermissionNotGrantedAndShowDialog(PhoneManager phoneManager, final Activity activity, boolean isForce,
                                                                          String title, String alert, String approveButton) {
        if (!isForce && NotificationManagerCompat.from(activity).areNotificationsEnabled()) return;
        new AlertDialog.Builder(activity).setTitle(title).setMessage(alert)
                .setPositiveButton(approveButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null).show();
    }

    @Override
    public String getName() {
        return getClass().getSimpleName();
    }

    @Override
    public void destroy() {
    }
}
