/*
 * Opens a URL in the app's web view activity and takes the screen title from a title query
 * parameter if one is present.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import java.net.URI;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public class WebViewLauncher {
	public static void openTitledUrl(Activity caller, String url) {
		WebViewParams params = new WebViewParams();
		// Spaces are escaped first because URI.create rejects raw spaces.
		params.url = url.replace(" ", "%20"); 

		// determine the url title
		List<NameValuePair> queryParams = URLEncodedUtils.parse(URI.create(params.url), "UTF-8");
		// If title appears more than once, the last value wins.
		for (int i = 0; i < queryParams.size(); i++) {
			if ("title".equals(queryParams.get(i).getName())) {
				params.title = queryParams.get(i).getValue();
			}
		}

		// start the webview activity
		Intent i = new Intent(caller, WebViewActivity.class);
		i.putExtra("wvparams", params);
		i.putExtra("isAppWebview", true);
		caller.startActivity(i);
	}
}
