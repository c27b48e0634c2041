/*
 * Receives the outcome of activating fetched Firebase Remote Config values and logs success or
 * failure. In both cases it then asks ConfigWrapper to reparse the active config, so ConfigWrapper
 * must already be initialized. One shared stateless instance serves every activation.
 */
package app.core;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import org.jetbrains.annotations.NotNull;

import timber.log.Timber;

public final class ActivateCompleteListener implements OnCompleteListener<Boolean> {

    public static final ActivateCompleteListener INSTANCE = new ActivateCompleteListener();

    @Override
    public final void onComplete(@NotNull Task<Boolean> activateTask) {
        if (activateTask.isSuccessful()) {
            Timber.d("Config params updated: %s", new Object[]{activateTask.getResult()});
        } else {
            Timber.w(activateTask.getException(), "Config activation failed");
        }
        ConfigWrapper.getInstance().updateConfig();

    }

    public ActivateCompleteListener() {
    }

}
