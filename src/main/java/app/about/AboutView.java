/*
 * Adds extra controls to the BaseAboutView screen: an ad banner, a watch-ad button, cache update
 * and clear buttons, an authentication label and a hidden debug entry on the logo. Both cache
 * actions reset AdvertisingManager and then call refreshReportInfo, which rewrites the
 * authentication label from SessionManager's state. One ProgressDialog reference is shared by
 * updateCache, showProgress and hideProgressDialog. The banner follows the hosting fragment
 * through onAboutShown, onAboutHidden and onDestroyBanner.
 */
package app.about;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import br.com.bellalio.oiwifi.R;
import br.com.bellalio.platypus.Platypus;
import br.com.bellalio.platypus.ads.PlatypusAds;
import br.com.bellalio.platypus.ads.widget.PlatypusView;
import br.com.bellalio.wifi.about.BaseAboutView;
import br.com.bellalio.wifi.account.domain.model.AuthInfoResponse;
import br.com.bellalio.wifi.debug.oiads.OiAdsDebugActivity;

import app.ads.AdvertisingManager;
import app.core.SessionManager;
import app.debug.main.DebugLauncher;
import app.jobs.ReportUploadJob;
import app.network.client.AccountService;

import timber.log.Timber;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutView extends BaseAboutView {

    public Button watchAdButton;
    public PlatypusView bannerView;

    public Button updateCacheButton;
    public Button clearCacheButton;

    public TextView authTypeText;

    public ProgressDialog progressDialog;

    public AboutView(Activity activity) {
        super(activity);

        // Each bind step only looks up and wires views; the auth label gets its text later, from
        // refreshReportInfo.
        bindAuthTypeView();
        bindClearCacheButton();
        bindUpdateCacheButton();
        bindDebugLongClick();
        loadBanner();

        watchAdButton = getRootView().findViewById(R.id.aboutBtnWatchAd);

        watchAdButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OiAdsDebugActivity.Companion.start(context);
            }
        });
    }

    public final void loadBanner() {
        // The layout may lack this view; then bannerView stays null and every later banner call is
        // skipped. A PlatypusAds module that is not loaded only skips starting the ad.
        bannerView = getRootView().findViewById(R.id.new_banner_about);

        if (bannerView != null) {
            PlatypusAds module = (PlatypusAds) Platypus.Companion.getLoadedModules().get(PlatypusAds.class);

            if (module != null) {
                module.startAdvertisingView(bannerView, "ABOUT");
            }
        }
    }

    public void onDestroyBanner() {
        // Also dismisses a progress dialog that is still showing, since the view is being torn
        // down.
        hideProgressDialog();

        if (bannerView != null) {
            bannerView.onDestroy();
        }
    }

    public final void bindAuthTypeView() {
        authTypeText = getRootView().findViewById(R.id.about_auth_type);
    }

    public final void bindClearCacheButton() {
        clearCacheButton = getRootView().findViewById(R.id.aboutBtnClearCache);

        clearCacheButton.setOnClickListener(view -> {
            // Clearing is local: it resets the advertising state and redraws the report info
            // without any network call.
            AdvertisingManager.getInstance().resetAll();
            AboutView.this.refreshReportInfo();
        });
    }

    public final void bindUpdateCacheButton() {
        updateCacheButton = getRootView().findViewById(R.id.aboutBtnUpdateCache);

        updateCacheButton.setOnClickListener(v -> updateCache());
    }

    public final void showProgress(String title, String message) {
        progressDialog = ProgressDialog.show(context, title, message);
    }

    public final void hideProgressDialog() {
        // A dialog that is no longer showing keeps its reference until the next showProgress
        // replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void bindDebugLongClick() {
        logoImage.setOnLongClickListener(v -> {

            // The long press opens the debug tools only while the base panelOpen flag is set.
            // Returning false leaves the event unconsumed for other handlers.
            if (AboutView.this.panelOpen) {
                DebugLauncher.openDebug(activity);
            }

            return false;
        });
    }

    public final void updateCache() {

        // Without a session no request is made; the user only sees a toast.
        final SessionManager session = SessionManager.getInstance(context.getApplicationContext());

        if (session != null) {
            showProgress("Aguarde", "Atualizando o cache...");

            AccountService.getInstance(context.getApplicationContext()).getAuthInfo(
                    session.getAuthorizationHeader(),
                    "XXXXX", "21999999999",
                    new Callback<AuthInfoResponse>() {
                        @Override
                        public void onResponse(Call<AuthInfoResponse> call, Response<AuthInfoResponse> response) {

                            AuthInfoResponse info = response.body();

                            // An HTTP success with an empty body is handled like an error here.
                            // Both outcomes still refresh the report info and hide the dialog.
                            if (response.isSuccessful() && info != null) {
                                AdvertisingManager.getInstance().resetAll();
                                info.msisdn = session.getUsername();
                            } else {
                                Toast.makeText(context, "Ocorreu um erro ao atualizar o cache.", Toast.LENGTH_LONG).show();
                            }

                            refreshReportInfo();
                            hideProgressDialog();
                        }

                        @Override
                        public void onFailure(Call<AuthInfoResponse> call, Throwable t) {
                            // Transport failures end here. The screen is refreshed before the
                            // error toast so the label reflects the current session.
                            Timber.e(t);

                            refreshReportInfo();

                            Toast.makeText(context, "Ocorreu um erro ao atualizar o cache.", Toast.LENGTH_LONG).show();
                            hideProgressDialog();
                        }
                    }
            );
        } else {
            Toast.makeText(context, "O usuário precisa estar logado para realizar essa ação.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onAboutShown() {
        if (bannerView != null) {
            bannerView.onPause();
        }

        super.onAboutShown();
    }

    @Override
    public void onAboutHidden() {
        super.onAboutHidden();

        if (bannerView != null) {
            bannerView.onResume();
        }
    }

    @Override
    public void forceSendReports() {
        super.forceSendReports();
        // Besides the base send, this schedules ReportUploadJob to run right away.
        ReportUploadJob.scheduleNow();
    }

    @Override
    public void refreshReportInfo() {
        super.refreshReportInfo();

        String text = "";

        final SessionManager manager = SessionManager.getInstance(context.getApplicationContext());

        // This runs after the base refresh, so the last-update label always reads N/A when this
        // method returns.
        lastUpdateText.setText("N/A");

        // Label precedence: no credentials gives the not-authenticated text, and credentials
        // without a login give the password text. A login shows the user token, prefixed FB TOKEN
        // when the session is active and TOKEN otherwise.
        if (manager.hasCredentials()) {
            if (manager.isLoggedIn()) {
                if (manager.isSessionActive()) {
                    text = "FB TOKEN: " + manager.getUserToken();
                    authTypeText.setText(text);
                } else {
                    text = "TOKEN: " + manager.getUserToken();
                    authTypeText.setText(text);
                }
            } else {
                authTypeText.setText("AUTENTICAÇÃO POR SENHA");
            }
        } else {
            authTypeText.setText("NÃO AUTENTICADO");
        }
    }
}
