/*
 * Job that renews the Mobioda interstitial when a configuration exists, and only logs otherwise.
 * onStartJob returns false, telling the dispatcher the work ended synchronously. onStopJob returns
 * false, so an interrupted run is not retried.
 */
package br.com.bellalio.wifi.advertising.job;

import br.com.bellalio.mobioda.MobiodaConfigProvider;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import timber.log.Timber;

public class MobiodaInterstitialRenewalService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        Timber.d("Starting MobiodaInterstitialRenewal Job");

        if (MobiodaConfigProvider.getInstance(this).getConfiguration() != null) {
            MobiodaConfigProvider.getInstance(this).renewInterstitial();
        } else {
            Timber.d("MobiodaConfiguration not found.");
        }

        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        return false;
    }

}
