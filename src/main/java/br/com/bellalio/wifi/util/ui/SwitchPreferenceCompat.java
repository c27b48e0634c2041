/*
 * Shows a checkbox preference through a custom switch widget layout, so the stored boolean and the
 * click handling stay those of CheckBoxPreference. Each of the four constructors runs the matching
 * superclass constructor and then setupWidgetLayout.
 */
package br.com.bellalio.wifi.util.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.preference.CheckBoxPreference;
import android.util.AttributeSet;

import br.com.bellalio.oiwifi.R;

public class SwitchPreferenceCompat extends CheckBoxPreference {

    public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupWidgetLayout();
    }

    /**
     * Replaces only the widget area of the preference row, and runs right after the superclass
     * constructor in each constructor.
     */
    public final void setupWidgetLayout()
    {
        setWidgetLayoutResource(R.layout.comp_preference_switch);
    }

    /**
     * The four-argument superclass constructor exists only from API 21, hence the target
     * annotation.
     */
    @TargetApi(21)
    public SwitchPreferenceCompat(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupWidgetLayout();
    }
    public SwitchPreferenceCompat(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupWidgetLayout();
    }

    public SwitchPreferenceCompat(Context context)
    {
        super(context);
        setupWidgetLayout();
    }
}
