package org.fenberex.dialmyapp.rest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import app.net.http.HostOverride;

import org.json.JSONObject;
import org.fenberex.dialmyapp.util.ITypedCallback;

/**
 * One request to the SDK's back end: a method, a URI with extra parameters, a body (text or
 * JSON), headers and retries; the answer goes through the parser, synchronously (runSyncTask) or
 * in the background to the processor callback (runJSONTask). A failed request gives null.
 */
public class CommonHttpRequest<T> {
    public enum Method { GET, POST }

    public static final int MAX_RETRIES = 3;
    public static final int TIMEOUT_MS = 30000;

    private final Method method;
    private URI uri;
    private final ResponseParser<T> parser;
    private final RESTClient restClient;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private String body;
    private String contentType = "text/plain; charset=utf-8";
    private int maxRetries = 0;
    private ITypedCallback<T> processorCallback = ITypedCallback.NOOP;

    public CommonHttpRequest(Method method, URI uri, ResponseParser<T> parser, RESTClient restClient) {
        this(method, uri, parser, restClient, false);
    }

    public CommonHttpRequest(Method method, URI uri, ResponseParser<T> parser, RESTClient restClient, boolean trustAllCertificates) {
        this.method = method;
        this.uri = uri;
        this.parser = parser;
        this.restClient = restClient;
    }

    public URI getUri() {
        return uri;
    }

    public void setParameter(String name, String value) {
        String pair = URLEncoder.encode(name) + "=" + URLEncoder.encode(value);
        String s = uri.toString();
        int hash = s.indexOf('#');
        String fragment = hash < 0 ? "" : s.substring(hash);
        s = hash < 0 ? s : s.substring(0, hash);
        uri = URI.create(s + (s.indexOf('?') < 0 ? "?" : "&") + pair + fragment);
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setJSONObject(JSONObject json) {
        this.body = json.toString();
        this.contentType = "application/json; charset=utf-8";
    }

    public void setMaxRetries(int maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setProcessorCallback(ITypedCallback<T> callback) {
        this.processorCallback = callback;
    }

    /** Runs in the background; the parsed answer (null on failure) goes to the processor callback. */
    public void runJSONTask() {
        runTask();
    }

    public void runTask() {
        restClient.execute(new Runnable() {
            @Override
            public void run() {
                processorCallback.onSucceed(runSyncTask());
            }
        });
    }

    /** Blocks until the answer is parsed; null when every try failed. */
    public T runSyncTask() {
        for (int attempt = 0; attempt <= maxRetries; attempt++) {
            try {
                CommonHttpResponse response = execute();
                if (response.getStatusCode() >= 200 && response.getStatusCode() < 300) {
                    return parser.parseResponseText(response);
                }
                restClient.e("HTTP " + response.getStatusCode() + " for " + uri);
                if (response.getStatusCode() < 500) {
                    return null;
                }
            } catch (Exception e) {
                restClient.e("request failed: " + uri + " " + e);
            }
        }
        return null;
    }

    private CommonHttpResponse execute() throws IOException {
        URL original = uri.toURL();
        URL target = new URL(HostOverride.rewrite(original.toString()));
        HttpURLConnection connection = (HttpURLConnection) target.openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(method.name());
        if (!target.getHost().equals(original.getHost())) {
            connection.setRequestProperty("Host", original.getHost());
        }
        connection.setRequestProperty("User-Agent", restClient.getUserAgent());
        for (Map.Entry<String, String> h : headers.entrySet()) {
            connection.setRequestProperty(h.getKey(), h.getValue());
        }
        if (method == Method.POST) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream out = connection.getOutputStream()) {
                out.write((body == null ? "" : body).getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        if (in != null) {
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            } finally {
                in.close();
            }
        }
        return new CommonHttpResponse(connection, code, connection.getResponseMessage(), bytes.toByteArray());
    }
}
