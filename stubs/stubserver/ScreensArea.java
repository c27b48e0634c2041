// Stand-in for two back ends of the app's screens (not the real services):
// - the FAQ file host ssid-list.example: GET /faq{-language}.json answers the FAQ of that language
//   with an ETag, or 304 when If-None-Match already names it; PUT or POST replaces that FAQ, DELETE
//   removes it (then 404).
// - the hotspot map service maps.service.example: GET /quads/{quadkey} answers the hotspots of that
//   Web Mercator tile, as [{"id":key,"clusters":[...]}], one point each or one cluster when the tile
//   holds several at a low zoom; GET /geopoints/{id} answers one hotspot's name and address. The
//   hotspots are the small table HOTSPOTS below.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class ScreensArea implements StubServer.Area {

    public static final String FAQ_HOST = "ssid-list.example";
    public static final String MAPS_HOST = "maps.service.example";

    /** Zoom from which every hotspot of a tile is its own marker. */
    public static final int POINTS_ZOOM = 14;

    /** id, name, address, latitude, longitude. */
    public static final String[][] HOTSPOTS = {
            {"1", "Praça Mauá", "Praça Mauá, Centro, Rio de Janeiro", "-22.896960", "-43.180750"},
            {"2", "Cinelândia", "Praça Floriano, Centro, Rio de Janeiro", "-22.910580", "-43.176010"},
            {"3", "Largo do Machado", "Largo do Machado, Flamengo, Rio de Janeiro", "-22.930950", "-43.178690"},
            {"4", "Praça da Sé", "Praça da Sé, Sé, São Paulo", "-23.550520", "-46.633308"},
            {"5", "Esplanada", "Eixo Monumental, Brasília", "-15.799520", "-47.864300"},
    };

    private final Map<String, String> faqs = new ConcurrentHashMap<>();

    public ScreensArea() {
        String pt = "{\"faq\":[{\"id\":1,\"question\":\"O que há de novo?\",\"answer\":\"Agora o mapa mostra os hotspots perto de você.\"},"
                + "{\"id\":2,\"question\":\"Como me conecto?\",\"answer\":\"Abra o aplicativo perto de um hotspot e toque em Conectar.\"}]}";
        String en = "{\"faq\":[{\"id\":1,\"question\":\"What is new?\",\"answer\":\"The map now shows the hotspots near you.\"},"
                + "{\"id\":2,\"question\":\"How do I connect?\",\"answer\":\"Open the app near a hotspot and tap Connect.\"}]}";
        faqs.put("/faq-pt-BR.json", pt);
        faqs.put("/faq.json", pt);
        faqs.put("/faq-en-US.json", en);
    }

    @Override
    public void register(StubServer server) {
        server.handle(FAQ_HOST, "/faq", this::faq);
        server.handle(MAPS_HOST, "/quads/", this::quads);
        server.handle(MAPS_HOST, "/geopoints/", this::geoPoint);
    }

    private void faq(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("PUT".equals(method) || "POST".equals(method)) {
            faqs.put(path, StubServer.readBody(exchange));
            StubServer.respond(exchange, 204, null, null);
            return;
        }
        if ("DELETE".equals(method)) {
            faqs.remove(path);
            StubServer.respond(exchange, 204, null, null);
            return;
        }
        String body = faqs.get(path);
        if (body == null) {
            StubServer.respond(exchange, 404, "text/plain", "no FAQ " + path);
            return;
        }
        String etag = "\"" + Integer.toHexString(body.hashCode()) + "\"";
        if (etag.equals(exchange.getRequestHeaders().getFirst("If-None-Match"))) {
            exchange.getResponseHeaders().set("ETag", etag);
            StubServer.respond(exchange, 304, null, null);
            return;
        }
        exchange.getResponseHeaders().set("ETag", etag);
        StubServer.json(exchange, 200, body);
    }

    private void quads(HttpExchange exchange) throws IOException {
        String key = exchange.getRequestURI().getPath().substring("/quads/".length());
        if (!key.matches("[0-3]*")) {
            StubServer.respond(exchange, 400, "text/plain", "not a quadkey: " + key);
            return;
        }
        int zoom = key.length();
        int x = 0, y = 0;
        for (int i = 0; i < zoom; i++) {
            int digit = key.charAt(i) - '0';
            x = (x << 1) | (digit & 1);
            y = (y << 1) | (digit >> 1);
        }
        double west = lon(x, zoom), east = lon(x + 1, zoom), north = lat(y, zoom), south = lat(y + 1, zoom);
        List<String[]> inside = new ArrayList<>();
        for (String[] hotspot : HOTSPOTS) {
            double la = Double.parseDouble(hotspot[3]), lo = Double.parseDouble(hotspot[4]);
            if (la <= north && la > south && lo >= west && lo < east) {
                inside.add(hotspot);
            }
        }
        StringBuilder clusters = new StringBuilder();
        if (inside.size() > 1 && zoom < POINTS_ZOOM) {
            double la = 0, lo = 0;
            for (String[] hotspot : inside) {
                la += Double.parseDouble(hotspot[3]);
                lo += Double.parseDouble(hotspot[4]);
            }
            clusters.append("{\"id\":").append(-(1000L + key.hashCode() & 0xffffff))
                    .append(",\"latitude\":").append(la / inside.size())
                    .append(",\"longitude\":").append(lo / inside.size())
                    .append(",\"cluster\":true,\"numOfPlacemarks\":").append(inside.size()).append('}');
        } else {
            for (String[] hotspot : inside) {
                if (clusters.length() > 0) {
                    clusters.append(',');
                }
                clusters.append("{\"id\":").append(hotspot[0]).append(",\"latitude\":").append(hotspot[3])
                        .append(",\"longitude\":").append(hotspot[4]).append(",\"cluster\":false,\"numOfPlacemarks\":1}");
            }
        }
        StubServer.json(exchange, 200, "[{\"id\":\"" + key + "\",\"clusters\":[" + clusters + "]}]");
    }

    private void geoPoint(HttpExchange exchange) throws IOException {
        String id = exchange.getRequestURI().getPath().substring("/geopoints/".length());
        for (String[] hotspot : HOTSPOTS) {
            if (hotspot[0].equals(id)) {
                StubServer.json(exchange, 200, "{\"id\":\"" + id + "\",\"name\":\"" + hotspot[1]
                        + "\",\"address\":\"" + hotspot[2] + "\"}");
                return;
            }
        }
        StubServer.respond(exchange, 404, "text/plain", "no hotspot " + id);
    }

    private static double lon(int x, int zoom) {
        return x / (double) (1 << zoom) * 360d - 180d;
    }

    private static double lat(int y, int zoom) {
        double n = Math.PI - 2 * Math.PI * y / (1 << zoom);
        return Math.toDegrees(Math.atan(Math.sinh(n)));
    }
}
