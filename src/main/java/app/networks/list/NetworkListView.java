/*
 * Adds an ad banner and a click rule to the base network list view. A tapped network is reported
 * to listeners as ITEM_LIST_CLICKED, except that a sponsored user without the required permission
 * gets a dialog instead. The banner follows the view's pause, resume and destroy calls.
 */
package app.networks.list;

import android.app.Activity;
import android.net.wifi.ScanResult;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.platypus.Platypus;
import br.com.bellalio.platypus.ads.PlatypusAds;
import br.com.bellalio.platypus.ads.widget.PlatypusView;
import br.com.bellalio.wifi.account.domain.repository.UserInfoRepository;
import br.com.bellalio.wifi.networks.BaseNetworkListView;
import br.com.bellalio.wifi.util.PermissionUtils;

public class NetworkListView extends BaseNetworkListView {

    /**
     * Kept so that a new tap can dismiss the previous dialog instead of stacking another one on
     * top.
     */
    public AlertDialog lackPermissionDialog;

    public PlatypusView bannerView;

    public NetworkListView(Activity context) {
        super(context);

        setupNetworkBanner();
    }

    public final void setupNetworkBanner() {
        // Nothing is started if the layout has no banner or the ads module isn't loaded.
        bannerView = getView().findViewById(R.id.new_banner_network);

        if (bannerView != null) {
            PlatypusAds platypusAdsModule = (PlatypusAds) Platypus.Companion.getLoadedModules().get(PlatypusAds.class);

            if (platypusAdsModule != null) {
                platypusAdsModule.startAdvertisingView(bannerView, "NETWORK_LIST");
            }
        }
    }

    @Override
    public void onDestroy() {
        // The banner is released before the base view is torn down.
        if (bannerView != null) {
            bannerView.onDestroy();
        }

        super.onDestroy();
    }

    @Override
    public AdapterView.OnItemClickListener createItemClickListener() {
        return (parent, view, position, id) -> {
            if (UserInfoRepository.getInstance(context).isSponsoredUser() && !PermissionUtils
                    .isAllowed(activity)) {
                if (lackPermissionDialog != null) {
                    lackPermissionDialog.dismiss();
                }
                // The positive button passes the denial to PermissionUtils along with the
                // activity, and the dialog can also be cancelled.
                lackPermissionDialog = new AlertDialog.Builder(activity)
                        .setTitle(R.string.home_dialog_lack_draw_permission_title)
                        .setMessage(R.string.home_dialog_lack_draw_permission_message)
                        .setCancelable(true)
                        .setPositiveButton(R.string.home_dialog_lack_draw_permission_button_positive,
                                (dialog, which) -> PermissionUtils.onPermissionDenied(activity))
                        .create();

                // Skips showing the dialog while the activity is finishing, since its window is
                // going away.
                if (!activity.isFinishing()) {
                    lackPermissionDialog.show();
                }
            } else {
                // The tapped row's position selects the scan result from the base view's networks
                // list.
                ScanResult network = networks.get(position);
                notifyListeners(ListenerTypes.ITEM_LIST_CLICKED, network);
            }
        };
    }

    @Override
    public void onPause() {
        if (bannerView != null) {
            bannerView.onPause();
        }

        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();

        if (bannerView != null) {
            bannerView.onResume();
        }
    }

}
