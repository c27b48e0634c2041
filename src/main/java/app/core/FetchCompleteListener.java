package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import m.h.a.u.a;

import org.jetbrains.annotations.NotNull;

/**
 * Chains fetch to activation. Only a successful fetch moves on, while a failure is logged and the
 * current config stays.
 */
public final class FetchCompleteListener implements OnCompleteListener<Void> {

    public final a remoteConfig;

    @Override
    public final void onComplete(@NotNull Task<Void> fetchTask) {
        if (fetchTask.isSuccessful()) {
            Task<Boolean> activateTask = this.remoteConfig.a();
            activateTask.addOnCompleteListener(ActivateCompleteListener.INSTANCE);
        } else {
            w.a.a.a("fetch failed");
        }

    }

    public FetchCompleteListener(a remoteConfig) {
        this.remoteConfig = remoteConfig;
    }
}
