/*
 * Static holder for a process-wide pending URL and page reference, plus a check for internal URLs.
 */
package unnamed;

import android.app.Activity;

public class PendingUrlHolder {

	private static String pendingUrl = null;
	private static ShimWebPage page = null;

	/**
	 * Hands the pending URL out once; the field is cleared, so the next call gets null.
	 */
	public static String takePendingUrl() {
		String url = pendingUrl;
		pendingUrl = null;
		return url;
	}

	public static void setPage(ShimWebPage page) {
		PendingUrlHolder.page = page;
	}

	public static boolean hasPendingUrl() {
		return pendingUrl != null;
	}

	/**
	 * A null URL is never internal.
	 */
	public static boolean isInternalUrl(Activity activity, String url) {
		return (url != null) && (url.startsWith(StringResources.getFirstResourceString(activity)));
	}
}
