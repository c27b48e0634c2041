// Stand-in for the MDM SDK's back ends (app.mdm.queue.ApiConfig.INIT_URL and the default URLs of
// app.mdm.behavior.EndpointConfig: start, app, config, device, geo, notification and report hosts),
// not the real services. The start (POST /init) answers a user id (euid) per app id and advertising
// id, with no endpoint overrides, so the defaults serve; every other request is answered 200 with
// an empty JSON object. Each request is kept in REQUESTS.
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MdmArea implements StubServer.Area {

    public static final String START_HOST = "start.mdm-vendor.example";

    public static final String[] HOSTS = {"app.vendor.example", "config.vendor.example", "device.vendor.example",
            "geo.vendor.example", "notification.vendor.example", "report.vendor.example"};

    /** "METHOD host/path|euid header|body" of each request received. */
    public static final List<String> REQUESTS = new CopyOnWriteArrayList<>();

    /** The euid given to each "advertisingId|appId". */
    public static final Map<String, String> USERS = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        REQUESTS.clear();
        USERS.clear();
        server.handle(START_HOST, "/init", this::start);
        for (String host : HOSTS) {
            server.handle(host, "/", exchange -> answer(exchange, host, "{}"));
        }
    }

    private void start(HttpExchange exchange) throws IOException {
        String body = keep(exchange, START_HOST);
        try {
            JsonObject request = JsonParser.parseString(body).getAsJsonObject();
            if (!request.has("advertisingId") || request.get("advertisingId").getAsString().isEmpty()) {
                StubServer.json(exchange, 400, "{\"error\":\"advertisingId\"}");
                return;
            }
            String euid = USERS.computeIfAbsent(request.get("advertisingId").getAsString() + "|"
                    + (request.has("appId") ? request.get("appId").getAsString() : ""), key -> "euid-" + (USERS.size() + 1));
            JsonObject answer = new JsonObject();
            answer.addProperty("euid", euid);
            answer.add("endpoints", new JsonObject());
            StubServer.json(exchange, 200, answer.toString());
        } catch (JsonParseException | IllegalStateException e) {
            StubServer.json(exchange, 400, "{\"error\":\"json\"}");
        }
    }

    private void answer(HttpExchange exchange, String host, String json) throws IOException {
        keep(exchange, host);
        StubServer.json(exchange, 200, json);
    }

    private static String keep(HttpExchange exchange, String host) throws IOException {
        String body = StubServer.readBody(exchange);
        REQUESTS.add(exchange.getRequestMethod() + " " + host + exchange.getRequestURI().getPath() + "|"
                + exchange.getRequestHeaders().getFirst("euid") + "|" + body);
        return body;
    }
}
