/*
 * CookieStore that writes to a delegate store while mirroring each write into the WebView
 * CookieManager for one URL, but answers reads from the WebView side only. addCookie, clear and
 * clearExpired act on both stores. getCookies parses the WebView cookie string for the URL into
 * HttpClient cookies, so the delegate is never read there.
 */
package unnamed;

import android.webkit.CookieManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.CookieSpec;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.BestMatchSpec;
import org.apache.http.message.BasicHeader;

class WebViewCookieStore implements CookieStore {

    private final String url;
    private final CookieStore delegate;
    CookieManager webCookieManager;

    WebViewCookieStore(String url, CookieStore delegate) {

        this.url = url;
        this.delegate = delegate;
        webCookieManager = CookieManager.getInstance();
    }

    @Override
    public void addCookie(Cookie cookie) {

        delegate.addCookie(cookie);
        // Builds a string of the form "name=value; domain=d; path=p". Expiry and secure flags are
        // not copied, and a null domain or path is written as the text "null".
        String cookieStr = new StringBuilder(String.valueOf(cookie.getName())).append("=").append(cookie.getValue())
                .append("; domain=").append(cookie.getDomain()).append("; path=").append(cookie.getPath()).toString();

        webCookieManager.setCookie(url, cookieStr);

    }

    @Override
    public void clear() {

        delegate.clear();
        // This removes every WebView cookie, not only the ones for this URL.
        webCookieManager.removeAllCookie();
    }

    @Override
    public boolean clearExpired(Date date) {

        webCookieManager.removeExpiredCookie();
        // The result reports only whether the delegate removed anything.
        return delegate.clearExpired(date);
    }

    @Override
    public List<Cookie> getCookies() {

        List<Cookie> result = new ArrayList<Cookie>(1);

        CookieSpec cookieSpec = new BestMatchSpec();
        URL pathAndPort = null;
        int port = 0;
        try {

            pathAndPort = new URL(url);
            port = pathAndPort.getPort();
            if (port == -1) {
                port = pathAndPort.getDefaultPort();
            }

            Logger.debug(HttpHelper.TAG, "pathAndPort.getHost(): " + pathAndPort.getHost());
            Logger.debug(HttpHelper.TAG, "port: " + port);
        } catch (MalformedURLException e) {

            Logger.error(HttpHelper.TAG, "Erro montar a URL para armazenar os cookies", e);
        }

        // Parsed pairs get their domain and default path from this origin. Its host and port come
        // from the URL, but its path is always /mcare.
        CookieOrigin origin = new CookieOrigin(pathAndPort.getHost(), port, "/mcare", false);
        String webCookies = webCookieManager.getCookie(url);
        // getCookie returns semicolon-separated pairs, so "a=1; b=2" becomes two entries. When
        // there are no cookies, one null value is passed on instead.
        String[] cookieParts = webCookies != null ? webCookies.split(";") : new String[] { null };
        for (String cookiePart : cookieParts) {
            // Each pair is parsed as its own Set-Cookie header, so one malformed pair is only
            // logged and the other pairs are still returned.
            BasicHeader header = new BasicHeader("Set-Cookie", cookiePart != null ? cookiePart.trim() : null);
            try {

                result.addAll(cookieSpec.parse(header, origin));
            } catch (MalformedCookieException e) {

                Logger.error(HttpHelper.TAG, "Erro ao recuperar cookies", e);
            }
        }

        return result;
    }

}
