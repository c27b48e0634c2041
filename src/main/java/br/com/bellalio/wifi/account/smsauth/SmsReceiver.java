/*
 * Receives SMS broadcasts and extracts a numeric code from the last message when its sender is in
 * the configured list. The code goes to CodeListener and the broadcast is aborted. A body with a
 * colon yields the text after the first colon, trimmed and without dots. Otherwise the whole body
 * must parse as an integer, and parse failures go to onCodeError.
 */
package br.com.bellalio.wifi.account.smsauth;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

import br.com.bellalio.wifi.util.ConfigStore;

import java.util.List;

public class SmsReceiver extends BroadcastReceiver {

    public boolean active;

    private CodeListener listener;
    /**
     * A field, so it holds the body of the last PDU decoded in the latest broadcast that carried
     * any.
     */
    private String lastBody = "";

    public SmsReceiver(CodeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        List<String> smsSenders = ConfigStore.getInstance(context.getApplicationContext()).getSmsSenders();

        String sms_from = "";
        String smsBody = "";

        Bundle bundle = intent.getExtras();
        SmsMessage[] msgs;

        if (bundle != null) {
            // Raw PDUs from the SMS extras. On API 23 and up, a format string from the same extras
            // is passed to createFromPdu.
            Object[] pdus = (Object[]) bundle.get("pdus");

            msgs = new SmsMessage[pdus.length];
            for (int i = 0; i < msgs.length; i++) {
                String format = "";
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    format = (String) bundle.get("format");
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i], format);
                } else {
                    msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                }
                // Overwritten for each PDU, so only the final sender is matched against the list.
                sms_from = msgs[i].getOriginatingAddress();
                smsBody += "SMS from " + msgs[i].getOriginatingAddress();
                smsBody += " :";
                smsBody += msgs[i].getMessageBody();
                smsBody += "\n";

                lastBody = msgs[i].getMessageBody();
            }

            // A sender not in the list, or a null or empty list, produces no callback at all.
            if (smsSenders != null && !smsSenders.isEmpty() && smsSenders.contains(sms_from)) {
                if (lastBody != null && lastBody.length() > 0) {
                    if (lastBody.contains(":")) {
                        try {
                            // For example, "Code: 12.345" gives " 12.345", then "12345". "abc:"
                            // splits to one element, so segm[1] throws and the error path runs.
                            String[] segm = lastBody.split(":");
                            // throws if the code is not numeric
                            Integer.valueOf(segm[1].trim().replace(".", ""));

                            listener.onCodeReceived(segm[1].trim().replace(".", ""));
                            // Stops delivery of an ordered broadcast to lower-priority receivers
                            // once a code is accepted.
                            this.abortBroadcast();
                        } catch (Exception ex) {
                            Log.d("SmsReceiver", "C\u00f3digo recebido via SMS inv\u00e1lido.");
                            listener.onCodeError("C\u00f3digo recebido via SMS inv\u00e1lido.");
                        }
                    } else {
                        // The body is not trimmed, so " 1234" or a value above Integer.MAX_VALUE
                        // goes to onCodeError.
                        try {
                            // throws if the code is not numeric
                            Integer.valueOf(lastBody);
                            listener.onCodeReceived(lastBody);
                            this.abortBroadcast();

                        } catch (Exception ex) {
                            Log.d("SmsReceiver", "C\u00f3digo recebido via SMS inv\u00e1lido.");
                            listener.onCodeError("C\u00f3digo recebido via SMS inv\u00e1lido.");
                        }

                    }
                }
            }
        }
    }

    public interface CodeListener {
        void onCodeReceived(String code);

        void onCodeError(String error);
    }
}
