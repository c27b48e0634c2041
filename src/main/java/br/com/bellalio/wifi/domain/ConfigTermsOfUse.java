/*
 * Terms-of-use URLs in two languages.
 */
package br.com.bellalio.wifi.domain;

import android.content.Context;

import java.util.Locale;

public class ConfigTermsOfUse {
    public String urlVersionPt;
    public String urlVersionEn;

    /**
     * Picks the English URL when the device language code contains "en" and the Portuguese one
     * otherwise, so "es" or "fr" also get the Portuguese URL.
     */
    public String getCurrentTermsUrl(Context ctx) {

        Locale l = ctx.getResources().getConfiguration().locale;
        String lang = l.getLanguage();
        if (lang.contains("en")) {
            return urlVersionEn;
        } else {
            return urlVersionPt;
        }
    }
}
