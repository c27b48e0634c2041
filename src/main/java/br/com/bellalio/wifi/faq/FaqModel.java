/*
 * Model for the FAQ screen. It holds a fallback Faq, the locale and a storage object, and reports
 * to its listeners through notifyListeners. saveAndLoadFaq persists a fetched Faq under the
 * locale, shows it, then saves its etag if present. loadEtag reads the saved etag back.
 */
package br.com.bellalio.wifi.faq;

import br.com.bellalio.wifi.domain.Faq;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.presenter.ModelBase;
import app.core.FaqStorage;

public class FaqModel extends ModelBase {

    public Faq faq;
    public String locale;
    public FaqStorage faqStorage;

    public FaqModel(SharedPreferencesWrapper spw, Faq faq, String locale, FaqStorage faqStorage) {

        this.faq = faq;
        this.locale = locale;
        this.faqStorage = faqStorage;

    }

    public void notifyLocaleReceived() {

        notifyListeners(ListenerTypes.GOT_LOCALE, locale);

    }

    /**
     * A null argument falls back to the Faq given at construction, which may itself be null.
     */
    public void showFaq(Faq faq) {

        if (faq != null) {

            notifyListeners(ListenerTypes.SHOW_FAQ, faq);

        } else {

            notifyListeners(ListenerTypes.SHOW_FAQ, this.faq);

        }

    }

    public String loadEtag() {

        return faqStorage.getSavedEtag();

    }

    /**
     * faq must not be null, since its etag is read after saving and showing.
     */
    public void saveAndLoadFaq(Faq faq) {

        faqStorage.saveFaq(faq, locale);

        showFaq(faq);

        // A Faq without an etag keeps the previously saved etag in storage.
        if (faq.etag != null) {

            faqStorage.saveEtag(faq.etag);

        }

    }

    public enum ListenerTypes {

        SHOW_FAQ,
        SAVE_N_LOAD_FAQ,
        GOT_LOCALE

    }

}
