package br.com.bellalio.wifi.library.report;

import android.content.Context;
import android.content.SharedPreferences;

import br.com.bellalio.wifi.library.job.SendWifiReportsJob;
import br.com.bellalio.wifi.library.report.database.AdReportDAO;
import br.com.bellalio.wifi.library.report.database.AdVideoReportDAO;
import br.com.bellalio.wifi.library.report.database.ErrorReportDAO;
import br.com.bellalio.wifi.library.report.database.FeedbackReportDAO;
import br.com.bellalio.wifi.library.report.database.LoginReportDAO;
import br.com.bellalio.wifi.library.report.model.AdReportBean;
import br.com.bellalio.wifi.library.report.model.AdVideoReportBean;
import br.com.bellalio.wifi.library.report.model.ErrorReportBean;
import br.com.bellalio.wifi.library.report.model.FeedbackBean;
import br.com.bellalio.wifi.library.report.model.LoginReportBean;

/**
 * Stores the Wi-Fi reports until SendWifiReportsJob delivers them, and keeps the figures the about
 * screen shows (last delivery, reports sent, reports pending).
 */
public class ReportManager {

    private static final String PREFS = "wifiReportManager";

    /**
     * Stores the login report and schedules the sending of all stored reports.
     */
    public static void start(Context context, LoginReportBean loginReport) {
        SendWifiReportsJob.Companion.schedule(context, loginReport);
    }

    /**
     * Sends the stored reports now.
     */
    public static void run() {
        SendWifiReportsJob.Companion.scheduleImmediate();
    }

    public static void saveLoginReport(Context context, LoginReportBean bean) {
        new LoginReportDAO(context).insert(bean);
    }

    public static void saveErrorReport(Context context, ErrorReportBean bean) {
        new ErrorReportDAO(context).insert(bean);
    }

    public static void saveFeedbackReport(Context context, FeedbackBean bean) {
        new FeedbackReportDAO(context).insert(bean);
    }

    public static void saveAdsReport(Context context, AdReportBean bean) {
        new AdReportDAO(context).insert(bean);
    }

    public static void saveAdVideoReport(Context context, AdVideoReportBean bean) {
        new AdVideoReportDAO(context).insert(bean);
    }

    /**
     * Counts one delivered report and stamps the delivery time.
     */
    public static void addSentReportCount(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit()
                .putLong("sentCount", prefs.getLong("sentCount", 0) + 1)
                .putLong("lastSentDate", System.currentTimeMillis())
                .apply();
    }

    /**
     * 0 until a report was delivered.
     */
    public static long getLastSentDate(Context context) {
        return prefs(context).getLong("lastSentDate", 0);
    }

    public static long getPendingReportsCount(Context context) {
        return new LoginReportDAO(context).count() + new ErrorReportDAO(context).count()
                + new FeedbackReportDAO(context).count() + new AdReportDAO(context).count()
                + new AdVideoReportDAO(context).count();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
