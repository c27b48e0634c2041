// Stand-in for the ad-config server (manager.adserver.example) of the in-house ad SDK, not the
// real service: it keeps one ads config and one segmentation profile per advertising id in memory.
// GET /advertising/config gives the config; PUT or POST replaces it. GET
// /segmentation/profile/{adId} gives that id's key/value profile ([] when none); PUT or POST sets it.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class AdsArea implements StubServer.Area {

    public static final String HOST = "manager.adserver.example";

    private static final String DEFAULT_CONFIG = "[{\"id\":1,\"profile\":\"DEFAULT\",\"event\":\"LIBERATION\","
            + "\"channel\":\"VIDEO\",\"enabled\":true,\"printingSecs\":30,\"retrySecs\":30,\"position\":0,"
            + "\"details\":[{\"id\":1,\"setupId\":1,\"enabled\":true,\"position\":0,"
            + "\"partner\":{\"id\":1,\"name\":\"Ad Manager\",\"code\":\"DFP\",\"segmentationKey\":\"gender:g,age:a\"},"
            + "\"properties\":[{\"key\":\"API_KEY\",\"value\":\"/00000000/ExampleApp/Rewarded_video\"},"
            + "{\"key\":\"REWARDED_VIDEO\",\"value\":\"true\"}]}]},"
            + "{\"id\":2,\"profile\":\"DEFAULT\",\"event\":\"HOME\",\"channel\":\"BANNERAPP\",\"enabled\":true,"
            + "\"printingSecs\":30,\"retrySecs\":30,\"position\":1,"
            + "\"details\":[{\"id\":2,\"setupId\":2,\"enabled\":true,\"position\":0,"
            + "\"partner\":{\"id\":1,\"name\":\"Ad Manager\",\"code\":\"DFP\",\"segmentationKey\":\"gender:g,age:a\"},"
            + "\"properties\":[{\"key\":\"API_KEY\",\"value\":\"/00000000/ExampleApp/InApp_banner\"},"
            + "{\"key\":\"SCREEN_NAME\",\"value\":\"HOME,NETWORK_LIST,HOTSPOT_MAP,ABOUT,FAQ\"},"
            + "{\"key\":\"BANNER_SIZE\",\"value\":\"BANNER\"}]}]}]";

    private volatile String config = DEFAULT_CONFIG;
    /** The profiles by advertising id; the account API's user profile answers from them too. */
    static final Map<String, String> PROFILES = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        server.handle(HOST, "/advertising/config", this::config);
        server.handle(HOST, "/segmentation/profile/", this::profile);
    }

    private static boolean isWrite(HttpExchange exchange) {
        String method = exchange.getRequestMethod();
        return "PUT".equals(method) || "POST".equals(method);
    }

    private void config(HttpExchange exchange) throws IOException {
        if (isWrite(exchange)) {
            config = StubServer.readBody(exchange);
            StubServer.respond(exchange, 204, null, null);
        } else {
            StubServer.json(exchange, 200, config);
        }
    }

    private void profile(HttpExchange exchange) throws IOException {
        String adId = exchange.getRequestURI().getPath().substring("/segmentation/profile/".length());
        if (adId.isEmpty()) {
            StubServer.respond(exchange, 404, "text/plain", "no advertising id");
        } else if (isWrite(exchange)) {
            PROFILES.put(adId, StubServer.readBody(exchange));
            StubServer.respond(exchange, 204, null, null);
        } else {
            StubServer.json(exchange, 200, PROFILES.getOrDefault(adId, "[]"));
        }
    }
}
