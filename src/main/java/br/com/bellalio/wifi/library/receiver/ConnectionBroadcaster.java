package br.com.bellalio.wifi.library.receiver;

import android.content.Context;
import android.content.Intent;

import app.keys.PackageKeys;

/**
 * Sends the Wi-Fi library's status broadcasts; an action such as ".ACTION_SAVED_USER_TOKEN" gets
 * the package name in front.
 */
public final class ConnectionBroadcaster {

    private ConnectionBroadcaster() {
    }

    public static void broadcast(Context context, String action) {
        Intent intent = new Intent(PackageKeys.withPackagePrefix(context, action));
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
