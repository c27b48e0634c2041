package br.com.bellalio.wifi.termsofuse;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The downloaded terms of use, in Portuguese and English.
 */
public final class TermsOfUseStore {

    private static final String PREFS = "terms_of_use";

    private TermsOfUseStore() {
    }

    public static void saveTerms(Context context, String termsPt, String termsEn) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        prefs.edit().putString("terms_pt", termsPt).putString("terms_en", termsEn).apply();
    }
}
