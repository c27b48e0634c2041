/*
 * Maps job tags to new job instances for the job library: each of the three recognised tags
 * produces a fresh job object on every call, and any other tag yields null.
 */
package app.wifi.job;

import br.com.bellalio.wifi.library.job.SendWifiReportsJob;
import br.com.bellalio.wifi.library.job.WisprAuthenticationJob;

import com.evernote.android.job.Job;
import com.evernote.android.job.JobCreator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Classe responsavel em criar os Jobs que sera utilizados no aplicativo.
 *
 * @see Job
 * @see JobCreator
 */
public final class WifiJobCreator implements JobCreator {

    @Nullable
    @Override
    public Job create(@NotNull String tag) {

        // Switching on the hash code only narrows the candidates; the equals check inside each
        // case confirms the tag, so a different string that shares a hash reaches break and the
        // method returns null.
        switch (tag.hashCode()) {
            case 929301563: {
                if (tag.equals("SendWifiReportsJob")) {
                    return new SendWifiReportsJob();
                }
                break;
            }

            case -166416670: {
                if (tag.equals("WisprAuthenticationJob")) {
                    return new WisprAuthenticationJob();
                }
                break;
            }

            case 37279932: {
                if (tag.equals("RequestStatusJob")) {
                    return new RequestStatusJob();
                }
                break;
            }
        }
        return null;
    }
}
