/*
 * Connects the FAQ model, the banner presenter and the account service in a chain. The model's
 * locale event starts a FAQ fetch with its saved ETag. A fetched FAQ is saved and loaded by the
 * model. The model's SHOW_FAQ event then fills the list and hides the loading layout. A failed
 * fetch makes the model show a null FAQ.
 */
package app.faq;

import android.content.Context;

import br.com.bellalio.wifi.domain.Faq;
import br.com.bellalio.wifi.faq.FaqModel;
import br.com.bellalio.wifi.http.BaseServiceWrapper;

import app.listeners.ValueListener;
import app.network.client.AccountService;
import app.presenter.PresenterBase;

public class FaqController extends PresenterBase<FaqModel, FaqBannerPresenter> {

  public BaseServiceWrapper serviceWrapper;

  public FaqController(
      FaqModel model, FaqBannerPresenter presenter, Context context) {
    super(model, presenter);
    serviceWrapper = AccountService.getInstance(context.getApplicationContext());
  }

  @Override
  public void onPreBind(FaqModel model, FaqBannerPresenter presenter) {
    super.onPreBind(model, presenter);
    // Asks the model to report its locale; the GOT_LOCALE listener from bindContent turns that
    // locale into the FAQ request.
    model.notifyLocaleReceived();
  }

  @Override
  public void onPostBind(FaqModel model, FaqBannerPresenter presenter) {
    super.onPostBind(model, presenter);
    serviceWrapper.addListener(
        (ValueListener<Faq>) model::saveAndLoadFaq, BaseServiceWrapper.ListenerTypes.GOT_FAQ);

    serviceWrapper.addListener(
        () -> model.showFaq(null), BaseServiceWrapper.ListenerTypes.GET_FAQ_FAIL);
  }

  @Override
  public void bindContent(FaqModel model, FaqBannerPresenter presenter) {

    model.addListener(
        (ValueListener<Faq>) faq -> {
          presenter.showFaq(faq);
          presenter.hideLoading();
        },
        FaqModel.ListenerTypes.SHOW_FAQ);

    model.addListener(
        (ValueListener<String>) locale -> {
          // The URL keeps its {language} placeholder, and the locale is passed as a separate
          // argument next to the saved ETag.
          serviceWrapper.fetchFaq(
              "http://ssid-list.example/faq{language}.json", model.loadEtag(), locale);
        },
        FaqModel.ListenerTypes.GOT_LOCALE);
  }

  @Override
  public void bindActions(FaqModel model, FaqBannerPresenter presenter) {}
}
