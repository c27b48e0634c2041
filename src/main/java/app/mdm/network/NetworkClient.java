/*
 * Sends the SDK's HTTP requests. httpGet makes a single GET and returns the body; httpPost sends a
 * JSON body and retries up to a configured count. Both first call setupSslContext, then open the
 * connection through open, which rewrites the host and adds Firebase Performance instrumentation.
 * Both then add euid and apid headers for the current user. Requests are logged only while
 * UserManager.getStarted() is true, and a 401 or 403 reply to a POST resets the stored user.
 */
package app.mdm.network;

import android.content.Context;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.core.MDMConfig;
import br.com.quadevo.mdm.libs.android.core.Util;
import br.com.quadevo.mdm.libs.android.core.models.MDMUser;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

import app.mdm.queue.Logger;
import app.mdm.queue.UserManager;
import app.net.http.HostOverride;

public final class NetworkClient {
    /**
     * One attempt with no retry. Returns the body text, or null if opening, connecting or reading
     * throws.
     */
    public static String httpGet(final String url, Context context) {
        HttpURLConnection connection = null;
        String responseText = null;

        // Replaces the process-wide default HTTPS socket factory on every request.
        setupSslContext();

        try {
            // Wrapped by Firebase Performance for tracing.
            connection = open(url);
            connection.setUseCaches(false);
            // addIdentityHeaders returns the same connection it was given, so this reassignment
            // does not swap objects.
            connection = addIdentityHeaders(connection, context);

            // HttpURLConnection.getInputStream throws for error status codes (400 and up), so such
            // replies end in the catch and return null.
            final InputStream in = new BufferedInputStream(connection.getInputStream());
            responseText = Util.readStream(in);
        } catch (Throwable throwable) {
            if (UserManager.getStarted()) {
                // responseText is assigned only after a full read, so the response logged here is
                // null.
                Logger.logHttpRequest(String.format("GET %s\nResponse: %s", url, responseText), context);
            }
            // The finally block still runs after this return and disconnects.
            return responseText;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }

        if (UserManager.getStarted()) {
            Logger.logHttpRequest(String.format("GET %s\nResponse: %s", url, responseText), context);
        }

        return responseText;
    }

    /**
     * The method string is uppercased, so "put" is sent as PUT. Returns the body of the first 2xx
     * reply, or null once every attempt fails. If the configured attempt count is zero or less,
     * nothing is sent.
     */
    public static String httpPost(String json, String urlString, String method, Context context) {
        HttpURLConnection urlConnection;
        Boolean success;
        Integer responseCode;
        String responseText = null;

        setupSslContext();

        // The limit is read from MDMConfig again on each pass of the loop.
        for (Integer attempt = 0; attempt < MDMConfig.getAttemptsToSendQueueItem(context); attempt++) {
            // Reset so that, if open throws, the finally block does not disconnect the previous
            // attempt's connection a second time.
            urlConnection = null;
            try {
                urlConnection = open(urlString);
                urlConnection.setDoOutput(true);
                urlConnection.setDoInput(true);
                urlConnection.setUseCaches(false);

                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.setRequestProperty("Accept", "application/json");
                urlConnection.setRequestMethod(method.toUpperCase(Locale.getDefault()));
                urlConnection = addIdentityHeaders(urlConnection, context);
                OutputStream out = urlConnection.getOutputStream();

                OutputStreamWriter writer = new OutputStreamWriter(out, "UTF-8");
                writer.write(json);
                writer.flush();
                // Closing the writer already closes out, so the next close is a second close of
                // the same stream.
                writer.close();
                out.close();

                // Accepts 200 through 299. For example, 204 succeeds while 304 and 401 do not.
                success = urlConnection.getResponseCode() > 199 && urlConnection.getResponseCode() < 300;
                // Non-2xx bodies are read from the error stream. When the server sent no error
                // body, getErrorStream returns null, and the exception that follows lands in the
                // catch as a failed attempt.
                BufferedReader reader = success ? new BufferedReader(new InputStreamReader(urlConnection.getInputStream(), "UTF-8")) : new BufferedReader(new InputStreamReader(urlConnection.getErrorStream(), "UTF-8"));
                StringBuilder strBuffer = new StringBuilder();

                String line;

                // readLine removes line breaks, so a multi-line body comes back joined without
                // separators.
                while ((line = reader.readLine()) != null) {
                    strBuffer.append(line);
                }

                reader.close();
                responseText = strBuffer.toString();
                responseCode = urlConnection.getResponseCode();

                if (UserManager.getStarted()) {
                    // The logged euid is read back from the connection, so it shows the header
                    // actually sent, or null when no user was found.
                    Logger.logHttpRequest(
                            String.format("%s %s\nCode:%s\neuid:%s\nRequest: %s\nResponse: %s", method, urlString, responseCode, urlConnection.getRequestProperty("euid"), json, responseText),
                            context
                    );
                }

                if (success) {
                    return responseText;
                }

                // After a reset the loop keeps going, and the next attempt's headers are read from
                // UserManager again.
                if ((responseCode > -1) && (responseCode == 401 || responseCode == 403)) {
                    UserManager.resetUser(context);
                }

            } catch (Throwable throwable) {
                // The exception is swallowed and the loop moves on. responseText can still hold
                // text from an earlier attempt.
                if (UserManager.getStarted()) {
                    Logger.logHttpRequest(String.format("%s %s\nRequest: %s\nResponse: %s", method, urlString, json, responseText), context);
                }
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
        }

        // Reached only after every attempt ended without a 2xx reply.
        return null;
    }

    /**
     * Sets the headers only when a user exists. Any failure is logged and the connection comes
     * back without them, so the request still goes out.
     */
    public static HttpURLConnection addIdentityHeaders(HttpURLConnection urlConnection, Context context) {
        try {
            // Uses the application context, not the caller's, to look up the user.
            final MDMUser user = UserManager.getUser(context.getApplicationContext());

            if (user != null) {
                urlConnection.setRequestProperty("euid", user.getEuid());
                urlConnection.setRequestProperty("apid", user.getAppId());
            }
        } catch (Exception ex) {
            Logger.logError(new Throwable("Could not add identification headers to http request.", ex), "mdm-core", Log.INFO);
        }

        return urlConnection;
    }

    /**
     * Opens the URL through the app's host setting (HostOverride); a rewritten request names its
     * original host in X-Forwarded-Host.
     */
    private static HttpURLConnection open(String url) throws IOException {
        URL original = new URL(url);
        URL target = new URL(HostOverride.rewrite(url));
        HttpURLConnection connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(target.openConnection());
        // Compares hosts only, so a rewrite that changes just the path or port adds no header.
        if (!target.getHost().equals(original.getHost())) {
            connection.setRequestProperty("X-Forwarded-Host", original.getHost());
        }
        return connection;
    }

    /**
     * Passing null key and trust managers to init makes SSLContext use the platform defaults. If
     * anything fails it is logged and the previous default factory stays in place.
     */
    public static void setupSslContext() {
        SSLContext sc;

        try {
            sc = SSLContext.getInstance("TLS");
            sc.init(null, null, new SecureRandom());
            HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
        } catch (Throwable throwable) {
            Logger.logError(throwable, "mdm-core", Log.INFO);
        }
    }
}
