/*
 * Serializable URL and title passed to the web view activity as an intent extra.
 */
package unnamed;

import java.io.Serializable;

public class WebViewParams implements Serializable {
	public String url;
	public String title;
}
