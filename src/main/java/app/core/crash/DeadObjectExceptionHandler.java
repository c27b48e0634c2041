package app.core.crash;

import android.os.DeadObjectException;

/**
 * Ignores {@link DeadObjectException} and hands every other uncaught exception
 * to the handler that was the default when this one was created.
 */
public class DeadObjectExceptionHandler implements Thread.UncaughtExceptionHandler {

    public Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Captures the default at construction, so create this before installing it as the default.
     */
    public DeadObjectExceptionHandler() {
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public final boolean isDeadObjectException(Throwable ex) {
        return ex instanceof DeadObjectException;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        // Only the handler call is skipped; the thread still ends.
        if (isDeadObjectException(throwable)) {
            return;
        }
        defaultHandler.uncaughtException(thread, throwable);
    }
}
