// Stand-in for the back end of the call-interception and company-profile SDK (org.fenberex.dialmyapp;
// not the real service). API host api.dialmyapp.example (any host: the SDK's requests reach it under
// 127.0.0.1) and analytics host ga.dialmyapp.example:
// - GET /phone.check?profile=KEY: the profile named KEY, or the profile owning the number whose SHA-256
//   hex (each byte without zero padding, as the SDK writes it) is KEY: {"profiles":[...],"version":V}.
// - POST /phone.address2 {"sync-since","query":[{"name","sync"}],"me"}: the queried profiles newer than
//   their "sync", or every profile newer than "sync-since" when the query names none.
// - POST /phone.resp, /phone.user, /phone.chat, /phone.debug, /phone.logs: stored, answered {"ok":true}.
// - POST /collect and /batch: analytics hits, one a line, stored.
// - GET /assets/...html: a small profile page.
// The profiles are the table PROFILES below; received() gives what was posted to a path.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SdkArea implements StubServer.Area {

    public static final long VERSION = 20;

    /** name, version, profile JSON. */
    public static final String[][] PROFILES = {
            {"Acme", "12", "{\"profile\":\"Acme\",\"version\":12,\"logo\":\"https://api.dialmyapp.example/assets/acme/logo.png\","
                    + "\"app-root\":\"https://api.dialmyapp.example/assets/acme/\",\"profile-view\":\"index.html\",\"incoming-url\":\"incoming.html\","
                    + "\"phones\":[{\"phone\":\"+5521999990000\",\"name\":\"Support\",\"hangup\":true}],"
                    + "\"emails\":[{\"email\":\"contact@acme.example\",\"name\":\"Contact\"}],"
                    + "\"addresses\":[{\"address\":\"Rua do Ouvidor 50, Rio de Janeiro\",\"name\":\"Office\"}],"
                    + "\"websites\":[{\"url\":\"https://acme.example\",\"name\":\"Site\"}]}"},
            {"Rio Taxi", "15", "{\"profile\":\"Rio Taxi\",\"version\":15,"
                    + "\"app-root\":\"https://api.dialmyapp.example/assets/riotaxi/\",\"profile-view\":\"index.html\","
                    + "\"phones\":[{\"phone\":\"+552130000000\",\"name\":\"Booking\",\"show-after-finish\":true,"
                    + "\"outgoing-after-finish-url\":\"rate.html\"}]}"},
    };

    private static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<>();

    /** What was posted to this path, oldest first. */
    public static List<String> received(String path) {
        List<String> list = RECEIVED.get(path);
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }

    @Override
    public void register(StubServer server) {
        server.handle(null, "/phone.check", this::check);
        server.handle(null, "/phone.address2", this::address);
        for (String path : new String[]{"/phone.resp", "/phone.user", "/phone.chat", "/phone.debug", "/phone.logs", "/collect", "/batch"}) {
            server.handle(null, path, this::store);
        }
        server.handle(null, "/assets/", this::page);
    }

    private static String sdkSha256(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) sb.append(Integer.toHexString(b & 0xFF));
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String answer(List<String> profiles) {
        return "{\"profiles\":[" + String.join(",", profiles) + "],\"version\":" + VERSION + "}";
    }

    private void check(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Matcher m = Pattern.compile("(?:^|&)profile=([^&]*)").matcher(query == null ? "" : query);
        String key = m.find() ? URLDecoder.decode(m.group(1), "UTF-8") : "";
        List<String> found = new ArrayList<>();
        for (String[] p : PROFILES) {
            boolean match = p[0].equals(key);
            Matcher phones = Pattern.compile("\"phone\":\"([^\"]+)\"").matcher(p[2]);
            while (!match && phones.find()) match = sdkSha256(phones.group(1)).equals(key);
            if (match) found.add(p[2]);
        }
        StubServer.json(exchange, 200, answer(found));
    }

    private void address(HttpExchange exchange) throws IOException {
        String body = StubServer.readBody(exchange);
        RECEIVED.computeIfAbsent("/phone.address2", k -> Collections.synchronizedList(new ArrayList<>())).add(body);
        Matcher since = Pattern.compile("\"sync-since\":(\\d+)").matcher(body);
        long syncSince = since.find() ? Long.parseLong(since.group(1)) : 0;
        Matcher queried = Pattern.compile("\\{\"name\":\"([^\"]+)\",\"sync\":(\\d+)\\}").matcher(body);
        Map<String, Long> names = new ConcurrentHashMap<>();
        while (queried.find()) names.put(queried.group(1), Long.parseLong(queried.group(2)));
        List<String> found = new ArrayList<>();
        for (String[] p : PROFILES) {
            long version = Long.parseLong(p[1]);
            Long sync = names.get(p[0]);
            if (names.isEmpty() ? version > syncSince : sync != null && version > sync) found.add(p[2]);
        }
        StubServer.json(exchange, 200, answer(found));
    }

    private void store(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        RECEIVED.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>())).add(StubServer.readBody(exchange));
        StubServer.json(exchange, 200, "{\"ok\":true}");
    }

    private void page(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (!path.endsWith(".html")) {
            StubServer.respond(exchange, 404, "text/plain", "no " + path);
            return;
        }
        StubServer.respond(exchange, 200, "text/html; charset=utf-8",
                "<!DOCTYPE html><html><body><h1>" + path.replaceAll("[<>&]", "") + "</h1></body></html>");
    }
}
