package br.com.bellalio.platypus.job

import br.com.bellalio.platypus.data.repository.AdsConfigRepository
import br.com.bellalio.platypus.di.component.repositoryComponent
import com.evernote.android.job.Job
import com.evernote.android.job.JobRequest
import java.util.concurrent.TimeUnit

/**
 * Downloads the ads config and stores it.
 */
class UpdateDataJob : Job() {

    override fun onRunJob(params: Params): Result {
        repositoryComponent.injectNow<AdsConfigRepository>().updateAdsConfig()
        return Result.SUCCESS
    }

    companion object {
        const val TAG = "platypus_update_data_job"

        fun schedulePeriodic(interval: Long, unit: TimeUnit) {
            JobRequest.Builder(TAG)
                .setPeriodic(unit.toMillis(interval))
                .setUpdateCurrent(true)
                .build()
                .schedule()
        }

        fun schedule() {
            JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule()
        }
    }
}
