package org.fenberex.dialmyapp.util;

import android.content.Context;
import android.os.Build;
import android.telephony.SmsManager;

import java.util.ArrayList;

/**
 * Sends a text message, split into parts when long.
 */
public class SmsUtils {
    public static void sendSMS(Context context, String to, String text, String locale) {
        SmsManager sms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                ? context.getSystemService(SmsManager.class)
                : SmsManager.getDefault();
        ArrayList<String> parts = sms.divideMessage(text);
        sms.sendMultipartTextMessage(to, null, parts, null, null);
    }
}
