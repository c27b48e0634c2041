// Stand-in for Google Play services' map (play-services-maps), not the real library: only the members the app
// calls. The map is a plain box listing its camera and markers; see GoogleMap.
package com.google.android.gms.maps;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera, the markers and the listeners. Its box lists the camera, then each marker (its title, else its
 * position), with the info window under the marker that shows one; a tap on a marker's line is a tap on the marker.
 * A camera move (and the first camera, once the map is ready) reaches the camera listener on the main looper.
 */
public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final LinearLayout box;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private OnCameraChangeListener cameraListener;
    private OnMarkerClickListener markerListener;
    private InfoWindowAdapter infoWindowAdapter;
    private Marker shown;
    private boolean moving;

    GoogleMap(LinearLayout box) {
        this.box = box;
        show();
    }

    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setBuildingsEnabled(boolean enabled) {
    }

    public void setMapType(int type) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener listener) {
        cameraListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerListener = listener;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update.move.apply(camera);
        show();
        changed();
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    public Projection getProjection() {
        float density = box.getResources().getDisplayMetrics().density;
        View view = box.getWidth() > 0 ? box : box.getRootView();
        int width = view.getWidth() > 0 ? view.getWidth() : box.getResources().getDisplayMetrics().widthPixels;
        int height = view.getHeight() > 0 ? view.getHeight() : box.getResources().getDisplayMetrics().heightPixels;
        return new Projection(camera.target, camera.zoom, width / density, height / density);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, m -> {
            shown = m;
            show();
        });
        markers.add(marker);
        show();
        return marker;
    }

    public void clear() {
        markers.clear();
        shown = null;
        show();
    }

    /** The camera listener hears the camera once, after the moves of this turn of the main looper. */
    void changed() {
        if (moving) return;
        moving = true;
        handler.post(() -> {
            moving = false;
            if (cameraListener != null) cameraListener.onCameraChange(camera);
        });
    }

    /** A tap on a marker: its listener, else the map centres it and opens its info window. */
    private void tap(Marker marker) {
        if (markerListener != null && markerListener.onMarkerClick(marker)) return;
        animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
        if (marker.getTitle() != null) marker.showInfoWindow();
    }

    private void show() {
        box.removeAllViews();
        line("camera " + camera.target + " zoom " + camera.zoom);
        for (Marker marker : markers) {
            line(marker.getTitle() != null ? marker.getTitle() : marker.getPosition().toString()).setOnClickListener(v -> tap(marker));
            if (marker != shown) continue;
            View window = infoWindowAdapter == null ? null : infoWindowAdapter.getInfoWindow(marker);
            if (window == null && infoWindowAdapter != null) window = infoWindowAdapter.getInfoContents(marker);
            if (window == null) {
                line(marker.getTitle());
            } else {
                if (window.getParent() != null) ((ViewGroup) window.getParent()).removeView(window);
                box.addView(window);
            }
        }
    }

    private TextView line(String text) {
        TextView line = new TextView(box.getContext());
        line.setText(text);
        line.setTextColor(0xFF000000);
        line.setPadding(0, 8, 0, 8);
        box.addView(line);
        return line;
    }
}
