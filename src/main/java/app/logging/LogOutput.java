/*
 * Callbacks for collection results: a log file, an error, or an empty log.
 */
package app.logging;

import java.io.File;

public interface LogOutput {
	void sendLogFile(File f, String mimetype);

	void showError(String st);

	void showEmpty();
}
