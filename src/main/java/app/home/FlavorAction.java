/*
 * Shared home-screen actions that flavors build on. It holds the home fragment, its activity, the
 * HomeModel and analytics. Wi-Fi actions split on Android 10 (API 29): newer devices open the
 * system network picker through the fragment, while older ones refresh or drive the model through
 * listener events. Fragment navigation only takes effect inside a BaseDrawerActivity.
 */
package app.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.base.BaseFragment;
import br.com.bellalio.wifi.home.HomeModel;

import app.analytics.AnalyticsApi;
import app.drawer.DrawerPresenter;

public abstract class FlavorAction {
    public Activity activity;
    public Context context;
    public HomeFragment homeFragment;
    public AnalyticsApi listener;
    public HomeModel model;

    public interface FlavorCallback {
        void showNotice(String errorMessage, Drawable icon);
    }

    public FlavorAction(HomeFragment homeFragment, HomeModel model, AnalyticsApi listener) {
        // context and activity point to the same activity object; they are read when the action is
        // built, so the fragment must already be attached.
        this.context = homeFragment.getActivity();
        this.activity = homeFragment.getActivity();
        this.homeFragment = homeFragment;
        this.model = model;
        this.listener = listener;
    }

    /**
     * Does not query permissions. It returns false and does nothing while the home banner is
     * shown; otherwise it starts the picker or status refresh and returns true.
     */
    public boolean checkLocationPermission() {
        if (this.homeFragment.getHomeView().isBannerShown()) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.homeFragment.pickWifiNetwork();
        } else {
            this.homeFragment.refreshWifiStatus();
        }
        return true;
    }

    public void authenticate() {
        this.homeFragment.authenticateWispr();
    }

    public void requestLocationPermissions() {
        // Requests fine, coarse and background location together under request code 115, then puts
        // the action button into its waiting state until something re-renders it.
        ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION", "android.permission.ACCESS_BACKGROUND_LOCATION"}, 115);
        this.homeFragment.getHomeView().setActionButtonDisabled(this.context.getString(R.string.home_button_wait));
    }

    public void showFragment(BaseFragment fragment) {
        Activity activity = this.activity;
        // For any other activity type the fragment is silently not shown.
        if (activity instanceof BaseDrawerActivity) {
            ((BaseDrawerActivity) activity).replaceFragment(fragment, false);
        }
    }

    public void openWifiSettings() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.homeFragment.pickWifiNetwork();
        } else {
            this.model.notifyListeners(HomeModel.ListenerTypes.TURN_ON_WIFI);
            this.model.notifyListeners(HomeModel.ListenerTypes.SCAN_WIFI);
        }
    }

    public void openHotspotMap() {
        showFragment(DrawerPresenter.getSyncHelper());
        // The drawer instance may be absent, so the menu highlight is skipped when it is null.
        if (BaseDrawerActivity.getInstance() != null) {
            BaseDrawerActivity.getInstance().getNavigationDrawer().selectMenuItem(R.id.navigation_item_hotspot_map);
        }
    }
}
