/*
 * Looks up addresses for a place-name query off the main thread and hands them back on the main
 * thread. doInBackground geocodes the first argument with the device locale, asking for at most
 * five matches, and onPostExecute passes the list to the callback given at construction.
 */
package app.hotspot.map;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class GeocodeTask extends AsyncTask<String, Void, List<Address>> {

    public interface GeocodeCallback {

        void onAddressesFound(List<Address> addressList);

    }

    public Context context;

    public GeocodeCallback callback;

    public GeocodeTask(Context context, GeocodeCallback geocodeCallback) {
        this.context = context;
        this.callback = geocodeCallback;
    }

    @Override
    public List<Address> doInBackground(String... strings) {
        List<Address> addressList = Collections.emptyList();

        Geocoder geocoder = new Geocoder(context, Locale.getDefault());
        // An IOException, such as when the geocoding service can't be reached, leaves the empty
        // list in place rather than failing the task.
        try {
            addressList = geocoder.getFromLocationName(strings[0], 5);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return addressList;
    }

    @Override
    public void onPostExecute(List<Address> strings) {
        if (callback != null) {
            callback.onAddressesFound(strings);
        }
    }

}
