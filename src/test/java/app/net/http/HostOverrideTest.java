package app.net.http;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import okhttp3.Request;
import okhttp3.Response;
import stubserver.StubServer;

public class HostOverrideTest {
    private StubServer server;

    @Before
    public void start() throws Exception {
        server = StubServer.start(0);
        server.handle("api.service.example", "/ping", exchange ->
                StubServer.respond(exchange, 200, "text/plain", "pong " + exchange.getRequestURI().getQuery()));
    }

    @After
    public void stop() {
        server.stop();
    }

    /** The app's own client reaches the stand-in for a product host, path and query kept. */
    @Test
    public void theAppsClientReachesTheStandInForAProductHost() throws Exception {
        Request request = new Request.Builder().url("https://api.service.example/ping?x=1").build();
        try (Response response = HttpClientProvider.getInstance().getClient().newCall(request).execute()) {
            assertEquals("pong x=1", response.body().string());
        }
    }

    @Test
    public void anotherHostDoesNotReachThatHandler() throws Exception {
        Request request = new Request.Builder().url("https://other.example/ping").build();
        try (Response response = HttpClientProvider.getInstance().getClient().newCall(request).execute()) {
            assertEquals(404, response.code());
        }
    }
}
