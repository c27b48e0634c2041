/*
 * Runs a WISPr captive-portal login with sockets from BoundNetwork's factory. authenticate probes
 * a connection-test URL, and when the probe fails it looks for WISPr XML in the reply, following
 * Location headers or meta refresh URLs up to a limit set by the behaviour. The login URL from
 * that XML is checked against the behaviour's known hosts before performLogin posts the
 * credentials form and parses the WISPr reply into a WisprAuthResult. resolveXmlBody and
 * followRedirect chase 302 replies that carry no XML, and sendLocationRequest fires a last
 * unanswered GET. The behaviour supplies every URL, credential and switch, and authenticate fills
 * appInfo for the requests that follow.
 */
package app.wifi.wispr;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.util.Xml;

import br.com.bellalio.wifi.library.connection.api.ConnectionCheck;
import br.com.bellalio.wifi.library.connection.api.MCareWisprBehaviour;
import br.com.bellalio.wifi.library.connection.util.WifiUtil;
import br.com.bellalio.wifi.library.job.WisprAuthenticationJob;
import br.com.bellalio.wifi.library.logger.handler.WISPrInfoHandler;
import br.com.bellalio.wifi.library.logger.handler.WISPrResponseHandler;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import app.net.http.HttpCallback;
import app.net.http.HttpClient;
import app.net.http.HttpResult;
import app.util.BoundNetwork;
import app.util.HtmlParser;
import app.util.NetworkReporter;
import app.util.WifiLog;
import app.util.WisprErrorCodes;
import app.util.WisprPrefs;
import app.util.WisprSession;

import org.jetbrains.annotations.NotNull;
import org.xml.sax.SAXException;

import timber.log.Timber;

import wifi.credentials.WifiCredentials;
import wifi.payload.PayloadCache;

/**
 * Classe responsavel em executar um processo de autenticacao com o protocolo WISPr.
 */
public class WisprAuthenticator {

    static {
        TimeUnit.SECONDS.toMillis(75L);
    }

    /**
     * Form field names that performLogin uses for the credentials, the auth type and the extra
     * values; they are public and mutable, so changing them changes the keys of the posted form.
     */
    public String userNameKey = "UserName";
    public String passwordKey = "Password";
    public String authTypeKey = "type";
    public String extraValuesKey = "extraValues";

    public Context context;
    /**
     * Source of every portal-specific setting read here: test and portal URLs, credentials, known
     * hosts, the redirect limit and the fallback used when no XML is found.
     */
    public MCareWisprBehaviour behaviour;
    /**
     * Stays null until authenticate fills it, so followRedirect or performLogin called before
     * authenticate pass null as the second argument of their requests.
     */
    public HashMap<String, String> appInfo = null;

    public WisprAuthenticator(Context context, MCareWisprBehaviour behaviour) {
        this.context = context;
        this.behaviour = behaviour;
    }

    /**
     * Send location request.
     *
     * @param result the result
     */
    public final void sendLocationRequest(HttpResult result) {

        // Fire-and-forget: a missing or empty Location header sends nothing; otherwise the GET
        // goes out asynchronously and both callbacks ignore the outcome, so this request never
        // changes the login result.
        String refreshUrl = result.getHeader("Location");
        if (refreshUrl == null || refreshUrl.isEmpty()) {
            return;
        }

        //send get request(without wait for response
        HttpClient.Config config = new HttpClient.Config(context);
        config.setSocketFactory(BoundNetwork.getSocketFactory(context));
        HttpClient client = config.build();
        client.getAsync(refreshUrl, null, new HttpCallback() {
            @Override
            public void onFailure(IOException connectException) {
                // do nothing
            }

            @Override
            public void onResponse(HttpResult response) {
                //do nothing
            }
        });

    }

    public final HashMap<String, String> getAppInfo(Context context) {
        HashMap<String, String> result = new HashMap<>();

        try {
            String pkgVersion = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package only logs an alert instead of throwing, so authenticate always
            // gets a map back.
            WifiLog.logAlert("LoggerUtil", " Nao foi possivel obter a versão do app.");
        }

        return result;
    }

