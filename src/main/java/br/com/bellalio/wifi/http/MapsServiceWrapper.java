package br.com.bellalio.wifi.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.core.util.Pair;

import br.com.bellalio.wifi.domain.ConfigServiceEntity;
import br.com.bellalio.wifi.domain.GeoPoint;
import br.com.bellalio.wifi.domain.QuadData;

import com.google.android.gms.maps.model.Marker;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;

import app.core.ConfigWrapper;
import app.net.http.HostOverride;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the maps service (config service MAPS_SERVICE) for the hotspots of a map tile and for one
 * hotspot's details. Results are reported on the main thread through ListenerTypes.
 */
public class MapsServiceWrapper extends AbstractMapsServiceWrapper {

    public static final String DEFAULT_MAPS_URL = "https://maps.service.example/";

    public static MapsServiceWrapper instance;

    public OkHttpClient client = new OkHttpClient.Builder().addInterceptor(HostOverride.INSTANCE).build();
    public Handler handler = new Handler(Looper.getMainLooper());

    public MapsServiceWrapper(Context context) {
        super(context);
    }

    public static synchronized MapsServiceWrapper getInstance(Context context) {
        if (instance == null) {
            instance = new MapsServiceWrapper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The configured MAPS_SERVICE url, else the default one; it ends in "/".
     */
    public String getServiceUrl() {
        ConfigServiceEntity service = null;
        if (ConfigWrapper.instance != null) {
            service = ConfigWrapper.instance.getServiceConfig(ConfigServiceEntity.MAPS_SERVICE);
        }
        String url = service != null ? service.getUrl(DEFAULT_MAPS_URL) : DEFAULT_MAPS_URL;
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * GET {url}quads/{tile}: a list of QuadData for GOT_MARKER_POINTS, else GET_MARKER_POINTS_FAIL.
     */
    public void getMarkerPoints(String tile) {
        Request request = new Request.Builder().get().url(getServiceUrl() + "quads/" + tile).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> notifyListener(ListenerTypes.GET_MARKER_POINTS_FAIL));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                List<QuadData> quads = null;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        quads = new Gson().fromJson(response.body().string(), new TypeToken<List<QuadData>>() {}.getType());
                    } catch (RuntimeException | IOException e) {
                        quads = null;
                    }
                }
                response.close();
                final List<QuadData> result = quads;
                if (result != null) {
                    handler.post(() -> notifyListener(ListenerTypes.GOT_MARKER_POINTS, result));
                } else {
                    handler.post(() -> notifyListener(ListenerTypes.GET_MARKER_POINTS_FAIL));
                }
            }
        });
    }

    /**
     * GET {url}geopoints/{id}: the marker with its GeoPoint for GET_GEOPOINT_SUCCESS, else
     * GET_GEOPOINT_FAIL.
     */
    public void getGeoPoint(Marker marker, String id) {
        Request request = new Request.Builder().get().url(getServiceUrl() + "geopoints/" + id).build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.post(() -> notifyListener(ListenerTypes.GET_GEOPOINT_FAIL));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                GeoPoint geoPoint = null;
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        geoPoint = new Gson().fromJson(response.body().string(), GeoPoint.class);
                    } catch (RuntimeException | IOException e) {
                        geoPoint = null;
                    }
                }
                response.close();
                final GeoPoint result = geoPoint;
                if (result != null) {
                    handler.post(() -> notifyListener(ListenerTypes.GET_GEOPOINT_SUCCESS, new Pair<>(marker, result)));
                } else {
                    handler.post(() -> notifyListener(ListenerTypes.GET_GEOPOINT_FAIL));
                }
            }
        });
    }
}
