// The stand-in back end of the app (not part of the product): one small HTTP server on 127.0.0.1
// that answers for every host the app calls. The app reaches it when the system property
// "oiwifi.hosts" (app.net.http.HostOverride.PROPERTY) holds its base URL; start() sets it.
// Each area adds its endpoints in its own class of this package implementing StubServer.Area
// (public, with a no-argument constructor); start() finds and registers them all. Each request is
// printed as "[stand-in] METHOD host/path".
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class StubServer {

    public static final String HOSTS_PROPERTY = "oiwifi.hosts";

    /** One area's endpoints: register them on the server. */
    public interface Area {
        void register(StubServer server);
    }

    private static final class Route {
        final String host;
        final String pathPrefix;
        final HttpHandler handler;

        Route(String host, String pathPrefix, HttpHandler handler) {
            this.host = host;
            this.pathPrefix = pathPrefix;
            this.handler = handler;
        }
    }

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();

    private StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::dispatch);
    }

    /**
     * Starts the server with every Area of this package, on the given port (0 picks a free one),
     * and points the app's hosts at it.
     */
    public static StubServer start(int port) throws IOException {
        StubServer stub = new StubServer(port);
        for (Area area : findAreas()) {
            area.register(stub);
        }
        stub.server.start();
        System.setProperty(HOSTS_PROPERTY, stub.baseUrl());
        return stub;
    }

    public void stop() {
        server.stop(0);
        System.clearProperty(HOSTS_PROPERTY);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /**
     * Adds a handler for requests whose original host (X-Forwarded-Host, else Host; null means any host) is
     * host and whose path starts with pathPrefix. The longest matching prefix wins.
     */
    public synchronized void handle(String host, String pathPrefix, HttpHandler handler) {
        routes.add(new Route(host, pathPrefix, handler));
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        // X-Forwarded-Host names the original host where the client cannot set Host (URLConnection).
        String host = exchange.getRequestHeaders().getFirst("X-Forwarded-Host");
        if (host == null) {
            host = exchange.getRequestHeaders().getFirst("Host");
        }
        if (host != null && host.contains(":")) {
            host = host.substring(0, host.indexOf(':'));
        }
        String path = exchange.getRequestURI().getPath();
        System.out.println("[stand-in] " + exchange.getRequestMethod() + " " + host + path);
        Route best = null;
        synchronized (this) {
            for (Route route : routes) {
                boolean hostMatches = route.host == null || route.host.equalsIgnoreCase(host);
                if (hostMatches && path.startsWith(route.pathPrefix)
                        && (best == null || route.pathPrefix.length() > best.pathPrefix.length()
                        || (route.pathPrefix.length() == best.pathPrefix.length() && best.host == null))) {
                    best = route;
                }
            }
        }
        try {
            if (best == null) {
                respond(exchange, 404, "text/plain", "no stand-in for " + host + path);
            } else {
                best.handler.handle(exchange);
            }
        } catch (RuntimeException e) {
            respond(exchange, 500, "text/plain", String.valueOf(e));
        } finally {
            exchange.close();
        }
    }

    public static String readBody(HttpExchange exchange) throws IOException {
        InputStream in = exchange.getRequestBody();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    public static void respond(HttpExchange exchange, int code, String contentType, String body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    public static void json(HttpExchange exchange, int code, String json) throws IOException {
        respond(exchange, code, "application/json; charset=utf-8", json);
    }

    /** The Area classes compiled next to this one. */
    private static List<Area> findAreas() {
        List<Area> areas = new ArrayList<>();
        URL here = StubServer.class.getResource("StubServer.class");
        if (here == null || !"file".equals(here.getProtocol())) {
            return areas;
        }
        File[] files = new File(here.getPath()).getParentFile().listFiles();
        if (files == null) {
            return areas;
        }
        for (File file : files) {
            String name = file.getName();
            if (!name.endsWith(".class") || name.contains("$") || name.equals("StubServer.class")) {
                continue;
            }
            try {
                Class<?> type = Class.forName("stubserver." + name.substring(0, name.length() - 6),
                        true, StubServer.class.getClassLoader());
                if (Area.class.isAssignableFrom(type) && !type.isInterface()) {
                    areas.add((Area) type.getDeclaredConstructor().newInstance());
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("stand-in area " + name, e);
            }
        }
        return areas;
    }
}
