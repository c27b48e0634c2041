/*
 * Uploads locally stored login, error, feedback, ad and ad-video reports through ReportService,
 * deleting each record once the server answers 200 and raising a sent-report count through
 * ReportManager. Each run goes through the five report stores one after another, and records that
 * fail stay stored so a later run can try them again. The companion keeps the id of the last
 * scheduled request in memory. scheduleImmediate and schedulePeriodic check that id so they don't
 * queue a second request while a tracked one is pending, running or periodic. schedule first saves
 * a login report, then asks for the periodic job.
 */
package br.com.bellalio.wifi.library.job

import android.content.Context
import br.com.bellalio.wifi.library.report.ReportManager
import br.com.bellalio.wifi.library.report.database.AdReportDAO
import br.com.bellalio.wifi.library.report.database.AdReportDB
import br.com.bellalio.wifi.library.report.database.AdVideoReportDAO
import br.com.bellalio.wifi.library.report.database.AdVideoReportDB
import br.com.bellalio.wifi.library.report.database.ErrorReportDAO
import br.com.bellalio.wifi.library.report.database.ErrorReportDB
import br.com.bellalio.wifi.library.report.database.FeedbackReportDAO
import br.com.bellalio.wifi.library.report.database.FeedbackReportDB
import br.com.bellalio.wifi.library.report.database.LoginReportDAO
import br.com.bellalio.wifi.library.report.database.LoginReportDB
import br.com.bellalio.wifi.library.report.delegate.ReportService
import br.com.bellalio.wifi.library.report.model.LoginReportBean
import com.evernote.android.job.Job
import com.evernote.android.job.JobManager
import com.evernote.android.job.JobRequest
import java.io.IOException
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import timber.log.Timber

class SendWifiReportsJob : Job() {

    /**
     * Lazy, so one ReportService is built on first use during the run and shared by all five
     * senders.
     */
    private val reportService by lazy { ReportService(context)  }

    /**
     * Returns SUCCESS whatever the uploads did, so the job library never reschedules on failure;
     * unsent records are simply left for a later run.
     */
    override fun onRunJob(params: Params): Result {

        // The senders run sequentially on the job thread. Each one catches its own IOException, so
        // an IO failure in one report type does not stop the types after it.
        runBlocking {
            sendLoginReports()
            sendErrorReports()
            sendFeedbackReports()

            //ADS
            sendAdReports()
            sendAdVideoReports()
        }

        return Result.SUCCESS
    }

    /**
     * Loads each stored ad-video record by index and posts its adReport. A 200 deletes the record
     * and increments the count. Any other status only logs, keeping the record for retry.
     */
    private fun sendAdVideoReports() {
        val adVideoReportDAO = AdVideoReportDAO(context)

        try {
            // The try wraps the whole loop, so an IOException on one record also skips every
            // record after it in this store.
            adVideoReportDAO.indexes.forEach {
                val adVideoReportDB = adVideoReportDAO.getById(it)!! as AdVideoReportDB
                val reportResponse = reportService.performSyncAdsVideoReport(adVideoReportDB.adReport)!!
                // Only exactly 200 counts as sent: a 201 or 204, for example, keeps the record and
                // logs the code.
                if (reportResponse.statusCode != 200) {
                    //retry later
                    if (reportResponse.error != null) {
                        Timber.d(reportResponse.error, "Error when sending report.")
                    } else {
                        Timber.d("Error when sending report. Response code: {${reportResponse.statusCode}}")
                    }
                } else {
                    //delete record
                    adVideoReportDAO.delete(adVideoReportDB)

                    //increment count to show in the dashboard
                    ReportManager.addSentReportCount(context)
                }
            }
        } catch (e: IOException) {
            Timber.w(e)
        }
    }

    /**
     * Same send, delete and count cycle as the ad-video sender, but for ad records via
     * performSyncAdsReport.
     */
    private fun sendAdReports() {
        val adReportDAO = AdReportDAO(context)

        try {
            adReportDAO.indexes.forEach {
                val adReportDB = adReportDAO.getById(it)!! as AdReportDB
                val reportResponse = reportService.performSyncAdsReport(adReportDB.adReport)!!
                if (reportResponse.statusCode != 200) {
                    //retry later
                    if (reportResponse.error != null) {
                        Timber.d(reportResponse.error, "Error when sending report.")
                    } else {
                        Timber.d("Error when sending report. Response code: {${reportResponse.statusCode}}")
                    }
                } else {
                    //delete record
                    adReportDAO.delete(adReportDB)

                    //increment count to show in the dashboard
                    ReportManager.addSentReportCount(context)
                }
            }
        } catch (e: IOException) {
            Timber.w(e)
        }
    }

