package br.com.bellalio.wifi.networks;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import androidx.core.app.ActivityCompat;

import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.util.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

import app.core.SessionManager;
import app.presenter.ModelBase;
import wifi.profiles.BehaviourRegistry;

/**
 * Finds the known networks (those a configured behaviour owns) in the last scan, asks for the
 * location permission the scan needs, and passes the picked network on to be connected.
 */
public class NetworkListModel extends ModelBase {

    public enum ListenerTypes {
        HOTSPOTS_FOUND, NO_HOTSPOTS_FOUND, CONNECT_TO_NETWORK, SHOW_NOT_AUTH_MESSAGE, HIDE_NOT_AUTH_MESSAGE,
        LOCATION_PERMISSION_DISABLED
    }

    /** What the empty status button does: ask for the permission, or scan again. */
    public enum State {
        REQUEST_PERMISSION, RETRY
    }

    public Context context;
    public Activity activity;
    public State state;

    public NetworkListModel(Context context) {
        this.context = context;
    }

    public void setState(State state) {
        this.state = state;
    }

    public void init(Activity activity) {
        this.activity = activity;
        updateAuthMessage();
        if (hasLocationPermission()) {
            scanHotspots();
        } else {
            notifyListeners(ListenerTypes.LOCATION_PERMISSION_DISABLED);
        }
    }

    public void scanHotspots() {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        List<ScanResult> known = new ArrayList<>();
        for (ScanResult result : WifiUtil.getScanResults(wifiManager, context)) {
            if (BehaviourRegistry.getInstance().findBehaviourBySsid(result.SSID) != null) {
                known.add(result);
            }
        }
        if (known.isEmpty()) {
            notifyListeners(ListenerTypes.NO_HOTSPOTS_FOUND);
        } else {
            // sortByLevel puts the weakest first; the list shows the strongest first.
            List<ScanResult> sorted = WifiUtil.sortByLevel(known);
            java.util.Collections.reverse(sorted);
            notifyListeners(ListenerTypes.HOTSPOTS_FOUND, sorted);
        }
    }

    /** 115 is the location request code the drawer screen hands on to its screens. */
    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 115);
    }

    public void onNetworkSelected(ScanResult network) {
        notifyListeners(ListenerTypes.CONNECT_TO_NETWORK, network);
    }

    public void onEmptyStatusAction() {
        if (state != null) {
            notifyListeners(state);
        }
    }

    /** Back from the permission request or the sign-in screen. */
    public void onResume() {
        updateAuthMessage();
        if (activity != null && state == State.REQUEST_PERMISSION && hasLocationPermission()) {
            scanHotspots();
        }
    }

    private boolean hasLocationPermission() {
        return PermissionUtils.hasAllPermissions(context, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    private void updateAuthMessage() {
        notifyListeners(SessionManager.getInstance(context).hasCredentials()
                ? ListenerTypes.HIDE_NOT_AUTH_MESSAGE : ListenerTypes.SHOW_NOT_AUTH_MESSAGE);
    }
}
