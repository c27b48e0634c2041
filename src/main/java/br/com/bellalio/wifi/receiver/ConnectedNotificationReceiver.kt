/*
 * Handles the two actions of a connection notification. Disconnect starts the disconnect service
 * and clears the session notification. Connect joins the network carried in the intent and clears
 * the notification with id 1205. Any other action is only logged.
 */
package br.com.bellalio.wifi.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.wifi.ScanResult
import app.keys.PackageKeys.withPackagePrefix
import app.util.NotificationClearUtil
import app.util.WifiConnectUtil
import app.util.WisprDisconnector
import timber.log.Timber

class ConnectedNotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent ends the call without logging.
        if (context == null || intent == null)
            return

        val action = intent?.action ?: "none"
        // Branch values are built from the context's package name at each call and compared in
        // order with the received action.
        when(action) {
            withPackagePrefix(context, ".ACTION_DISCONNECT") -> {
                WisprDisconnector.startDisconnectService(context)
                NotificationClearUtil.clearSessionNotification(context)
            }
            withPackagePrefix(context, ".ACTION_CONNECT") -> {
                handleConnected(context, intent)
            }
            else -> Timber.i("Unrecognized action %s.", action)
        }
    }

    private fun handleConnected(context: Context, intent: Intent) {
        // A missing extraScanResult throws, so the receiver fails instead of connecting to
        // nothing.
        val extraScanResult = intent.getParcelableExtra<ScanResult>("extraScanResult")
                ?: throw TypeCastException("null cannot be cast to non-null type android.net.wifi.ScanResult")

        WifiConnectUtil.companion.connectNetwork(context, extraScanResult, true)
        NotificationClearUtil.clearNotificationById(context, 1205)
    }
}
