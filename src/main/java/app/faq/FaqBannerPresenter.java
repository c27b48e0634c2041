/*
 * Adds an advertising banner to the FAQ screen. The constructor finds the banner view in the root
 * layout and, if the ads module is loaded, starts advertising in it under the "FAQ" placement.
 * Pause and destroy reach the banner before the base presenter, and resume reaches it after; each
 * is skipped when the layout has no banner view.
 */
package app.faq;

import android.app.Activity;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.platypus.Platypus;
import br.com.bellalio.platypus.ads.PlatypusAds;
import br.com.bellalio.platypus.ads.widget.PlatypusView;

public class FaqBannerPresenter extends FaqPresenter {

  public PlatypusView bannerView;

  public FaqBannerPresenter(Activity activity) {
    super(activity);
    loadBanner();
  }

  @Override
  public void destroy() {
    if (bannerView != null) {
      bannerView.onDestroy();
    }
    super.destroy();
  }

  @Override
  public void pause() {
    if (bannerView != null) {
      bannerView.onPause();
    }
    super.pause();
  }

  @Override
  public void resume() {
    super.resume();

    if (bannerView != null) {
      bannerView.onResume();
    }
  }

  public final void loadBanner() {
    bannerView = getRootView().findViewById(R.id.new_banner_faq);

    if (bannerView != null) {
      // When the ads module is not among the loaded Platypus modules, the banner view stays in the
      // layout without ads.
      PlatypusAds adsModule =
          (PlatypusAds) Platypus.Companion.getLoadedModules().get(PlatypusAds.class);
      if (adsModule != null) {
        adsModule.startAdvertisingView(bannerView, "FAQ");
      }
    }
  }
}
