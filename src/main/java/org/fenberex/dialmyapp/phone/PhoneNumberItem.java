package org.fenberex.dialmyapp.phone;

import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;

/**
 * Number formatting of the call rules.
 */
public class PhoneNumberItem {
    /** The number in international form ("+5521..."), read in the SIM's country; unchanged when it cannot be. */
    public static String getFormattedNumberForSkype(String phone, String countryCode) {
        if (TextUtils.isEmpty(countryCode)) return phone;
        String e164 = PhoneNumberUtils.formatNumberToE164(phone, countryCode.toUpperCase());
        return e164 != null ? e164 : phone;
    }
}
