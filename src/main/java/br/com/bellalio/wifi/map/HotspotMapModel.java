/*
 * Geocodes search text and loads marker points for a tile tag. GeocodeTask reports back through
 * onAddressesFound, which the model turns into a found or not-found event. Marker loading goes to
 * the shared MapsServiceWrapper. The loading flag is only stored here for callers to set and read.
 */
package br.com.bellalio.wifi.map;

import android.content.Context;
import android.location.Address;
import android.util.SparseArray;

import br.com.bellalio.wifi.http.MapsServiceWrapper;

import java.util.List;

import app.presenter.ModelBase;
import app.hotspot.map.GeocodeTask;

public class HotspotMapModel extends ModelBase implements GeocodeTask.GeocodeCallback {

    public enum ListenerTypes {
        MAP_ADDRESS_FOUND,
        NO_MAP_ADDRESS_FOUND
    }

    public MapsServiceWrapper mapsService;
    public Context context;
    public boolean loading;

    public HotspotMapModel(Context context) {
        this.context = context;

        new SparseArray<>();
        // The application context is passed so the shared service does not hold this Activity's
        // context.
        this.mapsService = MapsServiceWrapper.getInstance(context.getApplicationContext());
    }

    public void setLoading(boolean isLoading) {
        loading = isLoading;
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * An empty list fires NO_MAP_ADDRESS_FOUND with no data; a non-empty one sends the list with
     * MAP_ADDRESS_FOUND.
     */
    @Override
    public void onAddressesFound(List<Address> addresses) {
        if (addresses.size() > 0) {
            fireEventWithData(ListenerTypes.MAP_ADDRESS_FOUND, addresses);
        } else {
            fireEvent(ListenerTypes.NO_MAP_ADDRESS_FOUND);
        }
    }

    /**
     * A new task is built for each query, and its result arrives through onAddressesFound.
     */
    public void geocodeAddress(String query) {
        GeocodeTask task = new GeocodeTask(context, this);
        task.execute(query);
    }

    public void loadMarkerPoints(String tag) {
        mapsService.getMarkerPoints(tag);
    }
}
