/*
 * Process-wide entry point for queued reports. initialize() creates the instance, which stores the
 * config, makes sure a JobManager exists, registers the report job creator and schedules the daily
 * job. Callers register each tag with addTag(). report() casts the log object to the tag's class
 * and saves it through the ReportStore, and dispatchAfter() deletes a stored report by id.
 */
package app.report;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Looper;

import app.jobs.ReportDailyJob;
import app.jobs.ReportJobCreator;
import app.repository.ReportSender;
import app.repository.ReportStore;
import app.repository.local.LocalReportStore;

import br.com.bellalio.reportmanager.model.Report;
import br.com.bellalio.reportmanager.model.ReportManagerConfig;
import br.com.bellalio.reportmanager.model.TagSettings;

import java.util.HashMap;
import java.util.Map;

import com.evernote.android.job.JobConfig;
import com.evernote.android.job.JobManager;

import org.jetbrains.annotations.NotNull;

public class ReportManager2 {
    /**
     * Static, so tags registered through any instance are shared and survive a new initialize().
     */
    public static Map<String, TagSettings> tagSettings = new HashMap<>();
    /**
     * Static and overwritten by every constructor; getExecutionWindow and the enforced flags read
     * whichever config was set last.
     */
    public static ReportManagerConfig config;
    public ReportStore dispatcher;
    public static ReportManager2 instance;

    public static ReportManager2 getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Initialize ReportManager with " +
                    "ReportManager.initialize() first.");
        } else {
            return instance;
        }
    }

    public static void initialize(@NotNull Application application,
                                  @NotNull ReportManagerConfig config) {
        instance = new ReportManager2(application, config);
    }

    public ReportManager2(@NotNull Application application,
                           @NotNull ReportManagerConfig config) {
        this(application, config,
                new LocalReportStore(application));
    }

    public ReportManager2(@NotNull Application application, @NotNull ReportManagerConfig config,
                          ReportStore dispatcher) {
        ReportManager2.config = config;
        this.dispatcher = dispatcher;

        // JobManager.instance() throws IllegalStateException until create() has run, so the catch
        // creates it once and later constructors reuse it.
        JobConfig.setForceAllowApi14(true);
        // create the job manager only if it does not exist yet
        try {
            JobManager.instance();
        } catch (IllegalStateException exception) {
            JobManager.create(application);
        }

        JobManager.instance().addJobCreator(new ReportJobCreator());

        Integer[] reportHoursFromTo = config.getSendReportDailyFromToHours();

        // The first two values are the start and end hours, e.g. {8, 20} calls schedule(8, 20);
        // with fewer than two values the job covers the whole day, 0 to 23.
        if (reportHoursFromTo.length >= 2) {
            ReportDailyJob.schedule(reportHoursFromTo[0], reportHoursFromTo[1]);
        } else {
            ReportDailyJob.schedule(0, 23);
        }
    }

    public ReportStore getDispatcher() {
        return dispatcher;
    }

    public void addTag(@NotNull String tag, @NotNull TagSettings settings) {
        tagSettings.put(tag, settings);
    }

    public ReportSender getReportService(@NotNull String tag) {
        return getTagSettings(tag).getReportService();
    }

    public Class<?> getTagClass(@NotNull String tag) {
        return getTagSettings(tag).getClazz();
    }

    /**
     * Unregistered tags throw IllegalArgumentException, so getReportService and getTagClass fail
     * the same way.
     */
    public final TagSettings getTagSettings(@NotNull String tag) {
        if (tagSettings.containsKey(tag)) {
            return tagSettings.get(tag);
        } else {
            throw new IllegalArgumentException(tag + " not found. Initialize a report tag "
                    + "using addTag()");
        }
    }

    public int[] getExecutionWindow() {
        // Expects at least two values; only the first two are used.
        Integer[] values = config.getSendReportExecutionWindow();
        return new int[]{values[0], values[1]};
    }

    public boolean isChargingEnforced() {
        return config.getChargingEnforced();
    }

    public boolean isWifiEnforced() {
        return config.getWifiEnforced();
    }

    public void report(String tag, Object log) {
        // getTagClass already throws for an unknown tag, so the else branch is reached only for a
        // tag registered with a null class.
        if (getTagClass(tag) != null) {
            // On the main thread the save, and the cast inside it, run on AsyncTask's executor, so
            // a ClassCastException surfaces there instead of to the caller. On other threads the
            // save runs synchronously.
            if (isMainThread()) {
                AsyncTask.execute(() -> dispatcher.save(new Report(tag,
                        getTagClass(tag).cast(log))));
            } else {
                dispatcher.save(new Report(tag, getTagClass(tag).cast(log)));
            }
        } else {
            throw new IllegalArgumentException("Report tag not registered. Register tag with " +
                    "addTag(tagname, tagsettings).");
        }
    }

    public void dispatchAfter(long id) {
        dispatcher.delete(id);
    }

    /**
     * isCurrentThread() needs API 23 (M); older versions compare the current thread with the main
     * Looper's thread.
     */
    public final boolean isMainThread() {
        boolean isMainThread;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            isMainThread = Looper.getMainLooper().isCurrentThread();
        } else {
            isMainThread = Thread.currentThread() == Looper.getMainLooper().getThread();
        }
        return isMainThread;
    }

}
