/*
 * Shows a debug screen that lists the strings returned by CascadeUtilKt.readCascadeList, one per
 * row. Companion.start launches it from another activity, and findViewCached memoises view lookups
 * by id.
 */
package br.com.bellalio.wifi.debug.cascade;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import app.view.ids.ViewIds;
import br.com.bellalio.oiwifi.R;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class CascadeActivity extends AppCompatActivity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cascade);

        // simple_list_item_1 renders each string as a single text row.
        ArrayAdapter<String> adapter = new ArrayAdapter<>(
                this,
                android.R.layout.simple_list_item_1,
                CascadeUtilKt.readCascadeList(this)
        );

        View listView = findViewCached(ViewIds.list_view_cascade);
        ((ListView) listView).setAdapter(adapter);

    }

    /**
     * Created lazily by findViewCached; a raw map from Integer view id to View.
     */
    public HashMap viewCache;

    // Looks a view up by id once and keeps it for later calls
    public View findViewCached(int resId) {
        if (viewCache == null) {
            viewCache = new HashMap<>();
        }

        View result = (View) viewCache.get(resId);
        // A null lookup is stored too, but get then returns null again, so the next call repeats
        // findViewById.
        if (result == null) {
            result = this.findViewById(resId);
            viewCache.put(resId, result);
        }
        return result;
    }


    public static final class Companion {

        /**
         * Uses the caller as the Intent's Context, so the new screen opens on top of that
         * activity.
         */
        public void start(@NotNull Activity activity) {

            Intent cascadeIntent = new Intent(activity, CascadeActivity.class);
            activity.startActivity(cascadeIntent);

        }
    }

    public static final Companion companion = new Companion();

}
