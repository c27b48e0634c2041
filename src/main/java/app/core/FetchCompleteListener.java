/*
 * Continues the remote config chain after a fetch: a successful fetch is activated and handed to
 * ActivateCompleteListener, while a failed one is only logged and the current values stay in
 * place.
 */
package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import timber.log.Timber;

import org.jetbrains.annotations.NotNull;

public final class FetchCompleteListener implements OnCompleteListener<Void> {

    public final FirebaseRemoteConfig remoteConfig;

    @Override
    public final void onComplete(@NotNull Task<Void> fetchTask) {
        if (fetchTask.isSuccessful()) {
            Task<Boolean> activateTask = this.remoteConfig.activate();
            activateTask.addOnCompleteListener(ActivateCompleteListener.INSTANCE);
        } else {
            Timber.d("fetch failed");
        }

    }

    public FetchCompleteListener(FirebaseRemoteConfig remoteConfig) {
        this.remoteConfig = remoteConfig;
    }
}
