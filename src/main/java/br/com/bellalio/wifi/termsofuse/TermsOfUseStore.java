package br.com.bellalio.wifi.termsofuse;

import com.orhanobut.hawk.Hawk;

/**
 * The downloaded terms of use, in Portuguese and English.
 */
public final class TermsOfUseStore {

    private TermsOfUseStore() {
    }

    public static void saveTerms(String termsPt, String termsEn) {
        Hawk.put("terms_pt", termsPt);
        Hawk.put("terms_en", termsEn);
    }
}
