package app.net.http;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;

/**
 * Points every host the app calls at one base URL when the system property "oiwifi.hosts" is set
 * (for example http://127.0.0.1:8080): scheme, host and port are replaced, the path and query
 * stay, and the original host goes in the Host header. Without the property nothing changes.
 */
public final class HostOverride implements Interceptor {

    public static final String PROPERTY = "oiwifi.hosts";

    public static final HostOverride INSTANCE = new HostOverride();

    public static HttpUrl rewrite(HttpUrl url) {
        String base = System.getProperty(PROPERTY);
        HttpUrl target = base == null || base.isEmpty() ? null : HttpUrl.parse(base);
        if (target == null || url == null) {
            return url;
        }
        return url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }

    public static String rewrite(String url) {
        HttpUrl parsed = url == null ? null : HttpUrl.parse(url);
        return parsed == null ? url : rewrite(parsed).toString();
    }

    @Override
    public okhttp3.Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl url = rewrite(request.url());
        if (url.equals(request.url())) {
            return chain.proceed(request);
        }
        HttpUrl original = request.url();
        String host = original.port() == HttpUrl.defaultPort(original.scheme())
                ? original.host() : original.host() + ":" + original.port();
        return chain.proceed(request.newBuilder().url(url).header("Host", host).build());
    }
}
