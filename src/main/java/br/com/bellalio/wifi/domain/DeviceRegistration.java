/*
 * Builds a device record from a Context and a token. One device id fills both serial and userKey.
 * The application id comes from string resources, and the platform name from DeviceUtils.
 */
package br.com.bellalio.wifi.domain;

import android.content.Context;

import br.com.bellalio.oiwifi.R;

import app.core.lib.wifi.util.DeviceUtils;

public class DeviceRegistration {

    /**
     * unique ID
     */
    public String serial;

    /**
     * unique ID
     */
    public String userKey;

    public String token;

    public String application;

    public String deviceOS;

    public static DeviceRegistration getDeviceRegistration(Context context, String token) {

        DeviceRegistration deviceRegistration = new DeviceRegistration();

        // The id is read once and reused, so serial and userKey always hold the same value.
        String serial = DeviceUtils.getDeviceId(context);

        deviceRegistration.token = token;
        deviceRegistration.userKey = serial;
        deviceRegistration.application = context.getResources().getString(R.string.push_application_id);
        deviceRegistration.deviceOS = DeviceUtils.getPlatform();
        deviceRegistration.serial = serial;

        return deviceRegistration;

    }

}
