package unnamed;

import java.io.IOException;
import java.util.Map;

import app.net.http.HostOverride;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * The plain HTTP calls of the WISPr login: the probe GET, the credentials POST and the log-off
 * GET. A failed GET or POST gives a result without content (getBody() is then empty).
 */
public class WisprHttpClient {

	private static final String TAG = WisprHttpClient.class.getSimpleName();

	private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
			.addInterceptor(HostOverride.INSTANCE).build();

	/** The content of one request. */
	public static class Result extends HttpResponseHolder {

		Result(String content, String source) {
			super(content, null, source);
		}

		public String getBody() {
			return getContent() == null ? "" : getContent();
		}
	}

	public static Result get(String url, boolean ssl) {
		return execute(new Request.Builder().url(url).get().build());
	}

	public static Result post(String url, Map<String, String> form, boolean ssl) {
		FormBody.Builder body = new FormBody.Builder();
		for (Map.Entry<String, String> field : form.entrySet()) {
			body.add(field.getKey(), field.getValue() == null ? "" : field.getValue());
		}
		return execute(new Request.Builder().url(url).post(body.build()).build());
	}

	/** Calls the gateway's log-off URL; a failed call throws. */
	public static void logOff(String url, Boolean keepSession) throws IOException {
		try (Response response = CLIENT.newCall(new Request.Builder().url(url).get().build()).execute()) {
			if (!response.isSuccessful()) {
				throw new IOException("log-off answered " + response.code());
			}
		}
	}

	private static Result execute(Request request) {
		try (Response response = CLIENT.newCall(request).execute()) {
			return new Result(response.body() == null ? null : response.body().string(), request.url().toString());
		} catch (IOException | IllegalArgumentException e) {
			Logger.error(TAG, "Error requesting " + request.url(), e);
			return new Result(null, request.url().toString());
		}
	}
}
