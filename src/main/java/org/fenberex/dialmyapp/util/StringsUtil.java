package org.fenberex.dialmyapp.util;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;

import java.util.Locale;

/**
 * A string resource in a given language ("pt", "pt_BR"); the device's language when none is given.
 */
public class StringsUtil {
    public static String getStringByLocale(Context context, int resId, String locale) {
        if (TextUtils.isEmpty(locale)) return context.getString(resId);
        String[] parts = locale.split("[_-]");
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]));
        return context.createConfigurationContext(configuration).getString(resId);
    }
}
