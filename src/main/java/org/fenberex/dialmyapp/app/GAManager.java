/*
 * Builds analytics hit strings (key=value pairs joined by &) for events, page views, errors and
 * permission reports, and queues them through the inherited report or reportAfterCall. doSend
 * later drains that queue: a single hit is posted to the collect URL fixed in the constructor, and
 * two to twenty hits go together, one per line, to a batch URL. Hits stamped with logTIME are
 * rewritten at send time, so the stored creation time becomes a qt age. Static wrappers look up
 * the shared instance through InjectingRef and swallow any failure. currentTrackingId is shared
 * state read by page views and by events whose tid is "-1".
 */
package org.fenberex.dialmyapp.app;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.fenberex.dialmyapp.api.RestClientConfiguration;
import org.fenberex.dialmyapp.rest.CommonHttpRequest;
import org.fenberex.dialmyapp.rest.DummyResponseParser;
import org.fenberex.dialmyapp.webview.BuildConfig;

public class GAManager extends ReportingSubsystemWithQueue {

    public static final String DEFAULT_TRACKING_ID = "UA-XXXXXXXX-1";
    public static final String DMA_GA_NATIVE_PERMISSION_TRACKING_ID = "DMA_GA_NATIVE_PERMISSION_TRACKING_ID";
    public static final String LOG_TIME = "logTIME";
    /**
     * Caps how many queued hits one request carries; the rest wait for a later doSend.
     */
    public static final int BATCH_MAX_SIZE = 20;
    /**
     * Applies to the URL-encoded label: a label of this length or more is cut to 499 characters.
     */
    public static final int LABEL_MAX_SIZE = 500;
    public static final String REST_CLIENT_ERROR_TYPE = "rest_client_error";
    public static final String PARSE_ERROR_TYPE = "parse_error";
    public static final String REQUEST_ERROR_TYPE = "request_error";
    public static final String URI_ERROR_TYPE = "uri_error";
    public static final String JSON_PARSE_ERROR_TYPE = "json_parse_error";
    public static final String RESPONSE_NULL_ERROR_TYPE = "response_null";
    public static final String EMPTY_MSISDN_ERROR_TYPE = "empty_msisdn_error";
    public static final long SECONDS_IN_MINUTE = 60;
    public static final long MINUTES_IN_HOUR = 60;
    /**
     * 1000 * 60 * 60 = 3,600,000 ms, so the four-hour qt limit is 14,400,000 ms.
     */
    public static final long ONE_HOUR = 1000 * SECONDS_IN_MINUTE * MINUTES_IN_HOUR;
    public static final int MAX_HOURS_TO_REPORT_IN_BATCH = 4;
    /**
     * Read by sendPageView, sendPageViewAfterCallStateChange and by sendEvent when tid is "-1";
     * setTrackingId never leaves it empty.
     */
    public String currentTrackingId = DEFAULT_TRACKING_ID;

