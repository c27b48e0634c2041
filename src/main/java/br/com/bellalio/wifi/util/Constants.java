/*
 * Holds app-wide constants: the home URI and the known network SSIDs.
 */
package br.com.bellalio.wifi.util;

import android.net.Uri;

/**
 * <p>
 * <p/>
 * Constantes da aplicação
 */
public class Constants {

    public static final Uri HOME_URI = Uri.parse("http://www.carrier.example");

    /**
     * The constant names differ from the SSIDs they carry, so match networks with getId, not
     * name().
     */
    public enum SSID {
        NET_1("Carrier WIFI"), NET_2("Carrier WIFI VEX"), NET_3("CARRIER_WIFI_FON"), NET_4(
                "MOBIGUEST");

        public String id;

        SSID(String _id) {
            this.id = _id;
        }

        public String getId() {
            return id;
        }
    }
}
