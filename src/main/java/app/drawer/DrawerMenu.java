/*
 * Handlers for the drawer menu entries. Entries that show a screen inside the drawer activity
 * defer to DrawerController and then only restyle the toolbar: home, FAQ and news get the
 * gradient, and the map gets none. The remaining entries close the drawer themselves and start
 * another activity or flow. The toolbar drawable and a preferences wrapper are created once in the
 * constructor and shared by the handlers.
 */
package app.drawer;

import timber.log.Timber;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.about.AboutActivity;
import br.com.bellalio.wifi.account.domain.model.UserInfo;
import br.com.bellalio.wifi.account.domain.repository.UserInfoRepository;
import br.com.bellalio.wifi.account.main.AccountActivity;
import br.com.bellalio.wifi.account.pass.PassPurchaseActivity;
import br.com.bellalio.wifi.account.registration.RegistrationActivity;
import br.com.bellalio.wifi.account.registration.RegistrationModel;
import br.com.bellalio.wifi.account.start.AccountStartActivity;
import br.com.bellalio.wifi.base.BaseDrawerActivity;
import br.com.bellalio.wifi.domain.ConfigFbShareScreen;
import br.com.bellalio.wifi.feedback.activity.RatingActivity;
import br.com.bellalio.wifi.termsofuse.TermsOfUseActivity;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;

import app.analytics.AnalyticsApi;
import app.core.ConfigWrapper;
import app.core.FbShareHelper;
import app.core.font.ToolbarUtils;

public class DrawerMenu extends DrawerController {

  public Drawable toolbarBackground;
  public SharedPreferencesWrapper preferences;
  public AnalyticsApi model;
  public DrawerView drawerView;

  public DrawerMenu(BaseDrawerActivity activity, DrawerView view, AnalyticsApi model) {
    super(activity, view, model);
    this.model = model;
    this.drawerView = view;
    // Loaded once, so every toolbar restyle reuses the same gradient drawable.
    toolbarBackground = ContextCompat.getDrawable(activity, R.drawable.background_toolbar_gradient);
    preferences = new SharedPreferencesWrapper(activity);
  }

