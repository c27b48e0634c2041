/*
 * Receives SMS Retriever broadcasts and passes the result to a SmsCodeListener. On success it
 * reads the message and takes the code from the text after the first colon. On timeout it reports
 * a TimeoutException. Broadcasts with another action or no extras, and any other status, are
 * ignored.
 */
package br.com.bellalio.wifi.account.smsauth

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.account.sms.SmsCodeListener
import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import java.util.concurrent.TimeoutException

/**
 * BroadcastReceiver para receber o listener da SmsRetriever API
 */
internal class SmsRetrieverReceiver(val listener: SmsCodeListener)  : BroadcastReceiver()  {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent?.action) {
            val extras = intent!!.extras
            if (extras == null) {
                return
            }
            when ((extras[SmsRetriever.EXTRA_STATUS] as Status).statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val message = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String
                    // For "Seu código: 123456 ok", split gives ["Seu código", " 123456 ok"], and
                    // trim().take(6) yields "123456". Text after a second colon is dropped, and a
                    // message with no colon calls no listener method.
                    val split: List<String> = message.split(":")
                    if (split.size > 1) {
                        val codigo = split[1].trim().take(6)
                        listener.onCodeReceived(codigo)
                    }
                }
                CommonStatusCodes.TIMEOUT -> {
                    listener.onFailure(TimeoutException())
                }
            }
        }
    }

}
