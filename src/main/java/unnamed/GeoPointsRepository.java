/*
 * Serves geo points parsed from a bundled raw JSON resource on first use and kept in a static list
 * shared by all instances. getGeoPointsNear writes each point's distance into the cached beans and
 * sorts that shared list in place. Callers of getGeoPoints therefore see the distances and order
 * left by the last such call.
 */
package unnamed;

import android.app.Activity;
import android.location.Location;

import com.bellalio.oiwifi.exception.AppException;
import com.bellalio.oiwifi.model.GeoPointBean;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

public class GeoPointsRepository extends BaseRequest {

    /**
     * Shared across every instance; loaded once and never reloaded.
     */
    static List<GeoPointBean> cachedGeoPoints;
    private Activity activity2;

    public GeoPointsRepository(Activity activity) {

        super(activity);
        activity2 = activity;

    }

    public List<GeoPointBean> getGeoPoints() throws AppException, IOException {
        if (cachedGeoPoints == null) {
            cachedGeoPoints = JsonListParser.parseGeoPointList(RawResourceReader.readRawResource(activity2, R.raw.geopoints));
        }
        return cachedGeoPoints;
    }

    public List<GeoPointBean> getGeoPointsNear(Location myLocation) throws AppException, IOException {

        // One Location is reused for every point; the provider string only labels it.
        Location hotspotLocation = new Location("myProvider");

        if (cachedGeoPoints == null) {
            cachedGeoPoints = JsonListParser.parseGeoPointList(RawResourceReader.readRawResource(activity2, R.raw.geopoints));
        }

        // With a null location, distances keep their earlier values and only the sort below runs.
        if (myLocation != null) {
            for (GeoPointBean point : cachedGeoPoints) {
                hotspotLocation.setLatitude(point.coordinates.latitude);
                hotspotLocation.setLongitude(point.coordinates.longitude);

                // distanceTo gives meters as a float, which is rounded here; for example, 1234.6
                // becomes 1235.
                point.distance = Math.round(myLocation.distanceTo(hotspotLocation));
            }
        }

        // The order comes from the GeoPointBean natural ordering, applied to the shared list
        // itself.
        Collections.sort(cachedGeoPoints);
        return cachedGeoPoints;
    }


}
