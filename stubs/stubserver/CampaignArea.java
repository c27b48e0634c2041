// Stand-in for the campaign manager (manager.ads.example/api/prod/, the ARTEMIS_SERVICE of the
// config), not the real service: it keeps one campaign (JSON) per terminal in memory, to start
// one for the account area's user "ana" (a day pass, whose tap opens its page).
// GET .../campaign/notify-by-terminal/{terminal}?advertisingId=..[&networkKey=..] gives that
// terminal's campaign, or 404 when it has none; PUT or POST on the same path sets it. Every lookup
// is kept in LOOKUPS as "terminal?query".
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CampaignArea implements StubServer.Area {

    public static final String HOST = "manager.ads.example";
    public static final String BY_TERMINAL = "/api/prod/example-artemis-campaign-manager/campaign/notify-by-terminal/";

    /** terminal -> campaign JSON. */
    public static final Map<String, String> CAMPAIGNS = new ConcurrentHashMap<>();
    public static final List<String> LOOKUPS = new CopyOnWriteArrayList<>();

    @Override
    public void register(StubServer server) {
        CAMPAIGNS.clear();
        CAMPAIGNS.put("ana", "{\"id\":1,\"name\":\"Passe de 1 dia\",\"notificationDetails\":{\"title\":\"Passe de 1 dia\","
                + "\"subtitle\":\"Navegue o dia todo por R$ 4,90\",\"urlClick\":\"https://wifi-terms.example/passe\"}}");
        LOOKUPS.clear();
        server.handle(HOST, BY_TERMINAL, this::byTerminal);
    }

    private void byTerminal(HttpExchange exchange) throws IOException {
        String terminal = exchange.getRequestURI().getPath().substring(BY_TERMINAL.length());
        String method = exchange.getRequestMethod();
        if ("PUT".equals(method) || "POST".equals(method)) {
            CAMPAIGNS.put(terminal, StubServer.readBody(exchange));
            StubServer.respond(exchange, 204, null, null);
            return;
        }
        LOOKUPS.add(terminal + "?" + exchange.getRequestURI().getQuery());
        String campaign = CAMPAIGNS.get(terminal);
        if (campaign == null) {
            StubServer.respond(exchange, 404, "text/plain", "no campaign for " + terminal);
        } else {
            StubServer.json(exchange, 200, campaign);
        }
    }
}