    public GAManager(Context context) {
        // HTTPS is used when the build flag is on, or when the Android 9 flag is on and the device
        // runs API 28 or later; otherwise plain HTTP, always with the /collect path.
        super(context, "GAManager", (BuildConfig.DMA_USE_HTTPS || (BuildConfig.DMA_USE_HTTPS_ANDROID9 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) ? ("https://" + RestClientConfiguration.getGAServerHost(context) + "/collect") : ("http://" + RestClientConfiguration.getGAServerHost(context) + "/collect"));
    }

    @Override
    public synchronized boolean doSend(Object o) throws Exception {
        // Only the first BATCH_MAX_SIZE entries are taken; with 25 queued, 20 are sent now and 5
        // remain.
        List<String> listFromQueue = queue.getAll();
        List<String> list = new ArrayList<String>();
        int k = 0;
        for(String data : listFromQueue) {
            if (++k > BATCH_MAX_SIZE) {
                break;
            }
            list.add(data);
        }
        // An empty queue sends nothing and reports that nothing was sent.
        if (list.isEmpty()) {
            return false;
        }

        String rUrl = url;
        int n = list.size();
        // Unlike the constructor, the batch URL's scheme is read from preferences, falling back to
        // the build flags when unset.
        if (n > 1) {
            boolean dmaUseHttpsRest = application.getPreferences().getBoolean("DMA_USE_HTTPS_REST", BuildConfig.DMA_USE_HTTPS);
            boolean dmaUseHttpsRestAndroid9 = application.getPreferences().getBoolean("DMA_USE_HTTPS_REST_ANDROID9", BuildConfig.DMA_USE_HTTPS_ANDROID9);
            if (dmaUseHttpsRest || (dmaUseHttpsRestAndroid9 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)) {
                rUrl = "https://";
            } else {
                rUrl = "http://";
            }
            rUrl += RestClientConfiguration.getGAServerHost(application) + "/batch";
        }

        String d = "";


        int p = 0;
        for(Object data : list) {
            String encoded = data.toString();
            // Entries carrying logTIME are rewritten to carry a qt age instead, which depends on
            // the moment of sending, so this cannot happen at queue time.
            if (encoded.contains(LOG_TIME + "=")) {
                encoded = replaceDateTimeWithQT(encoded);
            }
            d += encoded;
            p++;
            // Hits are newline-separated with no trailing newline, the line format the batch
            // endpoint takes.
            if (p < n) {
                d += "\n";
            }
        }

        // a leading "@239@<url>" line overrides the target URL
        if (d.startsWith("@239@")) {
            int idx = d.indexOf('\n');
            rUrl = d.substring(5, idx);
            d = d.substring(idx+1);
        }

        BaseApplication.i("ga send=" + d);

        CommonHttpRequest request = restClient.createRequestWithoutHandler(CommonHttpRequest.Method.POST, rUrl, new DummyResponseParser(), true);
        request.setBody(d);

        Object result = request.runSyncTask();

        // Any non-null result counts as success; only then are the n sent entries removed from the
        // queue head, so a failed request leaves them to be retried.
        if (result != null) {
            queue.remove(n);
            return true;
        }

        return false;
    }

    /**
     * Rebuilds a hit with its logTIME pair replaced by qt = now minus logTIME; with now =
     * 1,060,000 and logTIME = 1,000,000 it yields qt=60000.
     */
    public static String replaceDateTimeWithQT(String encoded) {

        long qt = 0;

        Map<String, String> map = new HashMap<String, String>();

        String[] pairs = encoded.split("&");
        int p = 0;
        for(String pair : pairs) {
            String[] strings = pair.split("=");
            // Pairs without a value, such as "x=" or "x", are dropped; only the text between the
            // first and second '=' is kept as the value.
            if (strings.length > 1) {
                String key = strings[0];
                String value = strings[1];

                if (LOG_TIME.equals(key)) {
                    qt = System.currentTimeMillis() - Long.parseLong(value);

                    // A hit older than four hours loses its age: the qt pair is omitted rather
                    // than sent with a large value.
                    if (qt < (ONE_HOUR * MAX_HOURS_TO_REPORT_IN_BATCH)) {
                        map.put("qt", qt + "");
                    }

                } else {
                    map.put(key, value);
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        p = 0;
        // Pairs come out in HashMap iteration order, not their original order, and a repeated key
        // keeps only its last value.
        for(String key : map.keySet()) {
            if (p != 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(map.get(key));
            p++;
        }

        return sb.toString();
    }

    public void sendError(String type, String details) {
        // Errors are reported only when a native tracking id is stored; with none, nothing is
        // queued.
        String tid = application.getPreferences().getString("DMA_GA_NATIVE_TRACKING_ID", null);

        if (TextUtils.isEmpty(tid)) {
            return;
        }

        details = URLEncoder.encode(details);
        // Encoding happens before the length check, so the limit counts escape sequences such as
        // %20 as three characters.
        if (details.length() >= LABEL_MAX_SIZE) {
            details = details.substring(0, LABEL_MAX_SIZE - 1);
            details = withoutCutEscape(details);
        }

        String ea = type;
        String el = details;

        String q = "v=1" +
                "&tid="+tid +
                "&t=event" +
                "&cid="+application.getDeviceId_2() +
                "&ec=DialMyApp" +
                "&ea="+ea +
                "&el="+el;

        report(q);
    }

    public void sendEvent(String category, String action, String label, String value, String customDimensions) {
        // "-1" tells the six-argument sendEvent to use currentTrackingId.
        sendEvent(category, action, label, value, customDimensions, "-1");
    }

    public void sendPageView(String url) {
        // The leading logTIME pair makes doSend turn this page view into one carrying a qt age.
        String q = LOG_TIME + "=" + System.currentTimeMillis() +
                "&v=1" +
                "&tid="+currentTrackingId +
                "&t=pageview" +
                "&cid="+application.getDeviceId_2() +
                "&dr=http%3A%2F%2F"+application.getDeviceId_2() +
                "&dp=";

        q += URLEncoder.encode(url);

        report(q);
    }

    public void sendPageViewAfterCallStateChange(String url) {
        // Lacks logTIME, so no qt is added when this hit is sent; it is queued through
        // reportAfterCall instead of report.
        String q = "v=1" +
                "&tid="+currentTrackingId +
                "&t=pageview" +
                "&cid="+application.getDeviceId_2() +
                "&dr=http%3A%2F%2F"+application.getDeviceId_2() +
                "&dp=";

        q += URLEncoder.encode(url);

        reportAfterCall(q);
    }

    public void sendPermissions(String type, String details) {
        // Falls back to DEFAULT_TRACKING_ID when no permission tracking id is stored, so the
        // emptiness check only catches an explicitly stored empty value.
        String tid = application.getPreferences().getString(DMA_GA_NATIVE_PERMISSION_TRACKING_ID, DEFAULT_TRACKING_ID);

        if (TextUtils.isEmpty(tid)) {
            return;
        }

        details = URLEncoder.encode(details);
        if (details.length() >= LABEL_MAX_SIZE) {
            details = details.substring(0, LABEL_MAX_SIZE - 1);
            details = withoutCutEscape(details);
        }

        String ea = type;
        String el = details;

        String q = "v=1" +
                "&tid="+tid +
                "&t=event" +
                "&cid="+application.getDeviceId_2() +
                "&ec=DialMyApp" +
                "&ea="+ea +
                "&el="+el;

        report(q);
    }

    public static void sendErrorStatic(BaseApplication app, String errorType, String details) {
        // Any failure, including a missing manager, is swallowed so reporting can never break the
        // caller.
        try {
            GAManager gaManager = InjectingRef.getManager(app).get(GAManager.class);
            gaManager.sendError(errorType, details);
        } catch (Throwable e) {}
    }

    public static void sendEventStatic(BaseApplication application, String eventName, String tags, String section, String payLoad, String customDimensions) {
        try {
            GAManager gaManager = InjectingRef.getManager(application).get(GAManager.class);
            gaManager.sendEvent(eventName, tags, section, payLoad, customDimensions);
        } catch (Throwable e) {}
    }
    public static void sendEventStatic(BaseApplication application, String eventName, String tags, String section, String payLoad, String customDimensions, String tid) {
        try {
            GAManager gaManager = InjectingRef.getManager(application).get(GAManager.class);
            gaManager.sendEvent(eventName, tags, section, payLoad, customDimensions, tid);
        } catch (Throwable e) {}
    }

    public static void sendPermissionsStatic(Context context, String errorType, String details) {
        try {
            GAManager gaManager = InjectingRef.getManager(context).get(GAManager.class);
            gaManager.sendPermissions(errorType, details);
        } catch (Throwable e) {}
    }

    public void setTrackingId(String trackingId) {
        // Null or empty resets to DEFAULT_TRACKING_ID, keeping currentTrackingId non-empty.
        if (TextUtils.isEmpty(trackingId)) {
            currentTrackingId = DEFAULT_TRACKING_ID;
        } else {
            currentTrackingId = trackingId;
        }
    }

    public void sendEvent(String category, String action, String label, String value, String customDimensions, String tid) {

        // An empty tid drops the event; "-1" is the marker for currentTrackingId.
        if (TextUtils.isEmpty(tid)) {
            BaseApplication.i("ignore event, as tid is empty");
            return;
        }

        Map<String, String> params = new HashMap<String, String>();

        params.put("v", "1");
        params.put("tid", "-1".equals(tid) ? currentTrackingId : tid);
        params.put("t", "event");
        params.put("cid", application.getDeviceId_2());
        params.put("ec", URLEncoder.encode(category));
        params.put("ea", URLEncoder.encode(action));
        // The creation time lets doSend convert this pair to qt when the hit is sent.
        params.put("logTIME", "" + System.currentTimeMillis());

        if (!TextUtils.isEmpty(label)) {
            params.put("el", URLEncoder.encode(label));
        }
        if (!TextUtils.isEmpty(value)) {
            params.put("ev", URLEncoder.encode(value));
        }

        if (!TextUtils.isEmpty(customDimensions)) {
            // Custom dimensions arrive as "k=v&k=v"; keys are URL-encoded and values are used as
            // given, and a key matching a standard parameter overrides it.
            String[] strings = customDimensions.split("&");
            for(String pair : strings) {
                String[] split = pair.split("=");
                if (split.length > 1) {
                    params.put(URLEncoder.encode(split[0]), split[1]);
                }
            }
        }

        StringBuilder sb = new StringBuilder();
        int p = 0;
        for(String key : params.keySet()) {
            if (p != 0) {
                sb.append("&");
            }
            sb.append(key).append("=").append(params.get(key));
            p++;
        }

        report(sb.toString());
    }

    @Override
    public Object wantToSend() {
        // Returns a fixed marker string; doSend ignores its argument and sends from the queue.
        return "GAManager";
    }

    /** A label cut inside a %XX escape loses the escape's remains, so no broken escape is sent. */
    private static String withoutCutEscape(String label) {
        // With "ab%2", pct is 2 and length minus two is also 2, so the result is "ab"; with
        // "ab%20", pct is 2 and length minus two is 3, so the label is kept whole.
        int pct = label.lastIndexOf('%');
        return pct >= 0 && pct >= label.length() - 2 ? label.substring(0, pct) : label;
    }
}