    /**
     * Same cycle for error records via performSyncErrorReport.
     */
    private fun sendErrorReports() {
        val errorReportDAO = ErrorReportDAO(context)

        try {
            errorReportDAO.indexes.forEach {
                val errorReportDB = errorReportDAO.getById(it)!! as ErrorReportDB
                val reportResponse = reportService.performSyncErrorReport(errorReportDB.errorReport)!!
                if (reportResponse.statusCode != 200) {
                    //retry later
                    if (reportResponse.error != null) {
                        Timber.d(reportResponse.error, "Error when sending report.")
                    } else {
                        Timber.d("Error when sending report. Response code: {${reportResponse.statusCode}}")
                    }
                } else {
                    //delete record
                    errorReportDAO.delete(errorReportDB)

                    //increment count to show in the dashboard
                    ReportManager.addSentReportCount(context)
                }
            }
        } catch (e: IOException) {
            Timber.w(e)
        }
    }

    /**
     * Same cycle for feedback records via performSyncFeedbackReport.
     */
    private fun sendFeedbackReports() {
        val feedbackReportDAO = FeedbackReportDAO(context)

        try {
            feedbackReportDAO.indexes.forEach {
                val feedbackReportDB = feedbackReportDAO.getById(it)!! as FeedbackReportDB
                val reportResponse = reportService.performSyncFeedbackReport(feedbackReportDB.feedbackReport)!!
                if (reportResponse.statusCode != 200) {
                    //retry later
                    if (reportResponse.error != null) {
                        Timber.d(reportResponse.error, "Error when sending report.")
                    } else {
                        Timber.d("Error when sending report. Response code: {${reportResponse.statusCode}}")
                    }
                } else {
                    //delete record
                    feedbackReportDAO.delete(feedbackReportDB)

                    //increment count to show in the dashboard
                    ReportManager.addSentReportCount(context)
                }
            }
        } catch (e: IOException) {
            Timber.w(e)
        }
    }

    /**
     * Same cycle for login records, the first store processed in each run.
     */
    private fun sendLoginReports() {
        val loginReportDAO = LoginReportDAO(context)

        try {
            loginReportDAO.indexes.forEach {
                val loginReportDB = loginReportDAO.getById(it)!! as LoginReportDB
                val loginReportRemoteResult = reportService.performSyncLoginReport(loginReportDB.loginReport)!!

                if (loginReportRemoteResult.statusCode != 200) {
                    //retry later
                    if (loginReportRemoteResult.error != null) {
                        Timber.d(loginReportRemoteResult.error, "Error when sending report.")
                    } else {
                        Timber.d("Error when sending report. Response code: {${loginReportRemoteResult.statusCode}}")
                    }
                } else {
                    //delete record
                    loginReportDAO.delete(loginReportDB)

                    //increment count to show in the dashboard
                    ReportManager.addSentReportCount(context)
                }
            }
        } catch (e: IOException) {
            Timber.w(e)
        }
    }

    companion object {
        /**
         * Stays -1 until a request is scheduled. It lives only in this process's memory, so it
         * starts at -1 again after a restart.
         */
        private var jobId: Int = -1
        fun setJobId(jobId: Int) {
            this.jobId = jobId
        }

        fun getJobId(): Int {
            return jobId
        }

        /**
         * Runs on GlobalScope, so the save happens off the caller's thread and isn't tied to any
         * lifecycle. The periodic request is only considered after the save has returned.
         */
        fun schedule(context: Context, loginReport: LoginReportBean) = GlobalScope.launch {
            //save report in db
            ReportManager.saveLoginReport(context, loginReport)

            //run if network is available
            schedulePeriodic()
        }

        fun scheduleImmediate() {
            var scheduled = false
            // Counts as already scheduled only when the job for the tracked id exists and hasn't
            // finished; otherwise a one-off request is queued.
            val job = JobManager.instance().getJob(SendWifiReportsJob.getJobId())
            if (job != null) {
                if (!job.isFinished) {
                    scheduled = true
                }
            }

            if (!scheduled) {

                // startNow with no network requirement, so the run is attempted at once even on
                // metered or no network; failed uploads then just stay stored.
                val jobId = JobRequest.Builder("SendWifiReportsJob")
                        .startNow()
                        .setUpdateCurrent(true)
                    .build()
                    .schedule()

                // Replaces the tracked id, so a periodic request tracked before is no longer what
                // later checks look up.
                setJobId(jobId)
            }
        }

        fun schedulePeriodic() {
            var scheduled = false
            // Skips scheduling when the tracked request is periodic or its job is still running;
            // either one alone is enough.
            if (JobManager.instance().getJobRequest(SendWifiReportsJob.getJobId())?.isPeriodic == true) {
                scheduled = true
            }
            val job = JobManager.instance().getJob(SendWifiReportsJob.getJobId())
            if (job != null) {
                if (!job.isFinished) {
                    scheduled = true
                }
            }

            if (!scheduled) {
                // Repeats at the library's minimum interval and flex, only on an unmetered
                // network. Enforced requirements keep it from running while that network is
                // absent.
                val jobId = JobRequest.Builder("SendWifiReportsJob")
                        .setPeriodic(JobRequest.MIN_INTERVAL, JobRequest.MIN_FLEX)
                        .setRequiredNetworkType(JobRequest.NetworkType.UNMETERED)
                        .setRequirementsEnforced(true)
                        .setUpdateCurrent(true)
                        .build()
                        .schedule()

                setJobId(jobId)
            }
        }
    }
}
