// Stand-in for the Wi-Fi back ends (not the real services):
// - the captive-portal gateway: once the device is logged in, the connection check of the config,
//   connection-test.example, answers 204 with no body and wifi-check.example 200 "CONNECTED"; before
//   that both answer a login page carrying the WISPr WISPAccessGatewayParam/Redirect XML.
//   portal.gateway.example POST /login (UserName, Password) answers the WISPr AuthenticationReply. Its
//   users are AccountArea's: a user logs in with the token the account area issued them, as the app
//   sends it ("TOKEN##<token>##A"), or with their password, as the older client sends it
//   ("<user>@oiwifi" on Fon, the bare user on Oi WiFi; "oiwifivex/<user>" with the user's confirmation
//   code on Vex); 50 with a log-off URL, else 100. A
//   SPONSORED user of the account area is let through on sponsored terms: the reply code is
//   "wispr_sponsored" with the offer code in Offers.
//   GET /logoff logs the device out again.
// - the report service api.service.example/report/{login,error,feedback,ads,ads/video}: a POSTed
//   report (JSON) is kept in REPORTS under its kind and answered 200.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class WifiArea implements StubServer.Area {

    public static final String PORTAL_HOST = "portal.gateway.example";
    public static final String CHECK_HOST = "connection-test.example";
    public static final String CONNECTED_HOST = "wifi-check.example";
    public static final String REPORT_HOST = "api.service.example";

    /** report kind (login, error, feedback, ads, ads/video) -> the reports received. */
    public static final Map<String, List<String>> REPORTS = new ConcurrentHashMap<>();

    private static volatile boolean loggedIn;

    public static boolean isLoggedIn() {
        return loggedIn;
    }

    public static List<String> reports(String kind) {
        return REPORTS.getOrDefault(kind, new ArrayList<>());
    }

    @Override
    public void register(StubServer server) {
        loggedIn = false;
        REPORTS.clear();
        server.handle(CHECK_HOST, "/", e -> connectionCheck(e, 204, null));
        server.handle(CONNECTED_HOST, "/", e -> connectionCheck(e, 200, "CONNECTED"));
        server.handle(PORTAL_HOST, "/login", this::login);
        server.handle(PORTAL_HOST, "/logoff", this::logoff);
        server.handle(REPORT_HOST, "/report/", this::report);
    }

    private void connectionCheck(HttpExchange exchange, int code, String body) throws IOException {
        if (loggedIn) {
            StubServer.respond(exchange, code, "text/plain", body);
            return;
        }
        String loginUrl = "http://" + PORTAL_HOST + "/login?uamip=" + PORTAL_HOST + "&uamport=80";
        StubServer.respond(exchange, 200, "text/html", "<html><head><title>Wi-Fi login</title></head><body>\n"
                + "<!--<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<WISPAccessGatewayParam xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
                + "<Redirect><AccessProcedure>1.0</AccessProcedure><LocationName>stand-in hotspot</LocationName>"
                + "<LoginURL>" + loginUrl.replace("&", "&amp;") + "</LoginURL>"
                + "<MessageType>100</MessageType><ResponseCode>0</ResponseCode></Redirect>"
                + "</WISPAccessGatewayParam>-->\n<form method=\"post\" action=\"" + loginUrl + "\"></form></body></html>");
    }

    private void login(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(StubServer.readBody(exchange));
        AccountArea.User user = accountUser(form.get("UserName"), form.get("Password"));
        boolean ok = user != null;
        boolean sponsored = ok && "SPONSORED".equals(user.type);
        loggedIn = loggedIn || ok;
        StubServer.respond(exchange, 200, "text/html", "<html><body><!--\n<WISPAccessGatewayParam>"
                + "<AuthenticationReply><MessageType>120</MessageType>"
                + "<ResponseCode>" + (sponsored ? "wispr_sponsored" : ok ? "50" : "100") + "</ResponseCode>"
                + (sponsored ? "<Offers>ADS</Offers>" : "")
                + "<ReplyMessage>" + (ok ? "Login succeeded" : "Login failed") + "</ReplyMessage>"
                + (ok ? "<LogoffURL>http://" + PORTAL_HOST + "/logoff</LogoffURL>" : "")
                + "</AuthenticationReply></WISPAccessGatewayParam>\n--></body></html>");
    }

    /** The account area's user that logs in with these credentials, or null. */
    private static AccountArea.User accountUser(String login, String password) {
        if (login == null || password == null) {
            return null;
        }
        if (login.startsWith("oiwifivex/")) {
            AccountArea.User user = AccountArea.STORE.users.get(login.substring("oiwifivex/".length()));
            return user != null && password.equals(user.confirmationCode) ? user : null;
        }
        if (!password.startsWith("TOKEN##")) {
            AccountArea.User user = AccountArea.STORE.users.get(login.endsWith("@oiwifi")
                    ? login.substring(0, login.length() - "@oiwifi".length()) : login);
            return user != null && password.equals(user.password) ? user : null;
        }
        String token = password.substring("TOKEN##".length()).split("##")[0];
        return login.equals(AccountArea.STORE.tokens.get(token)) ? AccountArea.STORE.users.get(login) : null;
    }

    private void logoff(HttpExchange exchange) throws IOException {
        loggedIn = false;
        StubServer.respond(exchange, 200, "text/html", "<html><body><!--\n<WISPAccessGatewayParam>"
                + "<LogoffReply><MessageType>130</MessageType><ResponseCode>150</ResponseCode></LogoffReply>"
                + "</WISPAccessGatewayParam>\n--></body></html>");
    }

    private void report(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.respond(exchange, 405, "text/plain", "POST a report");
            return;
        }
        String kind = exchange.getRequestURI().getPath().substring("/report/".length());
        REPORTS.computeIfAbsent(kind, k -> new ArrayList<>()).add(StubServer.readBody(exchange));
        StubServer.json(exchange, 200, "{\"status\":\"OK\"}");
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }
}
