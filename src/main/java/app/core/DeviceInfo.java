/*
 * Collects device facts into a DeviceBean, including an id derived from build properties and a
 * hardware identifier. The id repeats on the same device as long as those inputs stay unchanged.
 */
package app.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import br.com.bellalio.wifi.library.report.model.DeviceBean;

import java.util.UUID;

public class DeviceInfo {

    public static DeviceBean createDeviceBean(Context context) {
        DeviceBean device = new DeviceBean();
        device.uniqueId = getDeviceUniqueId(context);
        device.manufacturer = Build.MANUFACTURER;
        device.model = Build.MODEL;
        device.channel = getPlatformName();
        device.appVersion = "5.0.1";
        device.osVersion = Build.VERSION.RELEASE;

        return device;
    }

    public static String getPlatformName() {
        return "ANDROID";
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceUniqueId(Context context) {
        // Uses the first of SUPPORTED_ABIS from Lollipop on, and the older CPU_ABI field before
        // it.
        String abi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ? Build.SUPPORTED_ABIS[0] : Build.CPU_ABI;

        // Nine characters: "35" followed by the last digit of each of seven property lengths; a
        // BOARD value seven characters long, for example, contributes the digit 7.
        String m_szDevIDShort = "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                abi.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10;

        // Hardware ID
        try {
            String serial;
            // From Android O the value is Settings.Secure.ANDROID_ID; older versions read
            // Build.SERIAL by reflection. A null value makes hashCode throw, which lands in the
            // fallback below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } else {
                serial = Build.class.getField("SERIAL").get(null).toString();
            }
            // The property string's hash becomes the high 64 bits and the hardware id's hash the
            // low 64.
            return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
        } catch (Exception e) {
            // fixed low bits when no hardware id can be read
            return new UUID(m_szDevIDShort.hashCode(), -905839116).toString();
        }
    }
}
