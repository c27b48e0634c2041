package org.fenberex.dialmyapp.company;

/**
 * The SDK's own page archives, served by its API host under /assets/wellknown/, which need no
 * download before a call.
 */
public class WellknownManager {
    public static final String WELLKNOWN_PATH = "/assets/wellknown/";

    public static boolean isWellknownZipUrl(String url) {
        return url != null && url.startsWith("zip://") && url.contains(WELLKNOWN_PATH);
    }
}
