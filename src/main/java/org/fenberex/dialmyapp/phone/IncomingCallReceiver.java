package org.fenberex.dialmyapp.phone;

import android.content.Intent;
import android.telephony.TelephonyManager;

import org.fenberex.dialmyapp.company.CompanyPhone;

/**
 * A ringing call (PHONE_STATE_CHANGED, state RINGING): the profile's incoming page is shown.
 */
public class IncomingCallReceiver extends OutgoingCallReceiver {
    public IncomingCallReceiver(PhoneManager phoneManager) {
        super(phoneManager, "IncomingCallReceiver");
    }

    @Override
    public String getPhoneNumber(Intent intent) {
        if (!TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE))) return null;
        return intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
    }

    @Override
    public int getState() {
        return STATE_INCOMING_CALL_START;
    }

    @Override
    public String getWorkingUrl(CompanyPhone phone) {
        return phone.getIncomingUrl();
    }

    @Override
    public boolean shouldAbortBroadcast() {
        return false;
    }
}
