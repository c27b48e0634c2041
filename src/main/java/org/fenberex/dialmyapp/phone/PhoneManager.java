package org.fenberex.dialmyapp.phone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.CallLog;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicReference;

import org.fenberex.dialmyapp.app.ReceivingManager;
import org.fenberex.dialmyapp.app.Subsystem;
import org.fenberex.dialmyapp.util.PermissionUtils;
import org.fenberex.dialmyapp.util.SmsUtils;

/**
 * Call control (end, answer, call, SMS), the user's own number, and the call receivers: it
 * registers them with ReceivingManager for outgoing calls, ringing and call end.
 */
public class PhoneManager extends Subsystem {
    public static final String KEY_OWN_NUMBER = "DMA_OWN_NUMBER";

    /** A number the next call broadcast must not intercept (one the SDK dials itself). */
    public final AtomicReference<String> ignoreIntercept = new AtomicReference<>();

    public ReceivingManager receivingManager;
    public TelephonyManager telephonyManager;
    public AudioManager audioManager;

    public PhoneManager(Context context) {
        super(context, "PhoneManager");
    }

    @Override
    public void configure() {
        super.configure();
        receivingManager.register(Intent.ACTION_NEW_OUTGOING_CALL, new OutgoingCallReceiver(this));
        receivingManager.register(TelephonyManager.ACTION_PHONE_STATE_CHANGED, new IncomingCallReceiver(this));
        receivingManager.register(FinishCallReceiver.ACTION_SERVICE_CALL_STATE, new FinishCallReceiver(this));
    }

    private TelecomManager telecom() {
        return (TelecomManager) application.getSystemService(Context.TELECOM_SERVICE);
    }

    public boolean endCall() {
        try {
            return telecom().endCall();
        } catch (SecurityException e) {
            w("endCall not allowed: " + e.getMessage());
            return false;
        }
    }

    public void answerCall() {
        try {
            telecom().acceptRingingCall();
        } catch (SecurityException e) {
            w("answerCall not allowed: " + e.getMessage());
        }
    }

    /** Dials the number without intercepting it; with the speaker on if asked. */
    public void callNumber(String number, boolean useSpeaker, boolean hide) {
        ignoreIntercept.set(number);
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (hide) intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        application.startActivity(intent);
        if (useSpeaker) audioManager.setSpeakerphoneOn(true);
    }

    public void sendSms(String phone, String message) {
        SmsUtils.sendSMS(application, phone, message, null);
    }

    public void setOwnNumber(String number) {
        application.getPreferences().putString(KEY_OWN_NUMBER, number);
    }

    public String getOwnNumber() {
        return application.getPreferences().getString(KEY_OWN_NUMBER);
    }

    public AccountData getAccountData() {
        Set<String> guessed = new LinkedHashSet<>();
        try {
            String line1 = telephonyManager.getLine1Number();
            if (!TextUtils.isEmpty(line1)) guessed.add(line1);
        } catch (SecurityException ignored) {
        }
        return new AccountData(getOwnNumber(), guessed);
    }

    /** Numbers of the call log by call time, newest last; empty without the call-log permission. */
    public SortedMap<Long, String> getCallingNumbersByRecency() {
        SortedMap<Long, String> numbers = new TreeMap<>();
        if (!PermissionUtils.checkPermissionGranted(application, Manifest.permission.READ_CALL_LOG)) return numbers;
        try (Cursor c = application.getContentResolver().query(CallLog.Calls.CONTENT_URI,
                new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE}, null, null, CallLog.Calls.DATE)) {
            while (c != null && c.moveToNext()) {
                numbers.put(c.getLong(1), c.getString(0));
            }
        }
        return numbers;
    }
}
