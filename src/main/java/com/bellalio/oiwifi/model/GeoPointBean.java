package com.bellalio.oiwifi.model;

import com.google.android.maps.GeoPoint;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One hotspot of R.raw.geopoints: {"name", "address", "category", "type",
 * "coordinates": {"latitude", "longitude"}}; distance (metres) is set against the user's location.
 * Sorts nearest first.
 */
public class GeoPointBean implements Comparable<GeoPointBean> {

    public static class Coordinates {
        public double latitude;
        public double longitude;
    }

    public String name;
    public String address;
    public String category;
    public String type;
    public int distance;
    public final Coordinates coordinates = new Coordinates();

    public GeoPointBean(JSONObject json) throws JSONException {
        name = json.optString("name");
        address = json.optString("address");
        category = json.optString("category");
        type = json.optString("type");
        JSONObject point = json.getJSONObject("coordinates");
        coordinates.latitude = point.getDouble("latitude");
        coordinates.longitude = point.getDouble("longitude");
    }

    /** The point in the map's micro-degrees. */
    public GeoPoint getPoint() {
        return new GeoPoint((int) (coordinates.latitude * 1E6), (int) (coordinates.longitude * 1E6));
    }

    @Override
    public int compareTo(GeoPointBean other) {
        return Integer.compare(distance, other.distance);
    }
}
