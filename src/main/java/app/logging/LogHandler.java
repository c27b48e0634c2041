package app.logging;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A file log: lines "time level tag: message" in log.txt of a folder, started over when it passes
 * the maximum size; collectLogs copies it to the chosen log file and hands that to an output.
 */
public class LogHandler {
	public static final long DEFAULT_MAX_FILE_SIZE = 1000000;

	private final File file;
	private long maxFileSize = DEFAULT_MAX_FILE_SIZE;
	private File logFile;
	private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	public LogHandler(File dir) throws IOException {
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		file = new File(dir, "log.txt");
	}

	public void setMaxFileSize(long maxFileSize) {
		this.maxFileSize = maxFileSize;
	}

	/** Starts a new log. */
	public synchronized void start() {
		file.delete();
		write("I", "log", "started", null);
	}

	public void info(String message, String tag) { write("I", tag, message, null); }
	public void info(String message, String tag, Throwable t) { write("I", tag, message, t); }
	public void warning(String message, String tag) { write("W", tag, message, null); }
	public void warning(String message, String tag, Throwable t) { write("W", tag, message, t); }
	public void error(String message, String tag) { write("E", tag, message, null); }
	public void error(String message, String tag, Throwable t) { write("E", tag, message, t); }
	public void writeError(String tag, String message) { write("E", tag, message, null); }
	public void writeErrorWithCause(String tag, String message, Throwable t) { write("E", tag, message, t); }

	private synchronized void write(String level, String tag, String message, Throwable t) {
		if (file.length() > maxFileSize) {
			file.delete();
		}
		try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
			out.println(format.format(new Date()) + " " + level + " " + tag + ": " + message);
			if (t != null) {
				StringWriter trace = new StringWriter();
				t.printStackTrace(new PrintWriter(trace));
				out.print(trace);
			}
		} catch (IOException ignored) {
		}
	}

	/** The file that collectLogs writes. */
	public void setLogFile(File logFile) {
		this.logFile = logFile;
	}

	public synchronized void collectLogs(LogOutput output) {
		if (!file.exists() || file.length() == 0) {
			output.showEmpty();
			return;
		}
		try {
			File target = logFile != null ? logFile : file;
			if (target != file) {
				Files.copy(file.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
			}
			output.sendLogFile(target, "text/plain");
		} catch (IOException e) {
			output.showError(String.valueOf(e.getMessage()));
		}
	}
}
