package org.fenberex.dialmyapp.encryption;

import android.content.Context;

import org.fenberex.dialmyapp.userdata.DeviceIdUtil;

/**
 * The device token given to the carrier's number-discovery page: the device id encrypted with
 * the app's package as licence.
 */
public class DMATokenEncryptor {
    public static String getToken(Context context) {
        try {
            return EncodingUtil.encode(DeviceIdUtil.getDeviceId(context), context.getPackageName());
        } catch (Exception e) {
            return null;
        }
    }
}
