/*
 * Lazily creates and caches two OkHttpClients, one following redirects and one not, both with
 * HostOverride as their first interceptor. HttpClient takes one of them through getClientFor and
 * derives its own client from it, so HttpClients built from the same base share its connection
 * pool and dispatcher. The provider itself is created on first getInstance call and then reused.
 */
package app.net.http;

import okhttp3.OkHttpClient;

public class HttpClientProvider {
    public static HttpClientProvider instance;

    public OkHttpClient client;
    public OkHttpClient noRedirectClient;

    public static HttpClientProvider getInstance() {
        if (instance == null) {
            instance = new HttpClientProvider();
        }

        return instance;
    }

    public final OkHttpClient getClient() {
        if (this.client == null) {
            this.client = new OkHttpClient.Builder().addInterceptor(HostOverride.INSTANCE).build();
        }

        return this.client;
    }

    public final OkHttpClient getNoRedirectClient() {
        if (this.noRedirectClient == null) {
            this.noRedirectClient = new OkHttpClient.Builder()
                    .addInterceptor(HostOverride.INSTANCE)
                    .followRedirects(false)
                    .followSslRedirects(false)
                    .build();
        }

        return this.noRedirectClient;
    }

    /**
     * true gives the redirect-following client, false the one that follows neither plain nor
     * cross-protocol redirects; HttpClient passes its Config's followRedirects flag here.
     */
    public OkHttpClient getClientFor(boolean followRedirects) {
        if (followRedirects) {
            return getClient();
        }

        return getNoRedirectClient();
    }
}
