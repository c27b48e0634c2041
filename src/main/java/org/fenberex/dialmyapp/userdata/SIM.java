package org.fenberex.dialmyapp.userdata;

import android.content.Context;

import org.fenberex.dialmyapp.app.Subsystem;

/**
 * The SIM the SDK was set up with; a changed SIM makes the user data be sent again.
 */
public class SIM extends Subsystem {
    public static final String KEY_SIM_OPERATOR = "DMA_SIM_OPERATOR";

    public android.telephony.TelephonyManager telephonyManager;

    public SIM(Context context) {
        super(context, "SIM");
    }

    public boolean hasChanged() {
        String operator = telephonyManager.getSimOperator();
        String stored = application.getPreferences().getString(KEY_SIM_OPERATOR);
        application.getPreferences().putString(KEY_SIM_OPERATOR, operator);
        return stored != null && !stored.equals(operator);
    }
}
