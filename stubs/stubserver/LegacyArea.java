// Stand-in for the older client's captive-portal hosts (not the real services); it reuses the
// gateway of WifiArea:
// - the online probe ubuntuone.com/p/F6b/ answers "CONNECTED" once the device is logged in, and
//   before that a WISPr Redirect whose LoginURL is https://portal.gateway.example.com/login (the
//   older client only posts credentials to https hosts it trusts, *.example.com among them);
// - portal.gateway.example.com, and the fixed log-off addresses 192.168.182.1:3990/logoff and
//   apc.aptilo.com/sci/logoff, are answered by WifiArea's portal.gateway.example handlers (login, logoff).
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class LegacyArea implements StubServer.Area {

    public static final String PROBE_HOST = "ubuntuone.com";
    public static final String PORTAL_ALIAS = "portal.gateway.example.com";

    private final WifiArea portal = new WifiArea();

    @Override
    public void register(StubServer server) {
        server.handle(PROBE_HOST, "/p/F6b/", this::probe);
        server.handle(PORTAL_ALIAS, "/login", exchange -> delegate(exchange, "login"));
        server.handle(PORTAL_ALIAS, "/logoff", exchange -> delegate(exchange, "logoff"));
        server.handle("192.168.182.1", "/logoff", exchange -> delegate(exchange, "logoff"));
        server.handle("apc.aptilo.com", "/sci/logoff", exchange -> delegate(exchange, "logoff"));
    }

    private void probe(HttpExchange exchange) throws IOException {
        if (WifiArea.isLoggedIn()) {
            StubServer.respond(exchange, 200, "text/plain", "CONNECTED");
            return;
        }
        StubServer.respond(exchange, 200, "text/html", "<html><body><!--\n"
                + "<WISPAccessGatewayParam><Redirect><AccessProcedure>1.0</AccessProcedure>"
                + "<LocationName>stand-in hotspot</LocationName>"
                + "<LoginURL>https://" + PORTAL_ALIAS + "/login</LoginURL>"
                + "<MessageType>100</MessageType><ResponseCode>0</ResponseCode></Redirect>"
                + "</WISPAccessGatewayParam>\n--></body></html>");
    }

    /**
     * Hands the request to WifiArea's own handler of that name (its login/logoff of
     * portal.gateway.example). Called directly: a request from a handler back to this server would
     * wait for itself.
     */
    private void delegate(HttpExchange exchange, String handler) throws IOException {
        try {
            Method method = WifiArea.class.getDeclaredMethod(handler, HttpExchange.class);
            method.setAccessible(true);
            method.invoke(portal, exchange);
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("WifiArea." + handler, e);
        }
    }
}
