/*
 * Turns screen broadcasts into a string state for the listener: USER_PRESENT, USER_NOT_PRESENT or
 * STATE_NULL. Screen-off records whether the keyguard is locked. A later screen-on then counts as
 * presence only if no lock was active; otherwise presence waits for the user-present broadcast.
 */
package br.com.bellalio.mobioda.util

import android.app.KeyguardManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import kotlin.properties.Delegates

internal class ScreenStateReceiver(ctx: Context, lstnr: OnScreenStateChangedListener): BroadcastReceiver() {
    var context by Delegates.notNull<Context>()
    var listener by Delegates.notNull<OnScreenStateChangedListener>()

    init {
        // Keeps the application context, so the receiver holds no reference to a shorter-lived
        // context passed in by the caller.
        context = ctx.applicationContext
        listener = lstnr
    }

    // Set when the screen turned off while the keyguard was active
    private var userPresent = false

    fun getKeyguardManager(): KeyguardManager {
        return context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        var screenState = "STATE_NULL"
        when (intent?.action ?: "NO_ACTION") {
            Intent.ACTION_USER_PRESENT -> {
                screenState = "USER_PRESENT"
                userPresent = false
            }

            Intent.ACTION_SCREEN_ON -> {
                // If the keyguard was locked at screen-off, screen-on leaves the state as
                // STATE_NULL, and that value is still passed on below.
                if (!userPresent) {
                    screenState = "USER_PRESENT"
                }
            }

            Intent.ACTION_SCREEN_OFF -> {
                userPresent = getKeyguardManager().inKeyguardRestrictedInputMode()
                screenState = "USER_NOT_PRESENT"
            }

            else -> screenState = "STATE_NULL"
        }

        // Runs for every broadcast, including an unmatched action or a null intent, both of which
        // report STATE_NULL.
        listener.onScreenStateChanged(screenState)
    }
}
