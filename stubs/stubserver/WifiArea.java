// Stand-in for the Wi-Fi back ends (not the real services):
// - the captive-portal gateway: the connection checks connection-test.example and wifi-check.example
//   answer 200 "CONNECTED" once the device is logged in, and before that a login page carrying the
//   WISPr WISPAccessGatewayParam/Redirect XML; portal.gateway.example POST /login (UserName, Password)
//   answers the WISPr AuthenticationReply, 50 with a log-off URL for a known user and password, else
//   100; GET /logoff logs the device out again. The known users are USERS (addUser adds one).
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
    public static final String[] CHECK_HOSTS = {"connection-test.example", "wifi-check.example"};
    public static final String REPORT_HOST = "api.service.example";

    /** user name (with its realm) -> password. */
    public static final Map<String, String> USERS = new ConcurrentHashMap<>();
    /** report kind (login, error, feedback, ads, ads/video) -> the reports received. */
    public static final Map<String, List<String>> REPORTS = new ConcurrentHashMap<>();

    private static volatile boolean loggedIn;

    public static void addUser(String login, String password) {
        USERS.put(login, password);
    }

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
        USERS.put("demo@oiwifi", "demo123");
        for (String host : CHECK_HOSTS) {
            server.handle(host, "/", this::connectionCheck);
        }
        server.handle(PORTAL_HOST, "/login", this::login);
        server.handle(PORTAL_HOST, "/logoff", this::logoff);
        server.handle(REPORT_HOST, "/report/", this::report);
    }

    private void connectionCheck(HttpExchange exchange) throws IOException {
        if (loggedIn) {
            StubServer.respond(exchange, 200, "text/plain", "CONNECTED");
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
        String password = USERS.get(String.valueOf(form.get("UserName")));
        boolean ok = password != null && password.equals(form.get("Password"));
        loggedIn = loggedIn || ok;
        StubServer.respond(exchange, 200, "text/html", "<html><body><!--\n<WISPAccessGatewayParam>"
                + "<AuthenticationReply><MessageType>120</MessageType>"
                + "<ResponseCode>" + (ok ? "50" : "100") + "</ResponseCode>"
                + "<ReplyMessage>" + (ok ? "Login succeeded" : "Login failed") + "</ReplyMessage>"
                + (ok ? "<LogoffURL>http://" + PORTAL_HOST + "/logoff</LogoffURL>" : "")
                + "</AuthenticationReply></WISPAccessGatewayParam>\n--></body></html>");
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
