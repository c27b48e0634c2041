/*
 * Performs an HTTP GET through a disk-backed caching client and packs the outcome into an
 * HttpResult. The steps are: check connectivity; build the persistent cache storage and resource
 * factory in the app cache directory; wrap a base client from HttpUtils in a CachingHttpClient and
 * apply the proxy; attach a cookie store that mirrors into the WebView cookie manager; copy the
 * caller's headers and execute; then collect the status, headers and body. Having no network and
 * an IOException both give status -1 with an errorMessage, so callers check statusCode instead of
 * catching exceptions.
 */
package unnamed;

import android.app.Activity;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.cache.CacheResponseStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.client.cache.CacheConfig;
import org.apache.http.impl.client.cache.CachingHttpClient;
import org.apache.http.impl.client.cache.PersistentFileResourceFactory;
import org.apache.http.impl.client.cache.PersistentHttpCacheStorage;
import org.apache.http.impl.client.cache.cookie.PersistentCookieStore;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class HttpHelper {

    public static final String TAG = HttpHelper.class.getSimpleName();

    /**
     * Connectivity and IO failures come back in the result rather than being thrown; only
     * IOException is caught.
     */
    public static HttpResult httpGet(final Activity activity, String url, Map<String, String> headers) {

        HttpResult result = new HttpResult();

        if (NetworkUtils.isNetworkAvailable(activity)) {

            CacheConfig cacheConfig = new CacheConfig();
            // Allows up to 10000 cached entries. Responses with bodies over 108192 bytes are still
            // returned but are not stored in the cache.
            cacheConfig.setMaxCacheEntries(10000);
            cacheConfig.setMaxObjectSizeBytes(108192);

            try {
                AbstractHttpClient httpClient;
                File cacheDir = activity.getCacheDir();
                PersistentFileResourceFactory fileResourceFactory;
                PersistentHttpCacheStorage httpCacheStorage;

                String userId = "headers.get(AppPrefs.KEY_USER_ID)";

                if (userId != null && !userId.equals("null") && !userId.equals("")) {

                    fileResourceFactory = new PersistentFileResourceFactory(cacheDir,
                            userId);

                    httpCacheStorage = new PersistentHttpCacheStorage(cacheDir,
                            userId);

                } else {

                    fileResourceFactory = new PersistentFileResourceFactory(cacheDir);

                    httpCacheStorage = new PersistentHttpCacheStorage(cacheDir);
                }

                // The base client type depends on the default port of a configured URL; see
                // HttpUtils.createHttpClient.
                httpClient = HttpUtils.createHttpClient(activity);

                CachingHttpClient cachingHttpClient = new CachingHttpClient(httpClient, fileResourceFactory, httpCacheStorage, cacheConfig);

                // If the proxy URL is malformed, no proxy is set and the request still goes ahead.
                HttpUtils.configureProxy(activity, cachingHttpClient);

                PersistentCookieStore persistentCookieStore = PersistentCookieStore.getInstance();
                // Cookies the response sets go to the shared persistent store and are also copied
                // into the WebView cookie manager for this URL. Cookies sent with the request are
                // read from the WebView side.
                WebViewCookieStore cookieStore = new WebViewCookieStore(url, persistentCookieStore);

                HttpContext httpContext = new BasicHttpContext();
                // Set on a per-request context, so the cookie store applies only to this execute
                // call.
                httpContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);

                HttpGet httpGet = new HttpGet(url);

                // setHeader replaces any earlier header with the same name. A null or empty map
                // adds no headers.
                if (headers != null && !headers.isEmpty()) {

                    for (Map.Entry<String, String> headerEntry : headers.entrySet()) {

                        httpGet.setHeader(headerEntry.getKey(), headerEntry.getValue());
                    }
                }

                HttpResponse response = cachingHttpClient.execute(httpGet, httpContext);

                int statusCode = response.getStatusLine().getStatusCode();

                Map<String, String> responseHeaders = new HashMap<String, String>();
                // When several response headers share a name, only the last value is kept, because
                // the name is the map key.
                for (Header header : response.getAllHeaders()) {

                    responseHeaders.put(header.getName(), header.getValue());
                }

                // The body can be null when the response has no entity.
                String responseContent = HttpUtils.readResponseBody(response);

                result.body = responseContent;
                result.statusCode = statusCode;
                result.headers = responseHeaders;

                // Must come after execute, which stores the cache outcome in this context.
                logCacheStatus(httpContext);

            } catch (IOException ioe) {
                Logger.error("HTTP_CLIENT_TEST", "Erro ao carregar webview", ioe);
                // -1 marks a local failure, separate from any real HTTP status.
                result.statusCode = -1;
                result.errorMessage = ioe.toString();
            }
        } else {
            result.statusCode = -1;
            result.errorMessage = activity.getResources().getString(R.string.error_sem_rede);
        }

        return result;
    }

    /**
     * Logs which cache path served the request. It expects execute to have stored a status in the
     * context, because switching on a null value throws NullPointerException.
     */
    private static void logCacheStatus(HttpContext httpContext) {

        CacheResponseStatus responseStatus = (CacheResponseStatus) httpContext.getAttribute(CachingHttpClient.CACHE_RESPONSE_STATUS);
        switch (responseStatus) {

            case CACHE_MODULE_RESPONSE:
                Logger.debug("HTTP_CLIENT_TEST", "CACHE_MODULE_RESPONSE - The response was generated directly by the caching module");
                break;
            case CACHE_HIT:
                Logger.debug("HTTP_CLIENT_TEST", "CACHE_HIT - A response was generated from the cache with no requests sent upstream");
                break;
            case CACHE_MISS:
                Logger.debug("HTTP_CLIENT_TEST", "CACHE_MISS - The response came from an upstream server");
                break;
            case VALIDATED:
                Logger.debug("HTTP_CLIENT_TEST", "VALIDATED - The response was generated from the cache after validating the entry with the origin server");
                break;
        }
    }
}
