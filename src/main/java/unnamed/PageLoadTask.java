/*
 * Background download of the page URL; the result decides whether the web view shows content. A
 * 200 response sets the page's validated flag from a response header, and the body is loaded into
 * the web view as HTML. Any other status is published as progress, so on the UI thread a 401 or
 * 403 goes to onAccessDenied and every other status shows the error view.
 */
package unnamed;

import android.os.AsyncTask;

import java.net.HttpURLConnection;

public class PageLoadTask extends AsyncTask {

	private HttpResult response;

	final ShimWebPage owner;

	public PageLoadTask(ShimWebPage owner) {
		super();
		this.owner = owner;
	}

	protected String fetch(Void... arg0) {
		String result = null;

		response = HttpHelper.httpGet(owner.getActivity(), owner.url, NetworkUtils.buildRequestHeaders(owner.getActivity()));

		if (HttpURLConnection.HTTP_OK != response.statusCode) {
			publishProgress(new Integer[] { response.statusCode });
		} else {
			String value = response.headers.get("X-MCARE-VALIDATED");

			// The match ignores case, and only the value true sets the flag; a missing header or
			// any other value clears it.
			if ((value != null) && (value.equalsIgnoreCase("true"))) {
				owner.validated = true;
			} else {
				owner.validated = false;
			}

			result = response.body;
		}

		return result;
	}

	protected void deliver(String result) {
		super.onPostExecute(result);

		if (result != null) owner.webView.loadDataWithBaseURL(owner.url, result, "text/html", "UTF-8", null);
	}

	protected void handleProgress(Integer... values) {
		super.onProgressUpdate(values);

		switch (values[0]) {
			case HttpURLConnection.HTTP_UNAUTHORIZED:
			case HttpURLConnection.HTTP_FORBIDDEN:
				owner.onAccessDenied();
				break;
			default:
				owner.showError();
		}
	}

	@Override
	protected String doInBackground(Object... params) {
		return fetch((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		deliver((String) result);
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		handleProgress((Integer[]) values);
	}
}
