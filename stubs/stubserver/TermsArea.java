// Stand-in for the terms-of-use host wifi-terms.example (the config's termsOfUse.urlVersionPt/En),
// not the real host: it keeps one document (HTML) per path in memory. GET /contrato/{version}/{file}
// answers the document stored under that path, or 404 when none is; PUT or POST stores the body
// under the path, DELETE removes it. It starts with version 1 of the contract in Portuguese and
// English, at the paths the in-app config names.
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class TermsArea implements StubServer.Area {

    public static final String HOST = "wifi-terms.example";

    /** path -> document. */
    public static final Map<String, String> DOCUMENTS = new ConcurrentHashMap<>();

    @Override
    public void register(StubServer server) {
        DOCUMENTS.clear();
        DOCUMENTS.put("/contrato/1/contrato_de_adesao.html",
                "<html><body><h1>Contrato de adesão</h1><p>Versão 1.</p></body></html>");
        DOCUMENTS.put("/contrato/1/contrato_de_adesao_en.html",
                "<html><body><h1>Terms of use</h1><p>Version 1.</p></body></html>");
        server.handle(HOST, "/contrato/", this::document);
    }

    private void document(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        if ("PUT".equals(method) || "POST".equals(method)) {
            DOCUMENTS.put(path, StubServer.readBody(exchange));
            StubServer.respond(exchange, 204, null, null);
        } else if ("DELETE".equals(method)) {
            DOCUMENTS.remove(path);
            StubServer.respond(exchange, 204, null, null);
        } else if (DOCUMENTS.containsKey(path)) {
            StubServer.respond(exchange, 200, "text/html; charset=utf-8", DOCUMENTS.get(path));
        } else {
            StubServer.respond(exchange, 404, "text/plain", "no document " + path);
        }
    }
}
