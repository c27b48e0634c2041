/*
 * Shared failure listener for Play services tasks that only logs the exception through Timber,
 * without retrying or rethrowing.
 */
package wifi.jobs;

import timber.log.Timber;

import com.google.android.gms.tasks.OnFailureListener;

import org.jetbrains.annotations.NotNull;

final class LogFailureListener implements OnFailureListener {

    public static final LogFailureListener INSTANCE = new LogFailureListener();

    LogFailureListener() {
    }

    @Override
    public final void onFailure(@NotNull Exception it) {
        Timber.e(it);
    }

}
