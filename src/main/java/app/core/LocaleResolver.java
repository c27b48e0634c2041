/*
 * Maps the device language to one of two locale ids, pt-BR or en-US, and picks the matching entry
 * from a config's locale list.
 */
package app.core;

import android.content.Context;

import br.com.bellalio.wifi.domain.LocaleEntity;

import java.util.List;

public class LocaleResolver {

    public static LocaleEntity findLocale(List<LocaleEntity> localeEntityList, String desiredId) {
        for (LocaleEntity localeEntity : localeEntityList) {
            // Exact, case-sensitive comparison; the first matching entry wins.
            if (localeEntity.id.contentEquals(desiredId)) {
                return localeEntity;
            }
        }
        return null;
    }

    public static LocaleEntity resolveLocale(Context context, List<LocaleEntity> localeEntityList){

        if (context != null && localeEntityList != null && !localeEntityList.isEmpty()) {
            String code = context.getResources().getConfiguration().locale.toString();
            // Any locale string containing pt, such as pt_BR or pt_PT, selects pt-BR and every
            // other language en-US. No fallback is tried when that id is absent, giving null.
            if (code.contains("pt")) {
                return findLocale(localeEntityList, "pt-BR");
            } else {
                return findLocale(localeEntityList, "en-US");
            }
        }
        return null;
    }

    public static String getLocaleCode(Context context) {
        return getLocaleCodeFormatted(context, false);
    }

    public static String getLocaleCodeFormatted(Context context, boolean lowercase) {
        String code = context.getResources().getConfiguration().locale.toString();
        String localeCode = "en-US";
        if (code.contains("pt")) {
            localeCode = "pt-BR";
        }

        // The flag only swaps the hyphen for an underscore, giving pt_BR or en_US; letter case is
        // unchanged.
        return lowercase ? localeCode.replace("-", "_") : localeCode;
    }
}
