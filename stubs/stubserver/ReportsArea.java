// Stand-in for the report back ends of the report manager and Mubi (not the real services):
// - Amazon Kinesis (kinesis.<region>.amazonaws.com, what the KinesisRecorder stand-in posts: JSON
//   {StreamName, PartitionKey, Data(base64)}): each record's decoded data is kept in RECORDS under
//   its stream and answered 200 with a sequence number;
// - the MSISDN header enrichment service (header-enrichment.example/getheader/json.jsp): answers
//   the subscriber number in MSISDN as {"msisdn": ...} (null when none is set).
package stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class ReportsArea implements StubServer.Area {

    public static final String KINESIS_HOST = "kinesis.us-east-1.amazonaws.com";
    public static final String HEADER_HOST = "header-enrichment.example";

    /** stream name -> the records received (decoded data). */
    public static final Map<String, List<String>> RECORDS = new ConcurrentHashMap<>();

    public static volatile String msisdn = "5521999990000";

    public static List<String> records(String stream) {
        return RECORDS.getOrDefault(stream, new ArrayList<>());
    }

    @Override
    public void register(StubServer server) {
        RECORDS.clear();
        server.handle(KINESIS_HOST, "/", this::putRecord);
        server.handle(HEADER_HOST, "/getheader/json.jsp", this::header);
    }

    private void putRecord(HttpExchange exchange) throws IOException {
        JsonObject body = JsonParser.parseString(StubServer.readBody(exchange)).getAsJsonObject();
        String stream = body.get("StreamName").getAsString();
        String data = new String(Base64.getDecoder().decode(body.get("Data").getAsString()), StandardCharsets.UTF_8);
        List<String> records = RECORDS.computeIfAbsent(stream, s -> new CopyOnWriteArrayList<>());
        records.add(data);
        StubServer.json(exchange, 200, "{\"ShardId\":\"shardId-000000000000\",\"SequenceNumber\":\"" + records.size() + "\"}");
    }

    private void header(HttpExchange exchange) throws IOException {
        JsonObject answer = new JsonObject();
        answer.addProperty("msisdn", msisdn);
        StubServer.json(exchange, 200, answer.toString());
    }
}
