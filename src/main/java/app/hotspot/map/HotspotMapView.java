/*
 * Adds an ad banner to the base hotspot map view and ties the banner to the view's pause and
 * resume calls.
 */
package app.hotspot.map;

import android.content.Context;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.platypus.Platypus;
import br.com.bellalio.platypus.ads.PlatypusAds;
import br.com.bellalio.platypus.ads.widget.PlatypusView;
import br.com.bellalio.wifi.map.BaseHotspotMapView;

public class HotspotMapView extends BaseHotspotMapView {

    public PlatypusView bannerView;

    public HotspotMapView(Context context) {
        super(context);

        setupHotspotBanner();
    }

    @Override
    public void onPause() {
        // The banner pauses before the base view, and in onResume it resumes after it, so the two
        // calls mirror each other.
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

    public final void setupHotspotBanner() {
        // The layout may lack the banner view, or the ads module may not be loaded; in either case
        // no banner is started.
        bannerView = getRootView().findViewById(R.id.new_banner_map);

        if (bannerView != null) {
            PlatypusAds platypusAdsModule = (PlatypusAds) Platypus.Companion.getLoadedModules().get(PlatypusAds.class);

            if (platypusAdsModule != null) {
                platypusAdsModule.startAdvertisingView(bannerView, "HOTSPOT_MAP");
            }
        }
    }
}
