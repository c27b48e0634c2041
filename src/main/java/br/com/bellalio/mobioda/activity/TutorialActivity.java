package br.com.bellalio.mobioda.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the library's tutorial screens: the tutorial is enabled until a tutorial version is
 * saved.
 */
public abstract class TutorialActivity extends AppCompatActivity {

    private static final String PREFS = "mobioda_tutorial";
    private static final String KEY_VERSION = "tutorial_version";

    protected boolean tutorialEnabled;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tutorialEnabled = preferences().getInt(KEY_VERSION, 0) == 0;
    }

    protected void saveTutorialVersion(int version) {
        preferences().edit().putInt(KEY_VERSION, version).apply();
    }

    private SharedPreferences preferences() {
        return getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
