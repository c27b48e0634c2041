package br.com.bellalio.oiwifi;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.UUID;

/**
 * Host accommodation for Robolectric: Google Play services gives the device's advertising id, and the JVM host has
 * none; this answers one random id for the run (ad tracking not limited). Used by the start command, AppRun.
 */
@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {
    private static final String ID = UUID.randomUUID().toString();

    @Implementation
    protected static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        return new AdvertisingIdClient.Info(ID, false);
    }
}
