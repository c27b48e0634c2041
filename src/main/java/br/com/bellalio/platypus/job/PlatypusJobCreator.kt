package br.com.bellalio.platypus.job

import android.app.Application
import com.evernote.android.job.Job
import com.evernote.android.job.JobCreator
import com.evernote.android.job.JobManager

/**
 * Creates the jobs of Platypus for android-job.
 */
class PlatypusJobCreator : JobCreator {

    override fun create(tag: String): Job? = when (tag) {
        UpdateDataJob.TAG -> UpdateDataJob()
        else -> null
    }

    companion object {
        /**
         * Registers the creator with the app's JobManager, then runs onReady (to schedule jobs).
         */
        fun initialize(application: Application, onReady: () -> Unit) {
            JobManager.create(application).addJobCreator(PlatypusJobCreator())
            onReady()
        }
    }
}
