/*
 * Queues campaign reports as records on disk through a Kinesis recorder and then submits them,
 * using Cognito credentials for the configured region. The companion object keeps one instance, so
 * initialize must run before getInstance. The credentials provider and the recorder are built
 * lazily, only on the first enabled sendReport. When sending is disabled, reports are only logged.
 */
package br.com.bellalio.wifi.campaign

import android.annotation.SuppressLint
import android.content.Context
import android.os.AsyncTask
import android.os.Looper
import android.util.Base64
import br.com.bellalio.wifi.domain.CampaignReport
import br.com.bellalio.wifi.domain.ReportStream
import com.amazonaws.auth.CognitoCachingCredentialsProvider
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder
import com.amazonaws.regions.Regions
import timber.log.Timber

class CampaignReportSender private constructor(
    context: Context,
    private val enabled: Boolean,
    region: String,
    identityPoolId: String,
    private val streamName: String
) {

    /**
     * Because this is lazy, a bad region name or pool id only surfaces at the first enabled send,
     * not in initialize.
     */
    private val credentialsProvider by lazy {
        CognitoCachingCredentialsProvider(
            context,
            identityPoolId,
            Regions.fromName(region)
        )
    }

    /**
     * Records are kept in the app-private campaign_data directory, so saved records stay on disk
     * until they are submitted.
     */
    private val recorder by lazy {
        KinesisRecorder(
            context.getDir("campaign_data", Context.MODE_PRIVATE),
            Regions.fromName(region),
            credentialsProvider
        )
    }

    /**
     * This is a lambda, so the thread is checked on each call rather than once at construction.
     */
    private val isOnMainThread = { Looper.myLooper() == Looper.getMainLooper() }

    fun sendReport(report: CampaignReport) {
        Timber.i("Received a new campaign report - AdvertisingId: ${report.terminal}, CampaignId: ${report.campaignId}, Status: ${report.event}")
        if (enabled) {
            Timber.i("Sending campaign report...")
            // The report's toString is Base64-encoded with NO_WRAP, so the payload has no line
            // breaks, and it is wrapped with the NOTIFICATION_CAMPAIGN type.
            val stream = ReportStream(
                "NOTIFICATION_CAMPAIGN",
                Base64.encodeToString(report.toString().toByteArray(), Base64.NO_WRAP)
            ).toString()

            // The record is saved before submitting, and submitAllRecords sends every saved
            // record, so records left on disk by an earlier failed submit go out with this one.
            recorder.saveRecord(stream, streamName)
            if (isOnMainThread()) {
                // Submitting on the main thread would block it with network I/O, so the work moves
                // to AsyncTask's background executor.
                AsyncTask.execute {
                    try {
                        recorder.submitAllRecords()
                    } catch (e: Exception) {
                        Timber.e(e, "Error on sending reports")
                    }
                }
            } else {
                try {
                    recorder.submitAllRecords()
                } catch (e: Exception) {
                    Timber.e(e, "Error on sending reports")
                }
            }
        } else {
            Timber.w("Sending reports is disabled.")
        }
    }

    companion object {

        /**
         * The instance keeps only the application context, which initialize passes in.
         */
        @SuppressLint("StaticFieldLeak")
        private var instance: CampaignReportSender? = null

        /**
         * Calling this again replaces the existing instance.
         */
        fun initialize(context: Context, enabled: Boolean, region: String, identityPoolId: String, streamName: String) {
            instance = CampaignReportSender(context.applicationContext, enabled, region, identityPoolId, streamName)
        }

        fun getInstance(): CampaignReportSender =
            instance ?: throw IllegalStateException("You must call CampaignReportSender.initialize() first.")
    }
}
