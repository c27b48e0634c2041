// Stand-in for the status-report service (the config's statusReport.serviceUrl,
// api.service.example/status/), not the real service: each POSTed status report (JSON) is kept in
// REPORTS with its access-token header and answered 200.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class StatusArea implements StubServer.Area {

    public static final String HOST = "api.service.example";

    /** "token|body" of each report received. */
    public static final List<String> REPORTS = new CopyOnWriteArrayList<>();

    @Override
    public void register(StubServer server) {
        REPORTS.clear();
        server.handle(HOST, "/status/", this::status);
    }

    private void status(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            StubServer.respond(exchange, 405, "text/plain", "POST a status report");
            return;
        }
        REPORTS.add(exchange.getRequestHeaders().getFirst("X-MIP-ACCESS-TOKEN") + "|" + StubServer.readBody(exchange));
        StubServer.respond(exchange, 200, null, null);
    }
}
