package br.com.bellalio.wifi.advertising.job;

import br.com.bellalio.mobioda.MobiodaConfigLoader;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

import timber.log.Timber;

public class MobiodaInterstitialRenewalService extends JobService {

    @Override
    public boolean onStartJob(JobParameters job) {
        Timber.d("Starting MobiodaInterstitialRenewal Job");

        if (MobiodaConfigLoader.load(this).get() != null) {
            MobiodaConfigLoader.load(this).renewInterstitial();
        } else {
            Timber.d("MobiodaConfiguration not found.");
        }

        // false tells the dispatcher the job is complete on return, so it does not wait for
        // jobFinished.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters job) {
        // false: the job is not rescheduled when stopped early.
        return false;
    }

}