  @Override
  public void onEditAccountSelected() {
    super.onEditAccountSelected();

    SharedPreferencesWrapper prefs = new SharedPreferencesWrapper(activity.getApplicationContext());
    UserInfoRepository repository =
        UserInfoRepository.getInstance(activity.getApplicationContext());
    // With no stored user info, the edit-account entry does nothing beyond the superclass call.
    final UserInfo userInfo = repository.getUserInfo();
    if (userInfo != null) {
      RegistrationModel.State registrationState = null;
      // Maps the stored complement type to a registration mode. "LONG" and "SHORT" pick the
      // matching form, and null picks CHANGE_PASSWORD. Any other value leaves the state null, so
      // the REGISTRATION_TYPE extra is left out.
      if (userInfo.getComplementType() != null) {
        if (userInfo.getComplementType().equals("LONG")) {
          registrationState = RegistrationModel.State.LONG_REGISTRATION;
        } else if (userInfo.getComplementType().equals("SHORT")) {
          registrationState = RegistrationModel.State.SHORT_REGISTRATION;
        }
      } else {
        registrationState = RegistrationModel.State.CHANGE_PASSWORD;
      }

      Intent editAccountIntent = new Intent(activity, RegistrationActivity.class);
      if (registrationState != null) {
        editAccountIntent.putExtra("REGISTRATION_TYPE", registrationState);
      }
      // The user name and token are read from preferences rather than from userInfo, and are sent
      // alongside the full UserInfo object.
      editAccountIntent.putExtra(
          "USERNAME_EXTRA",
          prefs.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USERNAME));
      editAccountIntent.putExtra(
          "AUTHORIZATION_EXTRA",
          prefs.getStringPreference(SharedPreferencesWrapper.mobiwifiPreference.USER_TOKEN));
      editAccountIntent.putExtra("USERINFO_EXTRA", userInfo);
      // The result comes back to the drawer activity under request code 101.
      activity.startActivityForResult(editAccountIntent, 101);
    }
  }

  @Override
  public void onHomeSelected() {
    super.onHomeSelected();

    ToolbarUtils.setToolbarBackground(
        activity, drawerView.getToolbar(), toolbarBackground);
  }

  @Override
  public void onMapSelected() {
    super.onMapSelected();

    // The map screen gets a null background instead of the gradient used by home, FAQ and news.
    ToolbarUtils.setToolbarBackground(activity, drawerView.getToolbar(), null);
  }

  @Override
  public void onFaqSelected() {
    super.onFaqSelected();

    ToolbarUtils.setToolbarBackground(
        activity, drawerView.getToolbar(), toolbarBackground);
  }

  @Override
  public void onNewsSelected() {
    super.onNewsSelected();

    ToolbarUtils.setToolbarBackground(
        activity, drawerView.getToolbar(), toolbarBackground);
  }

  @Override
  public void onTermsSelected() {
    super.onTermsSelected();
    // The "terms updated" flag is cleared first, so the badge refresh reflects the cleared flag
    // before the terms screen starts.
    preferences.setTermsOfUseWasUpdated(false);
    drawerView.updateTermsBadge();
    TermsOfUseActivity.start(activity);
  }

  public void onAboutSelected() {
    drawerView.closeDrawer();
    drawerView.resetSelection();
    // Records the navigation in analytics before the about screen starts.
    model.navigationAbout();
    AboutActivity.start(activity);
  }

  /**
   * Starts AccountStartActivity with false. Unlike account setup, this leaves the drawer selection
   * as it is.
   */
  public void onSignInSelected() {
    drawerView.closeDrawer();
    AccountStartActivity.start(activity, false);
  }

  public void onSignUpSelected() {
    drawerView.closeDrawer();
    AccountStartActivity.start(activity, false);
  }

  public void onFbOfferSelected() {
    drawerView.closeDrawer();
    ConfigFbShareScreen configShare =
        ConfigWrapper.getInstance().getFbShareConfig("FB_OFFER");
    FbShareHelper.share(activity, configShare.shareOptions);
  }

  public void onFbUnlinkSelected() {
    drawerView.closeDrawer();
    Timber.tag("FB").d("Unlink");
  }

  public void onRatingSelected() {
    drawerView.closeDrawer();
    RatingActivity.launchThumbsRating(activity);
  }

  public void onAccountSetupSelected() {
    drawerView.closeDrawer();
    drawerView.resetSelection();

    AccountStartActivity.start(activity, false);
  }

  public void onPassPurchaseSelected() {
    drawerView.closeDrawer();
    // Pass purchase is launched for a result, which returns to the drawer activity.
    PassPurchaseActivity.launchForResult(activity);
  }

  public void onProgressRequested() {
    drawerView.closeDrawer();
    drawerView.resetSelection();
    // Closes and resets the drawer before the activity shows its progress indicator.
    activity.showProgress();
  }

  /**
   * The settings screen, shown in the drawer like the other screens.
   */
  public void openSettings() {
    // Uses the view and analytics fields inherited from DrawerController rather than drawerView
    // and model. The toolbar gets a shadow instead of a background change, and any visible
    // progress indicator is hidden.
    view.showFragment(DrawerPresenter.getSettingsFragment());
    ToolbarUtils.addShadow(view.getToolbar());
    view.closeDrawer();
    view.hideProgress();
    analytics.navigationSettings();
  }

  /**
   * The sign-in screen, for callers that only hold the drawer screen.
   */
  public Screen getAuthScreen() {
    // Opening the returned Screen runs onAccountSetupSelected, so the caller gets the drawer
    // close, the selection reset and the AccountStartActivity launch.
    return this::onAccountSetupSelected;
  }

  /**
   * Single-method callback that lets callers open a screen without holding the DrawerMenu;
   * getAuthScreen supplies one as a method reference.
   */
  public interface Screen {
    void open();
  }

  public void onAccountSelected() {
    drawerView.closeDrawer();
    drawerView.resetSelection();
    Intent accountIntent = new Intent(activity, AccountActivity.class);
    // Launched through the activity's launchFromDrawer rather than a direct startActivity.
    activity.launchFromDrawer(accountIntent);
  }
}
