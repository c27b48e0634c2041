/*
 * Provides the FAQ for a locale and keeps one copy in FaqStorage. getFaq returns the stored FAQ
 * when it exists and was saved for the same locale. Otherwise it reads the bundled raw file for
 * that locale, saves the text with the locale, and returns what storage then yields.
 */
package app.faq;

import android.content.Context;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.domain.Faq;

import java.io.IOException;

import app.core.ConnectionNavigator;
import app.core.FaqStorage;
import app.core.TextFileReader;
import mubi.logging.LogHelper;

public class FaqRepository implements FaqSource {

  @Override
  public Faq getFaq(Context context, String locale) {
    FaqStorage storage = FaqStorage.getInstance(context);
    Faq faq = storage.getSavedFaq();

    // String concatenation turns a null saved language into the text "null", so the comparison
    // below never sees null.
    String savedLanguage = "" + storage.getSavedLanguage();

    if (faq == null || !locale.contentEquals(savedLanguage)) {
      String stringFaq = loadFaqFile(context, locale);
      storage.saveFaqFile(stringFaq, locale);

      faq = getStoredFaq(context);
    }

    return faq;
  }

  public String loadFaqFile(Context context, String locale) {
    if (ConnectionNavigator.isEmpty(locale)) {
      locale = "auto";
    }

    String content = null;
    try {

      // Only en-US and pt-BR have their own files; any other locale, including "auto", reads the
      // default faq resource.
      switch (locale) {
        case "en-US":
          content = TextFileReader.readRawResource(context, R.raw.faq_en_us);
          break;

        case "pt-BR":
          content = TextFileReader.readRawResource(context, R.raw.faq_pt_br);
          break;

        default:
          content = TextFileReader.readRawResource(context, R.raw.faq);
      }
    } catch (IOException e) {
      LogHelper.error("FaqRepository", " Error on loading faq");
    }

    return content;
  }

  public Faq getStoredFaq(Context context) {
    FaqStorage storage = FaqStorage.getInstance(context);

    return storage.getSavedFaq();
  }
}
