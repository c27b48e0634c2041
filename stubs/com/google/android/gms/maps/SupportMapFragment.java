// Stand-in for Google Play services' map (play-services-maps), not the real library: only the members the app
// calls. The map is a plain box listing its camera and markers; see GoogleMap.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/** Its view is a FrameLayout holding the map's box; the map is ready once the view is made. */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        LinearLayout box = new LinearLayout(inflater.getContext());
        box.setOrientation(LinearLayout.VERTICAL);
        box.setBackgroundColor(0xFFE8E4DC);
        box.setPadding(24, 24, 24, 24);
        view.addView(box, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        map = new GoogleMap(box);
        ready();
        return view;
    }

    /** The callback gets the map on the main looper, once the map's view is made. */
    public void getMapAsync(OnMapReadyCallback callback) {
        waiting.add(callback);
        ready();
    }

    private void ready() {
        if (map == null || waiting.isEmpty()) return;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (waiting.isEmpty()) return;
            for (OnMapReadyCallback callback : new ArrayList<>(waiting)) {
                waiting.remove(callback);
                callback.onMapReady(map);
            }
            map.changed();
        });
    }
}