    @NotNull
    public WisprAuthResult authenticate() {
        // Skip Authenticate
        if (WisprAuthenticationJob.Companion.isAuthenticationSkipped()) {
            // When the job marks authentication as skipped, CODE_1001 is returned at once with an
            // empty log-off URL, before any request and without the status report at the end.
            return new WisprAuthResult(WisprErrorCodes.CODE_1001, "");
        }

        WisprAuthResult response = null;
        WISPrInfoHandler infoHandler = null;
        appInfo = getAppInfo(context);

        ConnectionCheck connectionCheck = behaviour.getConnectionCheck();
        WifiCredentials.getLogOffUrl(context);

        // A missing test URL falls back to a fixed default, and a missing ConnectionCheck is built
        // from that URL, so the probe always has a target.
        String targetUrl = behaviour.getUrlConnectTest();
        if (targetUrl == null) {
            targetUrl = "http://wifi-check.example/";
        }

        if (connectionCheck == null) {
            connectionCheck = new ConnectionCheck(targetUrl);
        }

        // CODE_255 is the default result; it survives when the XML parses but lacks the expected
        // type and code, and it is what an unknown-host rejection returns.
        response = new WisprAuthResult(WisprErrorCodes.CODE_255, null);

        // Any exception in this block, including the IOException and parser errors that
        // performLogin can throw, is caught below and replaces the result with CODE_255.
        try {
            HttpClient.Config httpConfig = new HttpClient.Config(context);
            httpConfig.setSocketFactory(BoundNetwork.getSocketFactory(context));
            // The probe follows redirects only if the behaviour asks for it, whereas the retry
            // loop below always disables redirects so it can read each Location header itself.
            httpConfig.setFollowRedirects(behaviour.isFollowRedirects());
            httpConfig.setDevMode(behaviour.isSendingDevUserAgent());

            HttpClient client = httpConfig.build();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                WifiUtil.reportNoConnectivity(context);
            }

            HttpResult httpResult = client.get(connectionCheck.getUrl(), null);

            boolean connectionTestOk = connectionCheck.isExpectedResult(
                    httpResult.getStatusCode(),
                    httpResult.getBody());

            // A probe reply that matches what ConnectionCheck expects means the device is already
            // online: the result is CODE_1025 with the behaviour's log-off URL, or the stored
            // credential one when that URL is null or blank.
            if (connectionTestOk) {
                String logoffLink = behaviour.getLogoffUrl();
                if (logoffLink == null || logoffLink.trim().length() == 0) {
                    logoffLink = WifiCredentials.getLogOffUrl(context);
                }
                response = new WisprAuthResult(WisprErrorCodes.CODE_1025, logoffLink);

            } else {

                //Checa se faz sentido fazer uma nova tentativa.
                if (httpResult != null &&
                        ((httpResult.isConnectionReset() && behaviour.getPortalUrl() != null))) {
                    // A connection reset with a configured portal URL gets one more GET to that
                    // portal, and the rest of the flow reads its reply instead of the probe's.
                    httpResult = client.get(behaviour.getPortalUrl().getUrl(context), null);
                }

                String wisprParams = null;
                // The WISPr XML and any meta refresh URL come from the same body; the XML selects
                // the direct path, and the refresh URL feeds the retry path.
                wisprParams = HtmlParser.extractWisprParams(httpResult.getBody());
                String refresh = HtmlParser.extractRefreshUrl(httpResult.getBody());

                if (wisprParams != null) {

                    WifiLog.logFeature("LoggerUtil", "MCARE_WISPR_AUTH", "XML Found:" + wisprParams);
                    response.loginXml = wisprParams;
                    infoHandler = new WISPrInfoHandler();
                    Xml.parse(wisprParams, infoHandler);

                    Timber.e("Login() url " + infoHandler.getLoginUrl());

                    // Only a message type of CODE_100 together with response code CODE_0 leads to
                    // a login; any other pair keeps the CODE_255 result with the login XML
                    // attached.
                    if (infoHandler.getMessageType().equals(WisprErrorCodes.CODE_100) &&
                            infoHandler.getResponseCode().equals(WisprErrorCodes.CODE_0)) {

                        // With the fon fix, a non-empty Location header replaces the login URL
                        // from the XML after notyet is swapped for wispr, so .../notyet?x=1
                        // becomes .../wispr?x=1; String.replace swaps every occurrence.
                        if (behaviour.hasFonFix()) {
                            // Ajusta a url de login a partir do header Location
                            String refreshUrl = httpResult.getHeader("Location");
                            if (refreshUrl != null && refreshUrl.length() > 0) {
                                infoHandler.setLoginUrl(refreshUrl.replace("notyet", "wispr"));
                            }
                        }

                        List<String> knownHosts = behaviour.getKnownHosts();

                        // An empty known-host list accepts any login host; otherwise the host must
                        // match an entry as isKnownHost defines, or the result is returned without
                        // posting the credentials and without the status report.
                        if (knownHosts.isEmpty()) {
                            response = performLogin(behaviour.getAuthUser(), behaviour.getPassword(),
                                    infoHandler, response.loginXml);
                        } else {
                            boolean foundHost = isKnownHost(infoHandler.getLoginUrl(), knownHosts);
                            if (!foundHost) {
                                Timber.e("Tentativa de login com host desconhecido.");
                                return response;
                            } else {
                                Timber.e("Tentativa de login com host conhecido.");
                                response = performLogin(behaviour.getAuthUser(), behaviour.getPassword(),
                                        infoHandler, response.loginXml);
                            }
                        }

                    }
                } else if ((httpResult.getBody() != null && httpResult.getHeader("Location") != null) ||
                        (refresh != null && refresh.length() > 0)) {
                    //Try again
                    int retries = 0;
                    // Each pass requests at most one URL, so at most getFollowRedirectsLimit()
                    // requests are made, and a limit of zero or less skips the loop and ends with
                    // CODE_1024. The meta refresh URL takes priority over the Location header, and
                    // both are read again from each new reply.
                    while (wisprParams == null && retries < behaviour.getFollowRedirectsLimit()) {
                        String refreshUrl = httpResult.getHeader("Location");

                        //Verifica se temos o xml em algum meta refresh
                        if (refresh != null && refresh.length() > 0) {
                            refreshUrl = refresh;
                        }

                        if (refreshUrl != null && refreshUrl.length() > 0) {
                            HttpClient.Config httpConfig2 = new HttpClient.Config(context);
                            httpConfig2.setSocketFactory(BoundNetwork.getSocketFactory(context));
                            httpConfig2.setDevMode(behaviour.isSendingDevUserAgent());
                            httpConfig2.disableFollowRedirects();

                            client = httpConfig2.build();
                            httpResult = client.get(refreshUrl, appInfo);
                            wisprParams = HtmlParser.extractWisprParams(httpResult.getBody());
                            refresh = HtmlParser.extractRefreshUrl(httpResult.getBody());

                            WifiLog.log("LoggerUtil", "---- Retries: " + retries);
                            retries++;
                        } else {
                            WifiLog.log("LoggerUtil", "---------------- XML NOT FOUND");
                            // With no URL left to follow the loop stops with CODE_1024, and the
                            // branch after the loop sets the same code again because the XML is
                            // still null.
                            response = new WisprAuthResult(WisprErrorCodes.CODE_1024, null);
                            break;
                        }
                    }

                    if (wisprParams != null) {

                        WifiLog.log("LoggerUtil", "XML Found:" + wisprParams);
                        response.loginXml = wisprParams;
                        infoHandler = new WISPrInfoHandler();
                        Xml.parse(wisprParams, infoHandler);

                        // The session network key comes from the login URL in the XML, read before
                        // the fon fix may replace it.
                        WisprSession.getInstance().setNetworkKey(context, infoHandler.getLoginUrl());

                        if (behaviour.hasFonFix()) {
                            // Ajusta a url de login a partir do header Location
                            String refreshUrl = httpResult.getHeader("Location");
                            if (refreshUrl != null && refreshUrl.length() > 0) {
                                infoHandler.setLoginUrl(refreshUrl.replace("notyet", "wispr"));
                            }
                        }

                        List<String> knownHosts = behaviour.getKnownHosts();

                        if (knownHosts.isEmpty()) {
                            response = performLogin(behaviour.getAuthUser(), behaviour.getPassword(),
                                    infoHandler, response.loginXml);
                            // Only this redirect path stores the login URL in WisprPrefs, and it
                            // does so after the login attempt, whatever that attempt returned.
                            if (infoHandler.getLoginUrl() != null) {
                                WisprPrefs.setLoginUrl(context, infoHandler.getLoginUrl());
                            }
                        } else {
                            boolean foundHost = isKnownHost(infoHandler.getLoginUrl(), knownHosts);
                            if (foundHost) {
                                Timber.e("HostConhecido: %s", knownHosts);
                            }
                            if (!foundHost) {
                                Timber.e("Tentativa de login com host desconhecido.");
                                return response;
                            } else {
                                Timber.e("Tentativa de login com host conhecido");
                                response = performLogin(behaviour.getAuthUser(), behaviour.getPassword(),
                                        infoHandler, response.loginXml);
                                if (infoHandler.getLoginUrl() != null) {
                                    WisprPrefs.setLoginUrl(context, infoHandler.getLoginUrl());
                                }
                            }
                        }
                    } else {
                        WifiLog.log("LoggerUtil", "---------------- XML NOT FOUND");
                        response = new WisprAuthResult(WisprErrorCodes.CODE_1024, null);
                    }
                } else {
                    WifiLog.log("LoggerUtil", "---------------- XML NOT FOUND");

                    // Reached when the reply had no XML, no refresh URL, and not both a body and a
                    // Location header; the behaviour may then authenticate by its own means, and
                    // its result is returned unchanged, without the status report.
                    if (behaviour.shouldAuthenticateWithoutWispr()) {
                        WifiLog.log("LoggerUtil", "---------------- XML NOT FOUND -> WILL AUTH WITHOUT WISPR");
                        return behaviour.authenticateWithoutWispr(context);
                    }
                    response = new WisprAuthResult(WisprErrorCodes.CODE_1024, null);
                }
            }

        } catch (Exception e) {
            WifiLog.logException("LoggerUtil", "Error trying to log", e);
            response = new WisprAuthResult(WisprErrorCodes.CODE_255, null);
        }

