package org.fenberex.dialmyapp.util.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The SDK's preferences: the SDK preferences file "DialMyAppLibrary_preferences", or any given one.
 */
public class PreferencesHolder {
    public static final String PREFERENCES_NAME = "DialMyAppLibrary_preferences";

    public final SharedPreferences preferences;

    public PreferencesHolder(Context context) {
        this(context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE));
    }

    public PreferencesHolder(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public boolean getBoolean(String key, boolean defValue) { return preferences.getBoolean(key, defValue); }
    public int getInt(String key, int defValue) { return preferences.getInt(key, defValue); }
    public long getLong(String key, long defValue) { return preferences.getLong(key, defValue); }
    public float getFloat(String key, float defValue) { return preferences.getFloat(key, defValue); }
    public String getString(String key, String defValue) { return preferences.getString(key, defValue); }
    public String getString(String key) { return getString(key, null); }

    public Set<String> getStringSet(String key) {
        return preferences.getStringSet(key, new HashSet<String>());
    }

    public void putBoolean(String key, boolean value) { preferences.edit().putBoolean(key, value).apply(); }
    public void putInt(String key, int value) { preferences.edit().putInt(key, value).apply(); }
    public void putLong(String key, long value) { preferences.edit().putLong(key, value).apply(); }
    public void setFloat(String key, float value) { preferences.edit().putFloat(key, value).apply(); }
    public void putString(String key, String value) { preferences.edit().putString(key, value).apply(); }

    public void clear() { preferences.edit().clear().apply(); }
}
