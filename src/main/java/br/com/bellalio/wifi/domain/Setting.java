/*
 * Holds a setting's title, summary and checked flag. Only the flag can change after construction,
 * through setChecked.
 */
package br.com.bellalio.wifi.domain;

public class Setting {
    public String mTitle;
    public String mSummary;
    /**
     * Starts unchecked. Only the four-argument constructor or setChecked change the flag.
     */
    public boolean mChecked = false;

    public Setting(String title, String summary) {
        mTitle = title;
        mSummary = summary;
    }

    public Setting(String key, String title, String summary, boolean checked) {
        this(title, summary);
        mChecked = checked;
    }

    public String getSummary() {
        return mSummary;
    }

    public String getTitle() {
        return mTitle;
    }

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean mChecked) {
        this.mChecked = mChecked;
    }
}
