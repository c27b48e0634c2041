package org.fenberex.dialmyapp.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.activities.OutgoingCallActivity;
import org.fenberex.dialmyapp.app.AppReceiver;
import org.fenberex.dialmyapp.app.ReceivingManager;
import org.fenberex.dialmyapp.company.CompanyPhone;
import org.fenberex.dialmyapp.services.IncommingCallService;

/**
 * An outgoing call (NEW_OUTGOING_CALL): the page of a number with a profile is shown as the call
 * starts, and IncommingCallService watches the call to its end.
 */
public class OutgoingCallReceiver extends AbstractCallReceiver {
    public OutgoingCallReceiver(PhoneManager phoneManager) {
        this(phoneManager, "OutgoingCallReceiver");
    }

    protected OutgoingCallReceiver(PhoneManager phoneManager, String logTag) {
        super(phoneManager, logTag);
    }

    @Override
    public void onReceive(ReceivingManager mgr, AppReceiver receiver, Intent intent) {
        super.onReceive(mgr, receiver, intent);
        String phone = getPhoneNumber(intent);
        if (phone != null && watchesCallEnd()) {
            IncommingCallService.start(application, phone);
        }
    }

    /** Whether IncommingCallService is started to report the end of this call. */
    protected boolean watchesCallEnd() {
        return true;
    }

    @Override
    public String getPhoneNumber(Intent intent) {
        return intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
    }

    @Override
    public int getState() {
        return STATE_OUTGOING_CALL_START;
    }

    @Override
    public boolean shouldProcessThisState(CompanyPhone phone) {
        return !phone.isShowAfterFinish();
    }

    @Override
    public String getWorkingUrl(CompanyPhone phone) {
        return phone.getOutgoingUrl();
    }

    @Override
    public boolean shouldAbortBroadcast() {
        return true;
    }

    /** The analyse message opens the page (or the profile's intent). */
    @Override
    public void callReceiverHandleMessage(Message msg, Handler handlerService) {
        if (msg.what == WHAT_ANALIZE) {
            startActivity(msg.getData(), (Context) msg.obj);
        }
    }

    /** A JSON "intent" of the profile is started as it is; else the page opens in OutgoingCallActivity. */
    @Override
    public void startActivity(Bundle bundle, Context context) {
        String intentStr = bundle.getString("intent");
        if (intentStr != null) {
            try {
                application.startActivity(new JSONObject(intentStr));
            } catch (JSONException e) {
                e("bad intent " + intentStr);
            }
            return;
        }
        Intent intent = new Intent(context, OutgoingCallActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }
}
