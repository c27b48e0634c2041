package unnamed;

/**
 * Static logging entry points taking a tag, an optional category, a message and an optional
 * throwable; every body here is empty, so calls record nothing.
 */
public class Logger {

	public Logger() {}

	public static void error(String tag, String message) {

	}

	public static void error(String tag, String message, Throwable t) {
	
	}

	public static void error(String tag, String categories, String message) {
		
	}

	public static void debug(String tag, String message) {
		
	}
	
	public static void debug(String tag, String categories, String message) {
		
	}

	public static void debug(String tag, String message, Throwable t) {
		
	}
}
