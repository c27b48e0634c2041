package org.fenberex.dialmyapp.userdata;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;

/**
 * The SDK's device id: the Android id, or a random id kept in the SDK preferences when there is
 * none. The IMEI is never read; getIMEIDevice gives this id in its place.
 */
public class DeviceIdUtil {
    public static final String KEY_DEVICE_ID = "DMA_DEVICE_ID";
    public static final String KEY_SERIAL = "DMA_SERIAL";

    public static synchronized String getDeviceId(Context context) {
        PreferencesHolder prefs = new PreferencesHolder(context);
        String id = prefs.getString(KEY_DEVICE_ID);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) id = UUID.randomUUID().toString().replace("-", "");
            prefs.putString(KEY_DEVICE_ID, id);
        }
        return id;
    }

    public static String getIMEIDevice(Context context) {
        return getDeviceId(context);
    }

    /** A serial of this install: made once at random and kept in the SDK preferences. */
    public static synchronized String getOrGenerateSerial(Context context) {
        PreferencesHolder prefs = new PreferencesHolder(context);
        String serial = prefs.getString(KEY_SERIAL);
        if (TextUtils.isEmpty(serial)) {
            serial = UUID.randomUUID().toString();
            prefs.putString(KEY_SERIAL, serial);
        }
        return serial;
    }
}
