/*
 * Sends reports to an AWS Kinesis stream through KinesisRecorder, which writes each record to a
 * local directory and then submits the saved batch. Credentials come from a Cognito identity pool.
 * A send counts as successful once the record is saved; only a failure to save is returned as an
 * error.
 */
package app.repository.kinesis;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;

import br.com.bellalio.reportmanager.model.Report;
import br.com.bellalio.reportmanager.model.ServiceResult;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.kinesis.kinesisrecorder.KinesisRecorder;
import com.amazonaws.regions.Regions;

import app.repository.ReportSender;

public class KinesisReportSender implements ReportSender {

    public KinesisRecorder recorder;
    public String streamName;

    public KinesisReportSender(Context context, Regions region, String identityPoolId, String streamName) {
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                context.getApplicationContext(),
                identityPoolId,
                region
        );

        // Records wait in the app-private REPORT_DATA directory (mode 0 is MODE_PRIVATE) until
        // they are submitted.
        recorder = new KinesisRecorder(
                context.getApplicationContext().getDir("REPORT_DATA", 0),
                region,
                credentialsProvider);

        this.streamName = streamName;
    }

    @Override
    public ServiceResult send(Report data) {
        try {
            // Returns 200 once the record is saved locally; submission may run later or fail and
            // be retried from local storage, so success doesn't confirm delivery.
            recorder.saveRecord(data.toString(), streamName);
            try {
                submitRecords();
            } catch (AmazonClientException ignored) {
                // The record stays saved locally and is submitted on a later call.
            }

            return new ServiceResult(200, "Success", null);

        } catch (AmazonClientException ace) {
            // Any client error while saving is returned as code 401 with its message and cause.
            return new ServiceResult(401, ace.getMessage(), ace);
        }
    }

    /**
     * On the main thread, submission moves to AsyncTask's executor because it does network I/O, so
     * errors there are not caught by send. On any other thread it runs synchronously.
     */
    public final void submitRecords() {
        if (Looper.myLooper() == Looper.getMainLooper())
            AsyncTask.execute(() -> {
                recorder.submitAllRecords();
            });
        else recorder.submitAllRecords();
    }
}
