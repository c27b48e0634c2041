/*
 * Caches the FAQ document, its language and the last ETag in the private faqPref preferences,
 * behind a lazily created shared instance. The FAQ is stored as JSON text and parsed with Gson on
 * each read.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.bellalio.wifi.domain.Faq;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import mubi.logging.LogHelper;

public class FaqStorage {
    public SharedPreferences preferences;
    public static FaqStorage instance;

    public FaqStorage(Context context) {
        this.preferences = context.getSharedPreferences("faqPref", Context.MODE_PRIVATE);
    }

    public static FaqStorage getInstance(Context context) {
        if (instance == null) {
            // Uses the application context, so the shared instance does not keep an activity
            // alive.
            instance = new FaqStorage(context.getApplicationContext());
        }
        return instance;
    }

    public String getSavedEtag() {
        // Yields "0" when no ETag has been saved yet.
        return preferences.getString("faqLastEtag", "0");
    }

    public String getSavedLanguage() {
        return preferences.getString("faqLanguage", null);
    }

    public Faq getSavedFaq() {
        LogHelper.debug("FaqUtil", " GETTING SAVED FAQ FILE");
        String json = preferences.getString("faqFile", null);

        Faq faq = null;
        // Missing, empty or unparseable JSON all give null; a parse error is only logged.
        if (json != null && !json.isEmpty()) {
            try {
                faq = new Gson().fromJson(json, Faq.class);
            } catch (JsonParseException e) {
                LogHelper.error("FaqUtil", " Error on parsing faq");
            }
        }
        return faq;
    }

    public void saveFaqFile(String body, String locale) {
        LogHelper.debug("FaqUtil", " SAVING NEW FAQ FILE");
        // Body and locale are written in one edit, so they change together.
        preferences.edit().putString("faqFile", body).putString("faqLanguage", locale).apply();
    }

    public void saveFaq(Faq faq, String locale) {
        String jsonFaq = new Gson().toJson(faq);
        saveFaqFile(jsonFaq, locale);
    }

    public void saveEtag(String header) {
        preferences.edit().putString("faqLastEtag", header).apply();
    }
}
