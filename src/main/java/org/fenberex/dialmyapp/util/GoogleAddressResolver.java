package org.fenberex.dialmyapp.util;

import android.content.Context;
import android.location.Address;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.net.http.HostOverride;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reverse geocoding over HTTP (the Google geocoding web service) for when the device's Geocoder
 * fails.
 */
public class GoogleAddressResolver {
    public static final String URL = "https://maps.googleapis.com/maps/api/geocode/json?latlng=%s,%s&language=%s&sensor=true";

    public static List<Address> getFromLocationHttp(double lat, double lng, Locale locale, Context context) throws IOException, JSONException {
        String url = HostOverride.rewrite(String.format(Locale.US, URL, lat, lng, locale.getLanguage()));
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        } finally {
            InputStream err = connection.getErrorStream();
            if (err != null) {
                try {
                    err.close();
                } catch (IOException ignored) {
                }
            }
            connection.disconnect();
        }
        JSONArray results = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8)).optJSONArray("results");
        List<Address> addresses = new ArrayList<>();
        for (int i = 0; results != null && i < results.length(); i++) {
            JSONObject r = results.getJSONObject(i);
            Address a = new Address(locale);
            a.setAddressLine(0, r.optString("formatted_address"));
            JSONArray parts = r.optJSONArray("address_components");
            for (int j = 0; parts != null && j < parts.length(); j++) {
                JSONObject p = parts.getJSONObject(j);
                String types = String.valueOf(p.optJSONArray("types"));
                if (types.contains("\"route\"")) a.setThoroughfare(p.optString("long_name"));
                else if (types.contains("\"street_number\"")) a.setSubThoroughfare(p.optString("long_name"));
                else if (types.contains("\"locality\"")) a.setLocality(p.optString("long_name"));
            }
            JSONObject loc = r.optJSONObject("geometry") == null ? null : r.getJSONObject("geometry").optJSONObject("location");
            if (loc != null) {
                a.setLatitude(loc.optDouble("lat"));
                a.setLongitude(loc.optDouble("lng"));
            }
            addresses.add(a);
        }
        return addresses;
    }
}
