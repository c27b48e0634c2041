/*
 * Helpers for HttpHelper's request path: reading a response body into a string, choosing a base
 * client from the default port of one configured URL, and setting a proxy from another. A
 * malformed URL is logged and falls back to a plain client or to no proxy, without throwing.
 */
package unnamed;

import android.app.Activity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.DefaultHttpClient;

public class HttpUtils {

    public static final String TAG = LogConstants.class.getSimpleName();


    /**
     * Reads the body line by line and rejoins the lines with '\n', so every line, including the
     * last, ends with a newline and \r\n endings become \n. Bytes are decoded with the platform
     * default charset. Returns null when the response has no entity.
     */
    public static String readResponseBody(HttpResponse response) throws IllegalStateException, IOException {

        String result = null;

        HttpEntity responseEntity = response.getEntity();

        if (responseEntity != null) {

            InputStream instream = responseEntity.getContent();
            BufferedReader in = new BufferedReader(new InputStreamReader(instream));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line + '\n');
            }

            instream.close();
            // Releases the entity after its stream is closed.
            responseEntity.consumeContent();

            result = builder.toString();
            Logger.debug(HttpUtils.TAG, result);
        }

        return result;
    }

    /**
     * Uses the secure client when the base URL's default port is 443,
     * otherwise a plain DefaultHttpClient.
     *
     * @param activity
     * @return
     */
    public static AbstractHttpClient createHttpClient(Activity activity) {

        AbstractHttpClient httpClient = null;
        try {

            URL url = new URL(StringResources.getFirstResourceString(activity));
            // getDefaultPort depends only on the scheme: https gives 443 and http gives 80. Any
            // explicit port in the URL is therefore ignored.
            int port = url.getDefaultPort();

            if (port == 443) {

                httpClient = new SecureHttpClient(activity.getApplicationContext());
            } else {

                httpClient = new DefaultHttpClient();
            }
        } catch (MalformedURLException bue) {

            Logger.error(TAG, "Erro montar a URL para armazenar os cookies", bue);
            httpClient = new DefaultHttpClient();
        }

        return httpClient;
    }

    public static void configureProxy(Activity activity, HttpClient cachingHttpClient) {

        try {

            // getPort returns -1 when the URL has no explicit port, and HttpHost then uses the
            // scheme's default.
            URL proxyUrl = new URL(StringResources.getSecondResourceString(activity));

            Logger.debug(TAG, "HTTP_CLIENT_TEST: proxy > " + proxyUrl.getHost() + ":" + proxyUrl.getPort());

            HttpHost proxy = new HttpHost(proxyUrl.getHost(), proxyUrl.getPort());
            cachingHttpClient.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
        } catch (MalformedURLException bue) {

            // On failure the client keeps whatever proxy setting it already had.
            Logger.error(TAG, "Erro montar a URL do proxy armazenar os cookies");
        }
    }
}
