/*
 * Source of a FAQ for a context and locale; FaqRepository implements it.
 */
package app.faq;

import android.content.Context;

import br.com.bellalio.wifi.domain.Faq;

public interface FaqSource {
  Faq getFaq(Context context, String locale);
}
