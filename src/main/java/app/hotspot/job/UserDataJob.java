package app.hotspot.job;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobRequest;

import java.util.Collections;

import app.core.AdIdManager;
import app.core.DeviceInfo;
import app.report.ReportManager2;
import app.sensors.AppInfoHelper;
import br.com.bellalio.mubi.model.MubiReport;
import br.com.bellalio.mubi.model.UserInfo;
import br.com.bellalio.mubi.util.HeaderEnrichmentUtil;
import mubi.core.Mubi;

/**
 * Reports who the user is (MSISDN from the header enrichment service once the terms are
 * accepted, the advertising id and the device id) under the tag "MUBI".
 */
public class UserDataJob extends Job {

    public static final String TAG = "mubi_user_data_job";

    public static void scheduleUserDataJob() {
        new JobRequest.Builder(TAG)
                .startNow()
                .build()
                .schedule();
    }

    @Override
    public Result onRunJob(Params params) {
        UserInfo userInfo = new UserInfo()
                .setMsisdn(new HeaderEnrichmentUtil().getMsisdn())
                .setAdvertisingId(AdIdManager.instance == null ? null : AdIdManager.instance.getAdId())
                .setUserId(DeviceInfo.getDeviceUniqueId(getContext()));
        ReportManager2.getInstance().report("MUBI", new MubiReport(AppInfoHelper.getAppInfo(getContext()), userInfo,
                Collections.emptyList(), Mubi.getReportTag()));
        return Result.SUCCESS;
    }
}
