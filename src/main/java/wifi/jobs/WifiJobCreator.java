/*
 * Extends the base tag-to-job mapping with the disconnect, registration and ad settings jobs, and
 * hands every other tag to AppJobCreator, which covers the daily and status report jobs or returns
 * null.
 */
package wifi.jobs;

import br.com.bellalio.wifi.job.UpdateAdSettingsJob;

import com.evernote.android.job.Job;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class WifiJobCreator extends AppJobCreator {

    @Override
    @Nullable
    public Job create(@NotNull String tag) {
        int hashCode = tag.hashCode();
        if (hashCode != -1102985077) {
            if (hashCode != -245851637) {
                if (hashCode == 688648543 && tag.equals(NgtRegisterJob.TAG)) {
                    return new NgtRegisterJob();
                }
            } else if (tag.equals("job_update_ad_settings")) {
                return new UpdateAdSettingsJob();
            }
        } else if (tag.equals(DisconnectNetworkJob.TAG)) {
            return new DisconnectNetworkJob();
        }
        return super.create(tag);
    }
}
