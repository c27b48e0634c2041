/*
 * Builds a notification that sends a broadcast to CampaignReceiver with a
 * sponsored-notification-clicked action when tapped. Title, text, priority, icon and channel go to
 * BaseNotification, and this class only adds the content intent before building.
 */
package br.com.bellalio.wifi.notification.type

import android.app.Notification
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import app.notification.builder.BaseNotification
import br.com.bellalio.wifi.receiver.CampaignReceiver

class RenewalNotification(
    private val context: Context,
    channel: String,
    title: String,
    content: String,
    priority: Int,
    smallIcon: Int
) : BaseNotification(context, channel, title,
    content, priority, smallIcon) {

    /**
     * Created once, on the first build, and then reused by later builds of the same instance.
     */
    private val pendingIntent: PendingIntent by lazy {
        val intent = Intent(context, CampaignReceiver::class.java)
        intent.action = "br.com.bellalio.wifi.action.SPONSORED_NOTIFICATION_CLICKED"
        // Request code 0 with FLAG_UPDATE_CURRENT makes a repeated call for an equal intent return
        // the existing PendingIntent, with its extras updated.
        PendingIntent.getBroadcast(
            context,
            0,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    override fun buildNotification(): Notification {
       with(builder) {
           setContentIntent(pendingIntent)
       }

        return builder.build()
    }

    /**
     * Constant, so every instance reports the same id.
     */
    override fun getId(): Int {
        return 1210
    }
}
