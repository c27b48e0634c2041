/*
 * Builds the settings screen: it adds sponsored opt-in, location-permission and language entries
 * to the shared preferences behaviour inherited from the base fragment. onCreate lets the base
 * class inflate the screen, fetches the shared service, session and repository instances, looks up
 * the preferences by their resource keys, and then runs the three setup methods. A click on the
 * sponsored entry either opens the offer screen or sends an opt-in or opt-out request. Each
 * request shows a blocking progress dialog. On success it saves the new flag to the repository and
 * rebuilds the entry; on any failure it shows an error dialog. A language choice sets the
 * application locale and tells the host activity.
 */
package app.wifi.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;

import androidx.appcompat.app.AlertDialog;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.wifi.account.domain.model.InfoEntity;
import br.com.bellalio.wifi.account.domain.model.OptonResponse;
import br.com.bellalio.wifi.account.domain.model.SponsoredUser;
import br.com.bellalio.wifi.account.domain.model.UserInfo;
import br.com.bellalio.wifi.account.domain.repository.UserInfoRepository;
import br.com.bellalio.wifi.account.offer.OfferActivity;
import br.com.bellalio.wifi.application.ConnectionManagerApplication;
import br.com.bellalio.wifi.util.PermissionUtils;

import mubi.logging.LogHelper;
import app.core.SessionManager;
import app.network.client.AccountService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsPreferencesFragment extends WifiPreferencesFragment {

    public SessionManager sessionManager;
    public UserInfoRepository userInfoRepository;
    public Preference sponsoredOptInPreference;
    public PreferenceCategory sponsoredCategory;
    public Preference sponsoredPermissionPreference;
    public AccountService sponsoredService;
    public Preference languagePreference;
    /**
     * Set in onCreate from the host activity. It stays null when the activity does not implement
     * the interface, and then a language change only sets the locale.
     */
    public LanguageChangeListener languageListener;
    /**
     * A new language choice is compared with this value, and the listener runs only when the two
     * differ. While it is empty, every non-empty choice counts as a change.
     */
    public String selectedLanguage = "";

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The base class inflates the preference screen here. Every findPreference call below
        // depends on that happening first.
        super.onCreate(savedInstanceState);

        this.sponsoredService = AccountService.getInstance(this.getActivity().getApplicationContext());
        this.sessionManager = SessionManager.getInstance(this.getActivity().getApplicationContext());
        this.userInfoRepository = UserInfoRepository.getInstance(this.getActivity().getApplicationContext());
        this.sponsoredCategory = (PreferenceCategory) this.findPreference(this.getResources().getString(R.string.key_pref_link_sponsored_category));
        this.sponsoredOptInPreference = this.findPreference(this.getResources().getString(R.string.key_pref_link_sponsored_optin));
        this.sponsoredPermissionPreference = this.findPreference(this.getResources().getString(R.string.key_pref_link_sponsored_permission));
        this.languagePreference = this.findPreference(this.getResources().getString(R.string.key_pref_selected_language));

        // The host may or may not implement the interface. A failed cast is logged rather than
        // thrown, so the screen still opens and language changes simply go unannounced.
        try {
            this.languageListener = (LanguageChangeListener) this.getActivity();
        } catch (ClassCastException e) {
            LogHelper.error("PreferencesFragment", "Activity not implements OnChangedLanguageListener");
        }

        // All three setups read the preference fields resolved above, so they must run after those
        // lookups. Each one does nothing when its preferences are missing from the screen.
        this.setupSponsoredPreference();
        this.setupPermissionPreference();
        this.setupLanguagePreference();
    }

    /**
     * Attaches a change handler only when the language entry exists on the screen.
     */
    public final void setupLanguagePreference() {
        if (this.languagePreference != null) {
            this.languagePreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(
                        final Preference preference,
                        final Object newValue
                                                 ) {
                    // The new value is cast to String, which matches a list-style preference whose
                    // stored value is a string.
                    final ConnectionManagerApplication application = (ConnectionManagerApplication) SettingsPreferencesFragment.this.getActivity().getApplicationContext();
                    // The locale is applied before the listener runs, so the host already sees the
                    // new language when it is notified.
                    application.setLocale((String) newValue);
                    if (!SettingsPreferencesFragment.this.selectedLanguage.contentEquals((String) newValue)
                            && SettingsPreferencesFragment.this.languageListener != null) {
                        SettingsPreferencesFragment.this.languageListener.onLanguageChanged();
                    }
                    // Returning true lets the preference persist the chosen value.
                    return true;
                }
            });
        }
    }

    /**
     * Gives the sponsored entry one of three states from the stored user info. An unknown opt-in
     * opens the offer screen. An opted-in user sees "disable" text, and an opted-out user sees
     * "enable" text. The opt-in responses call this method again so the entry matches the saved
     * flag.
     */
    public final void setupSponsoredPreference() {
        if (this.sponsoredCategory != null && this.sponsoredOptInPreference != null) {
            final UserInfo userInfo = this.userInfoRepository.getUserInfo();
            // A missing level anywhere in the chain counts as never having answered. In that case
            // the entry leads to the offer flow instead of toggling.
            if (userInfo == null || userInfo.getInfo() == null || userInfo.getInfo().getSponsoredOptIn() == null) {
                this.sponsoredOptInPreference.setEnabled(true);
                this.sponsoredOptInPreference.setTitle(this.getString(R.string.settings_sponsored_navigation_title));
                this.sponsoredOptInPreference.setSummary(this.getString(R.string.settings_sponsored_navigation_description));
                this.sponsoredOptInPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        OfferActivity.launch(SettingsPreferencesFragment.this.getActivity());
                        return true;
                    }
                });
            } else {
                // The click handler below captures this object and reads its flag when the click
                // happens, not when the handler is built.
                final InfoEntity info = userInfo.getInfo();

                // getSponsoredOptIn returns a Boolean here; the null case was filtered out above,
                // so unboxing is reached only with a value.
                if (info.getSponsoredOptIn()) {
                    this.sponsoredOptInPreference.setEnabled(true);
                    this.sponsoredOptInPreference.setTitle(this.getString(R.string.settings_sponsored_navigation_title_disable));
                    this.sponsoredOptInPreference.setSummary(this.getString(R.string.settings_sponsored_navigation_description_disable));
                } else {
                    this.sponsoredOptInPreference.setEnabled(true);
                    this.sponsoredOptInPreference.setTitle(this.getString(R.string.settings_sponsored_navigation_title_enable));
                    this.sponsoredOptInPreference.setSummary(this.getString(R.string.settings_sponsored_navigation_description_enable));
                }

                // Each click toggles the stored state. True sends an opt-out request and false
                // sends an opt-in request; a later rebuild replaces this handler.
                this.sponsoredOptInPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        if (info.getSponsoredOptIn()) {
                            SettingsPreferencesFragment.this.optOutSponsored();
                        } else {
                            SettingsPreferencesFragment.this.optInSponsored();
                        }

                        return true;
                    }
                });
            }
        }
    }

    /**
     * When the permission is already granted, the entry is removed from the category altogether.
     * Otherwise its click hands off to the permission-denied flow in PermissionUtils.
     */
    public void setupPermissionPreference() {
        if (this.sponsoredCategory != null && this.sponsoredPermissionPreference != null) {
            if (PermissionUtils.isAllowed(this.getActivity())) {
                this.sponsoredCategory.removePreference(this.sponsoredPermissionPreference);
            } else {
                this.sponsoredPermissionPreference.setEnabled(true);
                this.sponsoredPermissionPreference.setSummary(R.string.settings_sponsored_permission_description);
                this.sponsoredPermissionPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(final Preference preference) {
                        PermissionUtils.onPermissionDenied(SettingsPreferencesFragment.this.getActivity());
                        return true;
                    }
                });
            }
        }
    }

    /**
     * Sends an opt-in request for the sponsored service and waits behind a non-cancelable progress
     * dialog. Every callback path dismisses that dialog.
     */
    public final void optInSponsored() {
        final SponsoredUser user = new SponsoredUser();

        user.username = this.sessionManager.getUsername();
        user.service = "SPONSORED";
        user.option = true;

        this.showProgressDialog();

        // The token goes in the authorization header as "TOKEN " + token. The username is sent
        // both as a separate argument and inside the body.
        this.sponsoredService.enqueueUserOptIn
            (
                "TOKEN " + this.sessionManager.getUserToken(),
                this.sessionManager.getUsername(),
                user,
                new Callback<OptonResponse>() {
                    @Override
                    public void onFailure(final Call<OptonResponse> call, final Throwable t) {
                        SettingsPreferencesFragment.this.dismissProgressDialog();
                        SettingsPreferencesFragment.this.showErrorDialog();
                    }

                    @Override
                    public void onResponse(final Call<OptonResponse> call, final Response<OptonResponse> response) {
                        // Success needs all three conditions: a 2xx status, a body, and a non-null
                        // success field. Only the field's presence is checked, not its value, and
                        // everything else leads to the error dialog.
                        if (response.isSuccessful()) {
                            if (response.body() != null && response.body().success != null) {
                                final UserInfo userInfo = SettingsPreferencesFragment.this.userInfoRepository.getUserInfo();

                                // The local flag changes only after the server accepts the
                                // request. Rebuilding then switches the title and summary to the
                                // "disable" text and keeps the click handler toggling correctly.
                                userInfo.getInfo().setSponsoredOptIn(Boolean.TRUE);
                                SettingsPreferencesFragment.this.userInfoRepository.saveUserInfo(userInfo);
                                SettingsPreferencesFragment.this.setupSponsoredPreference();
                                // The dialog is dismissed after the entry is rebuilt, so the user
                                // cannot tap a stale entry in between.
                                SettingsPreferencesFragment.this.dismissProgressDialog();
                            } else {
                                SettingsPreferencesFragment.this.dismissProgressDialog();
                                SettingsPreferencesFragment.this.showErrorDialog();
                            }
                        } else {
                            SettingsPreferencesFragment.this.dismissProgressDialog();
                            SettingsPreferencesFragment.this.showErrorDialog();
                        }
                    }
                }
            );
    }

    /**
     * Works like optInSponsored but sends option false and saves Boolean.FALSE on success. The
     * rebuilt entry then offers to enable again.
     */
    public final void optOutSponsored() {
        final SponsoredUser user = new SponsoredUser();

        user.username = this.sessionManager.getUsername();
        user.service = "SPONSORED";
        user.option = false;

        this.showProgressDialog();

        this.sponsoredService.enqueueUserOptIn
            (
                "TOKEN " + this.sessionManager.getUserToken(),
                this.sessionManager.getUsername(),
                user,
                new Callback<OptonResponse>() {
                    @Override
                    public void onFailure(final Call<OptonResponse> call, final Throwable t) {
                        SettingsPreferencesFragment.this.dismissProgressDialog();
                        SettingsPreferencesFragment.this.showErrorDialog();
                    }

                    @Override
                    public void onResponse(final Call<OptonResponse> call, final Response<OptonResponse> response) {
                        if (response.isSuccessful()) {
                            if (response.body() != null && response.body().success != null) {
                                final UserInfo userInfo = SettingsPreferencesFragment.this.userInfoRepository
                                        .getUserInfo();

                                userInfo.getInfo().setSponsoredOptIn(Boolean.FALSE);
                                SettingsPreferencesFragment.this.userInfoRepository.saveUserInfo(userInfo);
                                SettingsPreferencesFragment.this.setupSponsoredPreference();
                                SettingsPreferencesFragment.this.dismissProgressDialog();
                            } else {
                                SettingsPreferencesFragment.this.dismissProgressDialog();
                                SettingsPreferencesFragment.this.showErrorDialog();
                            }
                        } else {
                            SettingsPreferencesFragment.this.dismissProgressDialog();
                            SettingsPreferencesFragment.this.showErrorDialog();
                        }
                    }
                }
            );
    }

    /**
     * Shows a generic, cancelable error dialog with a single button that closes it.
     */
    public final void showErrorDialog() {
        // Network callbacks can arrive after the fragment has detached or the activity has started
        // closing. This check skips the dialog in those cases so it never opens on a window that
        // is gone.
        if (this.getActivity() != null && !this.getActivity().isFinishing()) {
            final AlertDialog.Builder dialog = new AlertDialog.Builder(this.getActivity());

            dialog.setTitle("Erro");
            dialog.setMessage("Não foi possível efetuar esta operação no momento, tente novamente mais tarde.");
            dialog.setCancelable(true);
            dialog.setPositiveButton
                (
                    "OK",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                        }
                    }
            );
            dialog.create().show();
        }
    }

}
