/*
 * Preference list whose summary always shows the currently selected entry text and updates
 * whenever the stored value changes.
 */
package br.com.bellalio.wifi.widget;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class ListPreferenceWithSummary extends ListPreference {

    public ListPreferenceWithSummary(Context context,
                                     AttributeSet attrs) {
        super(context, attrs);
    }

    public ListPreferenceWithSummary(Context context) {
        super(context);
    }

    @Override
    public void setSummary(CharSequence summary) {
        // Ignores the passed summary and uses the current entry, so callers cannot set custom
        // text.
        super.setSummary(getEntry());
    }

    @Override
    public void setValue(String value) {
        super.setValue(value);
        // Refreshes the summary after the value is stored, so getEntry reflects the new selection.
        setSummary(value);
    }
}
