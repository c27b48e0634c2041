/*
 * Downloads new Portuguese and English terms of use when the version in the configured URLs is
 * higher than the one saved in preferences. The version is parsed from the Portuguese URL, from
 * the path segment before its file name. It is then compared with the stored version. When both
 * texts download non-empty, they go to TermsOfUseStore and the new version is saved. Any version
 * other than 1 also sets the was-updated flag. A missing config or URL, an unusable path or a
 * non-numeric segment ends the run early.
 */
package br.com.bellalio.wifi.termsofuse;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import br.com.bellalio.logging.Logger;
import br.com.bellalio.wifi.domain.ConfigTermsOfUse;
import br.com.bellalio.wifi.http.ApiClient;
import br.com.bellalio.wifi.util.SharedPreferencesWrapper;
import br.com.bellalio.wifi.util.UrlUtils;
import app.core.ConfigWrapper;

/**
 * Intent service to update the terms of use.
 */
public class CheckNewTermsOfUseService extends IntentService {

    private static final String LOG_TAG = CheckNewTermsOfUseService.class.getCanonicalName();

    private SharedPreferencesWrapper prefs;

    private ApiClient apiClient;
    private ConfigWrapper configStore;

    public CheckNewTermsOfUseService() {
        super(LOG_TAG);
    }

    public static void start(Context context) {
        context.startService(new Intent(context, CheckNewTermsOfUseService.class));
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Logger.debug(LOG_TAG, "=============================== Starting update terms of use service ===============================");
        Context context = this.getApplicationContext();

        prefs = new SharedPreferencesWrapper(context);

        apiClient = ApiClient.getInstance(context);
        configStore = ConfigWrapper.getInstance();

        ConfigTermsOfUse configTermsOfUse = configStore.getTermsOfUse();

        if (configTermsOfUse == null || UrlUtils.isEmpty(configTermsOfUse.urlVersionPt) || UrlUtils.isEmpty(configTermsOfUse.urlVersionEn)) {
            Logger.error(LOG_TAG, "=============================== Finishing update terms of use service [ConfigTermsOfUse is null] ===============================");
            this.stopSelf();
            return;
        }

        String urlPt = configTermsOfUse.urlVersionPt;
        // The version text runs from just after this position up to the last slash; -1 means the
        // URL has no usable segment there.
        int slashVersionPos = UrlUtils.lastOrdinalIndexOf(urlPt, "/", 2);

        if (slashVersionPos == -1) {
            Logger.error(LOG_TAG, "=============================== Finishing update terms of use service [URL invalid] ===============================");
            this.stopSelf();
            return;
        }

        Integer urlVersion;

        try {
            // For a URL ending in "/3/pt.txt" the substring is "3"; a non-numeric segment such as
            // "v3" throws and ends the run.
            urlVersion = Integer.parseInt(urlPt.substring(slashVersionPos+1, urlPt.lastIndexOf("/")));
        } catch (NumberFormatException e){
            Logger.error(LOG_TAG, "=============================== Finishing update terms of use service [NumberFormatException] ===============================");
            this.stopSelf();
            return;
        }

        // Only a strictly higher version triggers downloads, so an equal stored version skips all
        // network work.
        if (prefs.getTermsOfUseVersion() < urlVersion) {
            String termsPt = apiClient.downloadText(configTermsOfUse.urlVersionPt);
            String termsEn = apiClient.downloadText(configTermsOfUse.urlVersionEn);

            // Both languages must come back non-empty; otherwise nothing is saved and the stored
            // version is unchanged, so a later run tries again.
            if (!UrlUtils.isEmpty(termsEn) &&!UrlUtils.isEmpty(termsPt)) {
                Logger.debug(LOG_TAG, "Updating terms of use service");

                TermsOfUseStore.saveTerms(termsPt, termsEn);

                prefs.setTermsOfUseVersion(urlVersion);

                // A version of 1 is saved without raising the was-updated flag; any other version
                // raises it.
                if (urlVersion != 1) {
                    prefs.setTermsOfUseWasUpdated(true);
                }

                Logger.debug(LOG_TAG, "=============================== Finishing update terms of use service [Successfully] ===============================");
            } else {
                Logger.debug(LOG_TAG, "=============================== Finishing update terms of use service [Not updated] ===============================");
                this.stopSelf();
            }
        } else {
            Logger.debug(LOG_TAG, "=============================== Finishing update terms of use service [Not updated] ===============================");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the references set in onHandleIntent once the service is destroyed.
        this.prefs = null;
        this.configStore = null;
    }
}
