package org.fenberex.dialmyapp.phone;

import android.content.Intent;
import android.telephony.TelephonyManager;

import org.fenberex.dialmyapp.company.CompanyPhone;

/**
 * The end of a call, as IncommingCallService reports it (local SERVICE_CALL_STATE with the number
 * and the duration): show-after-finish pages and silent-mode reports.
 */
public class FinishCallReceiver extends OutgoingCallReceiver {
    public static final String ACTION_SERVICE_CALL_STATE = "org.fenberex.dialmyapp.SERVICE_CALL_STATE";

    public FinishCallReceiver(PhoneManager phoneManager) {
        super(phoneManager, "FinishCallReceiver");
    }

    @Override
    protected boolean watchesCallEnd() {
        return false;
    }

    @Override
    public String getPhoneNumber(Intent intent) {
        return intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
    }

    @Override
    public int getState() {
        return STATE_CALL_END;
    }

    @Override
    public boolean shouldProcessThisState(CompanyPhone phone) {
        return phone.isShowAfterFinish() || phone.isSilentMode();
    }

    @Override
    public String getWorkingUrl(CompanyPhone phone) {
        return phone.getOutgoingAfterFinishUrl();
    }

    @Override
    public boolean shouldAbortBroadcast() {
        return false;
    }
}
