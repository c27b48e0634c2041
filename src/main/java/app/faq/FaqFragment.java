/*
 * FAQ screen fragment. getContentView loads a FAQ for the device locale through FaqRepository,
 * builds the model, the banner presenter and the controller around it, and returns the presenter's
 * root view. refresh re-binds the controller. Resume, pause and destroy are forwarded to the
 * presenter, which relays them to the banner.
 */
package app.faq;

import android.view.View;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.base.BaseFragment;
import br.com.bellalio.wifi.domain.Faq;
import br.com.bellalio.wifi.faq.FaqModel;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.core.ConnectionNavigator;
import app.core.FaqStorage;
import app.core.LocaleResolver;

public class FaqFragment extends BaseFragment {

  public FaqModel model;
  public FaqBannerPresenter presenter;
  public FaqController controller;
  public SharedPreferencesWrapper preferences;

  @Override
  public View getContentView() {

    String language = LocaleResolver.getLocaleCode(getActivity());

    Faq faq = loadFaq(language);

    FaqStorage storage = FaqStorage.getInstance(getActivity());

    preferences = new SharedPreferencesWrapper(getActivity());

    model = new FaqModel(preferences, faq, language, storage);

    presenter = new FaqBannerPresenter(getActivity());

    controller =
        new FaqController(
            model, presenter, getActivity());

    return presenter.getRootView();
  }

  public final Faq loadFaq(String language) {
    FaqSource faqProvider = new FaqRepository();
    // An empty locale code falls back to "auto", which FaqRepository serves from the default raw
    // FAQ file.
    if (ConnectionNavigator.isEmpty(language)) {
      language = "auto";
    }
    Faq faq = faqProvider.getFaq(getContext(), language);
    return faq;
  }

  @Override
  public String getTitle() {
    return getResources().getString(R.string.drawermenu_faq);
  }

  @Override
  public void onResume() {
    super.onResume();
    presenter.resume();
  }

  @Override
  public void onDestroyView() {
    // presenter is set only in getContentView, so these forwards rely on getContentView having
    // already run.
    super.onDestroyView();
    presenter.destroy();
  }

  @Override
  public void onPause() {
    super.onPause();
    presenter.pause();
  }

  @Override
  public void refresh() {
    controller.bindAll();
  }
}