        // Only CODE_1025 or CODE_50 on Lollipop or later triggers the network status report; each
        // early return above skips it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP &&
                (response.getResult().equals(WisprErrorCodes.CODE_1025) ||
                        response.getResult().equals(WisprErrorCodes.CODE_50))) {
            NetworkReporter networkReporter = NetworkReporter.getInstance(context);
            networkReporter.reportNetworkStatus();
        }

        return response;

    }

    /**
     * Matches the URL's host case-insensitively, either exactly or as a subdomain: with the entry
     * example.com, portal.Example.COM matches, but badexample.com does not, because a dot must
     * come before the suffix. A null URL, a URL with no host, and null or empty entries never
     * match.
     */
    private static boolean isKnownHost(String loginUrl, List<String> knownHosts) {
        if (loginUrl == null) {
            return false;
        }
        String loginHost = Uri.parse(loginUrl).getHost();
        if (loginHost == null || loginHost.isEmpty()) {
            return false;
        }
        loginHost = loginHost.toLowerCase(Locale.ROOT);
        for (String host : knownHosts) {
            if (host == null || host.isEmpty()) {
                continue;
            }
            String known = host.toLowerCase(Locale.ROOT);
            if (loginHost.equals(known) || loginHost.endsWith("." + known)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes one GET to the Location header with redirects disabled and returns the reply, or null
     * when the header is missing or empty, which ends resolveXmlBody's loop.
     */
    public final HttpResult followRedirect(HttpResult httpResult) {
        String refreshUrl = httpResult.getHeader("Location");
        HttpResult result = null;
        if (refreshUrl != null && !refreshUrl.isEmpty()) {
            HttpClient.Config httpConfig = new HttpClient.Config(context);
            httpConfig.setSocketFactory(BoundNetwork.getSocketFactory(context));
            httpConfig.disableFollowRedirects();

            HttpClient client = httpConfig.build();
            result = client.get(refreshUrl, appInfo);
        }
        return result;
    }

    /**
     * Posts the credentials form to the login URL and turns the WISPr reply into a
     * WisprAuthResult: CODE_1002 when there is no body, CODE_1003 when no XML is found or it fails
     * to parse, CODE_1099 with statusCode when the reply message starts with a number before a
     * colon, and otherwise the response code from the XML.
     */
    public final WisprAuthResult performLogin(String authUser, String authPassword,
                                              WISPrInfoHandler infoHandler, String loginXml) throws IOException, ParserConfigurationException, FactoryConfigurationError {
        String responseCode = WisprErrorCodes.CODE_255;
        String loginUrl = infoHandler.getLoginUrl();
        String logoffUrl = null;
        String detail = "";

        HttpResult httpResult = null;
        WisprAuthResult response = new WisprAuthResult(responseCode, null);

        response.loginXml = loginXml;

        //Limpa a url de disconnect
        WisprPrefs.clearDisconnectUrl(context);

        // LOG User
        WifiLog.logFeature("LoggerUtil", "MCARE_WISPR_AUTH", "Trying to Log " + loginUrl);
        WifiLog.logFeature("LoggerUtil", "MCARE_WISPR_AUTH", "Loggin [user: " + authUser + "]");

        //Campo UserName e Password
        Map<String, String> formParams = new HashMap<>();
        formParams.put(userNameKey, authUser);
        formParams.put(passwordKey, authPassword);

        //Campo type
        String extraValues = WisprPrefs.getSponsoredExtra(context);

        // Extra values take one of three routes: an extraValues field next to the type field for a
        // Facebook login that sends its type, an extraValues field for a sponsored realm, or
        // otherwise appended to the login URL; empty extras are never sent.
        if (behaviour.getAuthenticationType() != null &&
                behaviour.getAuthenticationType().equals(MCareWisprBehaviour.AuthenticationType.FACEBOOK) &&
                behaviour.isSendingAuthTypeInWisprAuth()) {
            formParams.put(authTypeKey, behaviour.getAuthenticationType().getId());

            //Extra Values
            if (!extraValues.equals("")) {
                formParams.put(extraValuesKey, extraValues);
            }

        } else if (behaviour.isSponsoredRealm()) {

            extraValues = WisprPrefs.getSponsoredExtra(context);

            if (!extraValues.equals("")) {
                formParams.put(extraValuesKey, extraValues);
            }

        } else if (!"".equals(extraValues)) {
            // No separator is added, so the string is appended exactly as stored; the disconnect
            // URL below is still built from the unmodified login URL.
            loginUrl += extraValues;
        }

        HttpClient.Config httpConfig = new HttpClient.Config(context);
        httpConfig.setSocketFactory(BoundNetwork.getSocketFactory(context));

        httpConfig.setDevMode(behaviour.isSendingDevUserAgent());
        httpConfig.setFollowRedirects(behaviour.isFollowRedirects());
        // The 40-second timeout applies to the login POST only, because this client is built just
        // for it.
        httpConfig.setTimeout(40L, TimeUnit.SECONDS);

        HttpClient client = httpConfig.build();
        String responseXml = null;
        Timber.e("Url target: %s", loginUrl);
        httpResult = client.postForm(loginUrl, appInfo, formParams);

        String body = null;

        if (httpResult != null) {
            body = httpResult.getBody();
        }

        int statusCode = -1;

        if (body != null) {

            responseXml = HtmlParser.extractWisprParams(body);

            if (responseXml == null) {
                // When the body has no XML, resolveXmlBody follows the 302 chain, starting from
                // this same reply.
                responseXml = resolveXmlBody(httpResult);
            }

            if (responseXml != null) {

                response.responseXml = responseXml;
                WISPrResponseHandler handler = new WISPrResponseHandler();
                try {
                    // Response code, log-off URL, detail, offers and payload are taken only when
                    // parsing succeeds; a SAXException keeps the defaults and sets CODE_1003.
                    Xml.parse(responseXml, handler);
                    responseCode = handler.getResponseCode();
                    logoffUrl = handler.getLogoffUrl();
                    String responseMessage = handler.getReplyMessage();
                    detail = handler.getDetail();
                    response.offers = handler.getOffers();
                    PayloadCache.Companion.cachePayload(handler.getPayload());

                    if (responseMessage != null
                            && !responseMessage.isEmpty()
                            && responseMessage.contains(":")) {
                        try {
                            // The status code is the text before the first colon: a reply message
                            // of 12:Login failed yields 12, while 12 :x fails to parse because of
                            // the space, so an alert is logged and statusCode stays -1.
                            statusCode = Integer.parseInt(responseMessage.split(":")[0]);
                        } catch (NumberFormatException nfe) {
                            WifiLog.logAlert("LoggerUtil", "Não foi possível extrair o status code do wispr");
                        }
                    }

                } catch (SAXException sex) {
                    WifiLog.logAlertDetail("LoggerUtil", "MCARE_WISPR_AUTH", sex.getMessage());
                    responseCode = WisprErrorCodes.CODE_1003;
                }
            } else {
                WifiLog.logFeature("LoggerUtil", "MCARE_WISPR_AUTH", "Response is null");
                responseCode = WisprErrorCodes.CODE_1003;
            }
        } else {
            responseCode = WisprErrorCodes.CODE_1002;
        }

        // A parsed status code takes precedence: the result becomes CODE_1099 with that code and
        // detail is left unset; otherwise the WISPr response code and detail are copied.
        if (statusCode != -1) {

            response.result = WisprErrorCodes.CODE_1099;
            response.statusCode = statusCode;
        } else {
            response.result = responseCode;
            response.detail = detail;
        }


        Uri loginUri = Uri.parse(infoHandler.getLoginUrl());

        String ip = loginUri.getQueryParameter("uamip");
        String porta = loginUri.getQueryParameter("uamport");

        if (ip != null && porta != null) {

            String disconnectUrl = "http://" + ip + ":" + porta + "/logoff";
            Timber.i(disconnectUrl);
            WisprPrefs.setDisconnectUrl(context, disconnectUrl);
        }


        // The log-off URL is set only when the XML parsed; on each error path it stays null.
        response.logOffUrl = logoffUrl;

        return response;
    }

    /**
     * Chases a login reply toward its WISPr XML for at most five passes: a 200 reply is searched
     * once and ends the loop, a 302 reply is followed with followRedirect and the new body is
     * searched, and any other status changes nothing, so the passes run out and null is returned.
     */
    public final String resolveXmlBody(HttpResult httpResult) {
        //Try again
        int retries = 0;
        String responseXml = null;

        while (responseXml == null && httpResult != null && retries < 5) {

            if (httpResult.getStatusCode() == 200) {
                responseXml = HtmlParser.extractWisprParams(httpResult.getBody());
                break;
            }

            if (httpResult.getStatusCode() == 302) {
                httpResult = followRedirect(httpResult);
                if (httpResult != null) {
                    responseXml = HtmlParser.extractWisprParams(httpResult.getBody());
                } else {
                    break;
                }
            }
            retries++;
        }

        // When the XML came from a reply that is itself a 302, that reply's Location is still
        // requested without waiting: a POST that gets a 302 to A, where A answers 302 with the XML
        // in its body, leads to a fire-and-forget GET to A's Location.
        if (responseXml != null && httpResult.getStatusCode() == 302) {
            sendLocationRequest(httpResult);
        }

        return responseXml;
    }
}
