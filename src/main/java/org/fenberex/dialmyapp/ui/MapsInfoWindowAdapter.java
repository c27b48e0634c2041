package org.fenberex.dialmyapp.ui;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

/**
 * The map's info window: the marker's title and snippet as text.
 */
public class MapsInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {
    private final Context context;

    public MapsInfoWindowAdapter(Context context) {
        this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
        return null;
    }

    @Override
    public View getInfoContents(Marker marker) {
        TextView text = new TextView(context);
        text.setText(marker.getSnippet() == null ? marker.getTitle() : marker.getTitle() + "\n" + marker.getSnippet());
        return text;
    }
}
