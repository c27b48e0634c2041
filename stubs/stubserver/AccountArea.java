// Stand-in for the account back end of the app (not the real service), host api.service.example:
// the endpoints of app.network.client.AccountService / br.com.bellalio.wifi.http.CmService,
// FbServiceWrapper and SmsTokenService. It keeps users (password, CPF, security answer, SMS codes,
// opt-ins, terms, linked Facebook id), their session tokens, the pass types, the purchase orders and the
// sponsored rules; the user profile by advertising id answers from AdsArea's profiles.
// Every call names its user in the path and its credential in the X-MIP-Authorization header:
// "<TYPE> base64(user:secret)" to sign in (the secret is the password, the CPF or the last SMS code),
// "TOKEN <token>" afterwards.
// The card payment stand-in is no card network: it can charge no card, so every payment it takes
// is answered REFUSED and stays so. Nothing here ever sets a payment paid.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class AccountArea implements StubServer.Area {

    public static final String HOST = "api.service.example";
    public static final String SMS_TOKEN_URL = "https://" + HOST + "/api/v1/cm/sms/token/";

    /** One account. type: BASIC_LOGIN_ENDPOINT, SMS or SPONSORED; inputType: PASSWORD or CPF. */
    public static final class User {
        public String username, password, cpf, type, inputType = "PASSWORD", recoverPassword = "SECRET_QUESTION";
        public String name, email, securityQuestion, securityAnswer, complementType;
        public boolean optin, terms;
        public Boolean sponsoredOptIn, fonOptIn;
        public String fonPhone, fonMac, facebookId, facebookToken;
        /** The older client's confirmation code, its password on Vex hotspots; null: no Vex login. */
        public String confirmationCode;

        public User(String username, String type, String password) {
            this.username = username;
            this.type = type;
            this.password = password;
        }
    }

    /** A pass order and its payment, as the payment back end keeps them. */
    public static final class Order {
        public long id;
        public String login;
        public JsonObject body;
        public long orderDate;
        public Long responseDate;
        public JsonObject payment;
    }

    /** The back end's data; tests may seed users here and read the SMS codes it sent. */
    public static final class Store {
        public final Map<String, User> users = new ConcurrentHashMap<>();
        public final Map<String, String> tokens = new ConcurrentHashMap<>();
        public final Map<String, String> smsCodes = new ConcurrentHashMap<>();
        public final Map<Long, Order> orders = new ConcurrentHashMap<>();
        /** The sponsored rules (an AuthInfoSponsoring body). */
        public volatile String sponsoredRules;
        final AtomicLong ids = new AtomicLong(1000);

        public void reset() {
            users.clear();
            tokens.clear();
            smsCodes.clear();
            orders.clear();
            sponsoredRules = "{\"rulesCacheInMinutes\":1}";
            User password = new User("joao", "BASIC_LOGIN_ENDPOINT", "segredo1");
            password.name = "João Silva";
            password.email = "joao@example.com";
            password.securityQuestion = "Nome do primeiro animal?";
            password.securityAnswer = "rex";
            password.terms = true;
            users.put(password.username, password);
            User sms = new User("21999990000", "SMS", "senha123");
            sms.name = "Maria Souza";
            sms.recoverPassword = "SMS";
            sms.confirmationCode = "4321";
            sms.terms = true;
            users.put(sms.username, sms);
            User cpf = new User("ana", "BASIC_LOGIN_ENDPOINT", "senha456");
            cpf.inputType = "CPF";
            cpf.cpf = "12345678909";
            cpf.recoverPassword = "CPF";
            cpf.terms = true;
            users.put(cpf.username, cpf);
            User sponsored = new User("21988887777", "SPONSORED", "patrocinado");
            sponsored.terms = true;
            users.put(sponsored.username, sponsored);
        }
    }

    public static final Store STORE = new Store();

    static {
        STORE.reset();
    }

    private static final String[][] PASSES = {
            // id, description, price in reais, duration in ms, special offer
            {"1", "Passe 1 hora", "4.90", "3600000", "false"},
            {"2", "Passe 1 dia", "9.90", "86400000", "false"},
            {"3", "Passe 7 dias", "29.90", "604800000", "false"},
    };
    private static final String[] SPECIAL_OFFER = {"4", "Passe 30 dias (oferta)", "49.90", "2592000000", "true"};

    private final Gson gson = new Gson();
    private final Random random = new Random();

    @Override
    public void register(StubServer server) {
        server.handle(HOST, "/api/v1/cm/user/", this::user);
        server.handle(HOST, "/api/v1/cm/userservice/SPONSORED/", this::sponsored);
        server.handle(HOST, "/api/v1/cm/sms/token/", this::smsToken);
        server.handle(HOST, "/api/v1/cm/authinfo/", this::authInfo);
        server.handle(HOST, "/api/cm/sponsored/rules/resolution/", e -> tagged(e, STORE.sponsoredRules));
        server.handle(HOST, "/api/v1/artemis/userProfile/", e -> tagged(e, AdsArea.PROFILES.getOrDefault(
                e.getRequestURI().getPath().substring("/api/v1/artemis/userProfile/".length()).replace("/", ""), "[]")));
        server.handle(HOST, "/api/services/facebook/", this::facebook);
        server.handle(HOST, "/api/cm/pass/", e -> passTypes(e, false));
        server.handle(HOST, "/api/v2/cm/pass/", e -> passTypes(e, true));
        server.handle(HOST, "/api/cm/payment/", this::payment);
    }

    // ---- users ----

    private void user(HttpExchange e) throws IOException {
        String[] parts = e.getRequestURI().getPath().split("/");
        // /api/v1/cm/user/{user}/{action}/ or /api/v1/cm/user/{queueOptin|updateAccountTerms}/
        String first = parts.length > 5 ? parts[5] : "";
        String action = parts.length > 6 ? parts[6] : "";
        String method = e.getRequestMethod();
        if (first.equals("queueOptin")) {
            User user = byToken(e);
            if (user == null) {
                StubServer.respond(e, 401, null, null);
                return;
            }
            JsonObject body = gson.fromJson(StubServer.readBody(e), JsonObject.class);
            user.fonOptIn = body.has("optIn") && !body.get("optIn").isJsonNull() && body.get("optIn").getAsBoolean();
            user.fonPhone = string(body, "phone");
            user.fonMac = string(body, "macAddressFon");
            StubServer.respond(e, 200, null, null);
            return;
        }
        if (first.equals("updateAccountTerms")) {
            User user = byToken(e);
            if (user == null) {
                StubServer.respond(e, 401, null, null);
                return;
            }
            JsonObject body = gson.fromJson(StubServer.readBody(e), JsonObject.class);
            user.terms = body.has("terms") && !body.get("terms").isJsonNull() && body.get("terms").getAsBoolean();
            StubServer.respond(e, 200, null, null);
            return;
        }
        User user = STORE.users.get(first);
        switch (action) {
            case "status":
                status(e, first, user);
                return;
            case "info":
                if ("POST".equals(method)) {
                    updateInfo(e, user);
                } else {
                    info(e, user);
                }
                return;
            case "validate":
                validateAnswer(e, user);
                return;
            case "checkOptin":
                if (user == null || !user.equals(byToken(e))) {
                    StubServer.respond(e, 401, null, null);
                    return;
                }
                JsonObject optin = new JsonObject();
                optin.addProperty("optIn", user.fonOptIn);
                optin.addProperty("phone", user.fonPhone);
                optin.addProperty("macAddressFon", user.fonMac);
                StubServer.json(e, 200, optin.toString());
                return;
            default:
                StubServer.respond(e, 404, null, null);
        }
    }

    private void status(HttpExchange e, String username, User user) throws IOException {
        JsonObject status = new JsonObject();
        if (user == null) {
            status.addProperty("status", "ERROR");
            JsonObject message = new JsonObject();
            message.addProperty("title", "Usuário não encontrado");
            message.addProperty("text", "Não encontramos a conta " + username + ". Cadastre-se no portal.");
            JsonObject detail = new JsonObject();
            detail.addProperty("label", "Cadastrar");
            detail.addProperty("url", "http://portal.example/cadastro");
            message.add("detail", detail);
            status.add("message", message);
        } else {
            status.addProperty("status", "INFO");
            JsonObject auth = new JsonObject();
            auth.addProperty("type", user.type);
            boolean sms = "SMS".equals(user.type) || "SPONSORED".equals(user.type);
            auth.addProperty("inputType", sms ? "SMS_TOKEN" : user.inputType);
            auth.addProperty("title", user.username);
            auth.addProperty("message", sms ? "Digite o código que enviamos por SMS." : "CPF".equals(user.inputType) ? "Digite seu CPF." : "Digite sua senha.");
            auth.addProperty("placeholder", sms ? "Código" : "CPF".equals(user.inputType) ? "CPF" : "Senha");
            auth.addProperty("alternativeMessage", "Digite sua senha.");
            auth.addProperty("alternativePlaceholder", "Senha");
            auth.addProperty("recoverPassword", user.recoverPassword);
            auth.addProperty("secretQuestion", user.securityQuestion);
            auth.addProperty("url", SMS_TOKEN_URL);
            if ("SPONSORED".equals(user.type)) {
                auth.addProperty("sponsoredOptIn", Boolean.TRUE.equals(user.sponsoredOptIn));
            }
            status.add("authentication", auth);
        }
        StubServer.json(e, 200, status.toString());
    }

    private void info(HttpExchange e, User user) throws IOException {
        if (user == null) {
            StubServer.json(e, 200, "{\"status\":\"NOT_FOUND\"}");
            return;
        }
        String auth = e.getRequestHeaders().getFirst("X-MIP-Authorization");
        String token;
        if (auth != null && auth.startsWith("TOKEN ")) {
            if (!user.equals(byToken(e))) {
                StubServer.respond(e, 401, null, null);
                return;
            }
            token = auth.substring(6);
        } else if (signsIn(user, auth)) {
            token = newToken(user);
        } else {
            StubServer.respond(e, 401, null, null);
            return;
        }
        e.getResponseHeaders().set("X-MIP-USER-TOKEN", token);
        StubServer.json(e, 200, userInfo(user).toString());
    }

    private void updateInfo(HttpExchange e, User user) throws IOException {
        if (user == null || !user.equals(byToken(e))) {
            StubServer.respond(e, 401, null, null);
            return;
        }
        JsonObject body = gson.fromJson(StubServer.readBody(e), JsonObject.class);
        String password = string(body, "password");
        if (password == null || password.length() < 6) {
            StubServer.json(e, 400, "{\"error\":\"password\"}");
            return;
        }
        user.password = password;
        if (string(body, "name") != null) user.name = string(body, "name");
        if (string(body, "email") != null) user.email = string(body, "email");
        if (string(body, "securityQuestion") != null) user.securityQuestion = string(body, "securityQuestion");
        if (string(body, "securityAnswer") != null) user.securityAnswer = string(body, "securityAnswer");
        if (body.has("optin") && !body.get("optin").isJsonNull()) user.optin = body.get("optin").getAsBoolean();
        user.complementType = null;
        StubServer.json(e, 200, "{}");
    }

    /** The answer to the security question (or the CPF) gives a token for setting a new password. */
    private void validateAnswer(HttpExchange e, User user) throws IOException {
        if (user == null) {
            StubServer.respond(e, 404, null, null);
            return;
        }
        JsonObject body = gson.fromJson(StubServer.readBody(e), JsonObject.class);
        String answer = string(body, "answer");
        String cpf = string(body, "cpf");
        boolean right = "CPF".equals(user.recoverPassword)
                ? cpf != null && cpf.replaceAll("[^0-9]", "").equals(user.cpf)
                : answer != null && user.securityAnswer != null && answer.trim().equalsIgnoreCase(user.securityAnswer);
        if (!right) {
            StubServer.respond(e, 409, null, null);
            return;
        }
        e.getResponseHeaders().set("X-MIP-USER-TOKEN", newToken(user));
        StubServer.respond(e, 200, null, null);
    }

    private void smsToken(HttpExchange e) throws IOException {
        JsonObject body = gson.fromJson(StubServer.readBody(e), JsonObject.class);
        String msisdn = string(body, "msisdn");
        User user = msisdn == null ? null : STORE.users.get(msisdn);
        if (user == null) {
            StubServer.respond(e, 404, null, null);
            return;
        }
        // The SMS itself reads "Seu código: 123456".
        STORE.smsCodes.put(msisdn, String.format("%06d", random.nextInt(1000000)));
        StubServer.json(e, 200, "{\"sent\":true}");
    }

    private void sponsored(HttpExchange e) throws IOException {
        // /api/v1/cm/userservice/SPONSORED/{user}/true/ (GET) or /{user}/option/ (PUT)
        String[] parts = e.getRequestURI().getPath().split("/");
        User user = parts.length > 6 ? STORE.users.get(parts[6]) : null;
        if (user == null || !user.equals(byToken(e))) {
            StubServer.respond(e, 401, null, null);
            return;
        }
        if ("PUT".equals(e.getRequestMethod())) {
            JsonObject body = gson.fromJson(StubServer.readBody(e), JsonObject.class);
            user.sponsoredOptIn = body.has("option") && !body.get("option").isJsonNull() && body.get("option").getAsBoolean();
            StubServer.json(e, 200, "{\"success\":{\"description\":\"OK\",\"code\":200}}");
        } else if (Boolean.TRUE.equals(user.sponsoredOptIn)) {
            StubServer.json(e, 200, "{\"username\":\"" + user.username + "\",\"service\":\"SPONSORED\",\"option\":true}");
        } else {
            StubServer.respond(e, 404, null, null);
        }
    }

    private void facebook(HttpExchange e) throws IOException {
        String path = e.getRequestURI().getPath();
        if (path.endsWith("/fbAuthentication/")) {
            JsonObject body = gson.fromJson(StubServer.readBody(e), JsonObject.class);
            String fbToken = string(body, "fbUserToken");
            for (User user : STORE.users.values()) {
                if (fbToken != null && fbToken.equals(user.facebookToken)) {
                    e.getResponseHeaders().set("X-MIP-USER-TOKEN", newToken(user));
                    StubServer.json(e, 200, "{\"username\":\"" + user.username + "\"}");
                    return;
                }
            }
            StubServer.respond(e, 401, null, null);
        } else if ("DELETE".equals(e.getRequestMethod())) {
            String[] parts = path.split("/");
            User user = STORE.users.get(parts[parts.length - 1]);
            if (user == null || !user.equals(byToken(e))) {
                StubServer.respond(e, 401, null, null);
                return;
            }
            user.facebookId = null;
            user.facebookToken = null;
            StubServer.respond(e, 200, null, null);
        } else {
            JsonObject body = gson.fromJson(StubServer.readBody(e), JsonObject.class);
            String auth = e.getRequestHeaders().getFirst("X-MIP-Authorization");
            String fbId = string(body, "facebookUserId");
            User user = STORE.users.get(String.valueOf(string(body, "userIdentifier")));
            if (user == null || fbId == null || auth == null || !auth.startsWith("TOKEN ")) {
                StubServer.respond(e, 400, null, null);
                return;
            }
            for (User other : STORE.users.values()) {
                if (other != user && fbId.equals(other.facebookId)) {
                    StubServer.respond(e, 409, null, null);
                    return;
                }
            }
            user.facebookId = fbId;
            user.facebookToken = auth.substring(6);
            e.getResponseHeaders().set("X-MIP-USER-TOKEN", newToken(user));
            StubServer.respond(e, 200, null, null);
        }
    }

    // ---- passes and payments ----

    private void passTypes(HttpExchange e, boolean withOffer) throws IOException {
        if (byToken(e) == null) {
            StubServer.respond(e, 401, null, null);
            return;
        }
        JsonArray list = new JsonArray();
        for (String[] pass : PASSES) {
            list.add(pass(pass));
        }
        if (withOffer) {
            list.add(pass(SPECIAL_OFFER));
        }
        JsonObject response = new JsonObject();
        response.add("passPackageTypeLists", list);
        StubServer.json(e, 200, response.toString());
    }

    private JsonObject pass(String[] pass) {
        JsonObject type = new JsonObject();
        type.addProperty("id", Long.parseLong(pass[0]));
        type.addProperty("description", pass[1]);
        type.addProperty("packagePrice", Double.parseDouble(pass[2]));
        type.addProperty("duration", Long.parseLong(pass[3]));
        type.addProperty("durationCalculated", Long.parseLong(pass[3]) / 3600000);
        type.addProperty("visible", true);
        type.addProperty("isSpecialOffer", Boolean.parseBoolean(pass[4]));
        return type;
    }

    private void payment(HttpExchange e) throws IOException {
        User user = byToken(e);
        if (user == null) {
            StubServer.respond(e, 401, null, null);
            return;
        }
        String path = e.getRequestURI().getPath();
        if (path.startsWith("/api/cm/payment/getPurchaseOrderHistory/")) {
            JsonArray history = new JsonArray();
            for (Order order : STORE.orders.values()) {
                if (order.login.equals(user.username)) {
                    JsonObject item = orderJson(order);
                    // The history gives each item's price in cents (the pass types give reais).
                    JsonArray lines = item.getAsJsonArray("itens");
                    for (int i = 0; i < lines.size(); i++) {
                        JsonObject entry = lines.get(i).getAsJsonObject();
                        entry.addProperty("price", Math.round(entry.get("price").getAsDouble() * 100));
                    }
                    item.addProperty("orderStatus", order.payment == null ? "WAITING" : orderStatus(order.payment));
                    history.add(item);
                }
            }
            StubServer.json(e, 200, history.toString());
            return;
        }
        JsonObject body = gson.fromJson(StubServer.readBody(e), JsonObject.class);
        if (path.equals("/api/cm/payment/createPurchaseOrder/")) {
            if (!user.username.equals(string(body, "login")) || !body.has("itens") || body.getAsJsonArray("itens").size() == 0) {
                StubServer.respond(e, 400, null, null);
                return;
            }
            Order order = new Order();
            order.id = STORE.ids.incrementAndGet();
            order.login = user.username;
            order.body = body;
            order.orderDate = System.currentTimeMillis();
            STORE.orders.put(order.id, order);
            StubServer.json(e, 200, orderJson(order).toString());
            return;
        }
        Order order = STORE.orders.get(body.has("purchaseOrderId") ? body.get("purchaseOrderId").getAsLong() : -1L);
        if (order == null || !order.login.equals(user.username)) {
            StubServer.respond(e, 404, null, null);
            return;
        }
        if (path.equals("/api/cm/payment/")) {
            if (order.payment != null || string(body, "cardHash") == null || string(body, "securityCode") == null
                    || string(body, "expirationDate") == null) {
                StubServer.respond(e, 400, null, null);
                return;
            }
            long n = STORE.ids.incrementAndGet();
            JsonObject payment = new JsonObject();
            payment.addProperty("purchaseOrderId", order.id);
            payment.addProperty("card", string(body, "card"));
            payment.addProperty("cardHash", string(body, "cardHash"));
            payment.addProperty("holderName", string(body, "holderName"));
            payment.addProperty("paymentGatewayId", "PG-" + n);
            payment.addProperty("transactionId", String.valueOf(n));
            // No card network behind this stand-in: the charge is not authorized.
            payment.addProperty("paymentStatus", "REFUSED");
            order.payment = payment;
        } else if (!path.equals("/api/cm/payment/getPurchaseOrder/") || order.payment == null) {
            StubServer.respond(e, 404, null, null);
            return;
        }
        if (order.responseDate == null && "CONFIRMED".equals(string(order.payment, "paymentStatus"))) {
            order.responseDate = System.currentTimeMillis();
        }
        JsonObject response = new JsonObject();
        response.add("purchaseOrder", orderJson(order));
        response.add("payment", order.payment);
        StubServer.json(e, 200, response.toString());
    }

    private static String orderStatus(JsonObject payment) {
        String status = string(payment, "paymentStatus");
        if ("CONFIRMED".equals(status) || "AUTHORIZED".equals(status)) return "APPROVED";
        if ("PENDING".equals(status)) return "WAITING";
        return "REFUSED";
    }

    private JsonObject orderJson(Order order) {
        JsonObject json = order.body.deepCopy();
        json.addProperty("id", order.id);
        json.addProperty("orderDate", order.orderDate);
        if (order.responseDate != null) {
            json.addProperty("responseDate", order.responseDate);
        }
        if (order.payment != null) {
            json.add("payment", order.payment);
        }
        return json;
    }

    /** The token's user: its number, its token, whether it is sponsored, and then the sponsored rules. */
    private void authInfo(HttpExchange e) throws IOException {
        User user = byToken(e);
        if (user == null) {
            StubServer.respond(e, 401, null, null);
            return;
        }
        JsonObject info = new JsonObject();
        info.addProperty("msisdn", user.username);
        info.addProperty("accessToken", e.getRequestHeaders().getFirst("X-MIP-Authorization").substring(6));
        info.addProperty("sponsoredUser", "SPONSORED".equals(user.type));
        if ("SPONSORED".equals(user.type)) {
            info.add("sponsoring", gson.fromJson(STORE.sponsoredRules, JsonObject.class));
        }
        StubServer.json(e, 200, info.toString());
    }

    /** The body with an ETag computed from it, or 304 when If-None-Match already names that ETag. */
    private static void tagged(HttpExchange e, String body) throws IOException {
        String etag = "\"" + Integer.toHexString(body.hashCode()) + "\"";
        e.getResponseHeaders().set("ETag", etag);
        if (etag.equals(e.getRequestHeaders().getFirst("If-None-Match"))) {
            StubServer.respond(e, 304, null, null);
        } else {
            StubServer.json(e, 200, body);
        }
    }

    // ---- credentials ----

    private static User byToken(HttpExchange e) {
        String auth = e.getRequestHeaders().getFirst("X-MIP-Authorization");
        if (auth == null || !auth.startsWith("TOKEN ")) {
            return null;
        }
        String username = STORE.tokens.get(auth.substring(6));
        return username == null ? null : STORE.users.get(username);
    }

    /** "TYPE base64(user:secret)" with the user's password, CPF or last SMS code. */
    private static boolean signsIn(User user, String auth) {
        if (auth == null || auth.indexOf(' ') < 0) {
            return false;
        }
        String decoded;
        try {
            decoded = new String(Base64.getDecoder().decode(auth.substring(auth.indexOf(' ') + 1)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException ex) {
            return false;
        }
        int colon = decoded.indexOf(':');
        if (colon < 0 || !decoded.substring(0, colon).equals(user.username)) {
            return false;
        }
        String secret = decoded.substring(colon + 1);
        if (secret.isEmpty()) {
            return false;
        }
        return secret.equals(user.password)
                || (user.cpf != null && secret.replaceAll("[^0-9]", "").equals(user.cpf))
                || secret.equals(STORE.smsCodes.get(user.username));
    }

    private String newToken(User user) {
        String token = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
        STORE.tokens.put(token, user.username);
        return token;
    }

    private static JsonObject userInfo(User user) {
        JsonObject info = new JsonObject();
        info.addProperty("name", user.name);
        info.addProperty("email", user.email);
        info.addProperty("securityQuestion", user.securityQuestion);
        info.addProperty("optin", user.optin);
        if (user.sponsoredOptIn != null) {
            info.addProperty("sponsoredOptIn", user.sponsoredOptIn);
        }
        info.addProperty("terms", user.terms);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("status", "SUCCESS");
        userInfo.add("info", info);
        JsonArray questions = new JsonArray();
        List<String> texts = new ArrayList<>();
        texts.add("Nome do primeiro animal?");
        texts.add("Cidade onde nasceu?");
        for (String text : texts) {
            JsonObject question = new JsonObject();
            question.addProperty("question", text);
            questions.add(question);
        }
        userInfo.add("securityQuestions", questions);
        if (user.complementType != null) {
            userInfo.addProperty("complementType", user.complementType);
        }
        return userInfo;
    }

    private static String string(JsonObject json, String key) {
        return json != null && json.has(key) && !json.get(key).isJsonNull() ? json.get(key).getAsString() : null;
    }
}
