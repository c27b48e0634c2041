/*
 * Static error logging, gated by a global minimum level. It writes to logcat and to an optional
 * shared LogHandler. Each call checks the level first. Logcat output also needs isActive, while
 * the handler gets the message whenever one is set.
 */
package app.logging;

import android.util.Log;

import com.levelupstudio.logutils.FLogLevel;

public class Logger {
	public static LogHandler handler = null;

	public static FLogLevel level = FLogLevel.V;
	public static boolean enabled = true;

	public static boolean isLoggable(FLogLevel target) {
		return level.allows(target);
	}

	public static void logError(String tag, String msg) {
		if (isLoggable(FLogLevel.E)) {
			if (isActive()) {
				Log.e(tag, msg);
			}
			if (handler != null) {
				handler.writeError(tag, msg);
			}
		}
	}

	public static void logErrorWithCause(String tag, String msg, Throwable tr) {
		if (isLoggable(FLogLevel.E)) {
			if (isActive()) {
				Log.e(tag, msg, tr);
			}
			if (handler != null) {
				handler.writeErrorWithCause(tag, msg, tr);
			}
		}
	}

	// Logcat output only happens while enabled and a handler is set.
	public static boolean isActive() {
		return enabled && handler != null;
	}
}
