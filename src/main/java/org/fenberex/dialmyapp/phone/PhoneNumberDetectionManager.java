package org.fenberex.dialmyapp.phone;

import android.content.Context;

import org.fenberex.dialmyapp.app.Subsystem;

/**
 * The user's number as found by the carrier's web page (Telcel), kept in the SDK preferences.
 */
public class PhoneNumberDetectionManager extends Subsystem {
    public static final String KEY_MI_TELCEL_PHONE_ID = "DMA_MI_TELCEL_PHONE_ID";

    public PhoneNumberDetectionManager(Context context) {
        super(context, "PhoneNumberDetectionManager");
    }

    public String getMiTelcelPhoneId() {
        return application.getPreferences().getString(KEY_MI_TELCEL_PHONE_ID);
    }
}
