// Stand-in for the push notification gateway (NGT; push.gateway.example, the remote config's
// "notificationGateway"), not the real service:
// - POST /register and /unregister {application, token, userKey, serial, deviceOS}: each body is kept
//   and answered 200;
// - POST /callback: a notification event, sent in headers only (APPLICATION-ID, ACTION, TRAKING-ID,
//   NOTIFICATION-FROM); kept as one "NAME=value" line a header, and answered 200.
// received() gives what was posted to a path.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class PushGatewayArea implements StubServer.Area {

    public static final String HOST = "push.gateway.example";

    private static final String[] CALLBACK_HEADERS = {"APPLICATION-ID", "ACTION", "TRAKING-ID", "NOTIFICATION-FROM"};

    private static final Map<String, List<String>> RECEIVED = new ConcurrentHashMap<>();

    /** What was posted to this path, oldest first. */
    public static List<String> received(String path) {
        List<String> list = RECEIVED.get(path);
        return list == null ? Collections.<String>emptyList() : new ArrayList<>(list);
    }

    @Override
    public void register(StubServer server) {
        RECEIVED.clear();
        server.handle(HOST, "/register", this::store);
        server.handle(HOST, "/unregister", this::store);
        server.handle(HOST, "/callback", this::callback);
    }

    private void store(HttpExchange exchange) throws IOException {
        keep(exchange, StubServer.readBody(exchange));
        StubServer.respond(exchange, 200, null, null);
    }

    private void callback(HttpExchange exchange) throws IOException {
        StringBuilder event = new StringBuilder();
        for (String name : CALLBACK_HEADERS) {
            event.append(name).append('=').append(exchange.getRequestHeaders().getFirst(name)).append('\n');
        }
        keep(exchange, event.toString());
        StubServer.respond(exchange, 200, null, null);
    }

    private static void keep(HttpExchange exchange, String what) {
        RECEIVED.computeIfAbsent(exchange.getRequestURI().getPath(), p -> new CopyOnWriteArrayList<>()).add(what);
    }
}
