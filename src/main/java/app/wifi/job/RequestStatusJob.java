/*
 * Background job that, when run, starts network-state monitoring through WifiNetworkStateHandler
 * with the job's context and then returns SUCCESS; it never returns a failure or reschedule
 * result.
 */
package app.wifi.job;

import android.content.Context;

import br.com.bellalio.wifi.library.connection.handler.WifiNetworkStateHandler;

import com.evernote.android.job.Job;

import org.jetbrains.annotations.NotNull;

public final class RequestStatusJob extends Job {

    @NotNull
    @Override
    public Result onRunJob(@NotNull Params params) {
        WifiNetworkStateHandler.Companion companion = WifiNetworkStateHandler.Companion;
        Context context = getContext();
        companion.startMonitoring(context);

        return Result.SUCCESS;
    }
}
