/*
 * Turns screen broadcasts into ScreenState values and passes them to an optional callback.
 * SCREEN_OFF records whether the keyguard is up, and while that flag is set a following SCREEN_ON
 * is suppressed. USER_PRESENT clears the flag and reports the unlock. Any other action reports
 * UNKNOWN, and a null intent or null action reports nothing.
 */
package br.com.bellalio.platypus.ads.mobioda.util;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.platypus.ads.mobioda.extension.ManagerUtil;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import timber.log.Timber;

public final class ScreenStateReceiver extends BroadcastReceiver {
    /**
     * This starts false, so a SCREEN_ON that arrives before any SCREEN_OFF is still reported.
     */
    public boolean deviceLocked;
    @Nullable
    public Function1<? super ScreenState, Unit> onScreenStateChanged;

    @Nullable
    public final Function1<ScreenState, Unit> getOnScreenStateChanged() {
        // This is an unchecked cast from the wildcard field type, and it is sound because the
        // callback is only invoked with ScreenState values.
        return (Function1<ScreenState, Unit>) onScreenStateChanged;
    }

    public final void setOnScreenStateChanged(@Nullable Function1<? super ScreenState, Unit> drop) {
        onScreenStateChanged = drop;
    }

    @Override
    public void onReceive(@Nullable Context context, @Nullable Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (action != null) {
            Timber.e("Received action: %s", action);
            // The switch matches on the string hash first and then confirms with equals, because
            // different strings can share a hash. A failed equals breaks out to the UNKNOWN path.
            switch (action.hashCode()) {
                case -2128145023:
                    if (action.equals("android.intent.action.SCREEN_OFF")) {
                        // remember whether the screen went off behind the keyguard,
                        // so SCREEN_ON is not reported until the user unlocks
                        boolean locked = false;
                        // With no context, or no KeyguardManager from ManagerUtil, the device
                        // counts as unlocked, so the next SCREEN_ON is reported.
                        if (context != null) {
                            KeyguardManager keyguardManager = ManagerUtil.getKeyguardManager(context);
                            if (keyguardManager != null) {
                                locked = keyguardManager.inKeyguardRestrictedInputMode();
                            }
                        }
                        deviceLocked = locked;
                        // The field is read once into a local, so the null check and the call use
                        // the same callback even if the setter runs in between.
                        Function1<? super ScreenState, Unit> drop = onScreenStateChanged;
                        if (drop != null) {
                            drop.invoke(ScreenState.SCREEN_OFF);
                        }
                        return;
                    }
                    break;
                case -1454123155:
                    if (action.equals("android.intent.action.SCREEN_ON")) {
                        if (!deviceLocked) {
                            Function1<? super ScreenState, Unit> drop = onScreenStateChanged;
                            if (drop != null) {
                                drop.invoke(ScreenState.SCREEN_ON);
                            }
                        }
                        return;
                    }
                    break;
                case 823795052:
                    if (action.equals("android.intent.action.USER_PRESENT")) {
                        deviceLocked = false;
                        Function1<? super ScreenState, Unit> drop = onScreenStateChanged;
                        if (drop != null) {
                            drop.invoke(ScreenState.USER_PRESENT);
                        }
                        return;
                    }
                    break;
            }
            // Only actions that fall out of the switch reach this line, and intent is non-null
            // here because action was non-null.
            Timber.i("Untreated action: %s", intent.getAction());
            Function1<? super ScreenState, Unit> drop = onScreenStateChanged;
            if (drop != null) {
                drop.invoke(ScreenState.UNKNOWN);
            }
        }
    }

    public enum ScreenState {
        SCREEN_OFF,
        SCREEN_ON,
        USER_PRESENT,
        UNKNOWN
    }
}
