/*
 * Routes web view plugin calls by action name: "ga" forwards page views, events and the tracking
 * id to gaManager; "post" sends a JSON POST through restClient and hands the parsed reply to the
 * callback; "get" returns the text of a bundled asset; "encryption" encodes a string with a
 * license id. Both public fields must be set before handle runs. Only the "get" branch returns
 * SYNC; every other action, including unknown names, falls through to ASYNC.
 */
package org.fenberex.dialmyapp.rest;

import android.text.TextUtils;

import java.io.InputStream;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.GAManager;
import org.fenberex.dialmyapp.encryption.EncodingUtil;
import org.fenberex.dialmyapp.util.ITypedCallback;
import org.fenberex.dialmyapp.util.StreamUtils;
import org.fenberex.dialmyapp.webview.PlatformPlugin;

public class HttpPlugin extends PlatformPlugin {
    public RESTClient restClient;
    public GAManager gaManager;

    /**
     * Arguments are read with opt* calls, so a missing argument gives an empty string or null
     * instead of an exception.
     */
    @Override
    public ResType handle(final String action, final CordovaArgs args, final CallbackContext jas, boolean isMenuItem) throws JSONException {
        if("ga".equals(action)) {
            String subaction = args.optString(0);
            if("send".equals(subaction)){
                String messageType = args.optString(1);
                if("pageview".equals(messageType)){
                    gaManager.sendPageView(args.optString(2));
                }else if("event".equals(messageType)){
                    // An event takes arguments 2 to 6 in order; missing ones arrive as empty
                    // strings.
                    gaManager.sendEvent(args.optString(2), args.optString(3), args.optString(4), args.optString(5), args.optString(6));
                }
            }else if("set".equals(subaction)) {
                String propertyName = args.optString(1);
                // The property name is matched without regard to case, so "Tracking-ID" also sets
                // the id.
                if("tracking-id".equalsIgnoreCase(propertyName)) {
                    String trackingId = args.optString(2);
                    gaManager.setTrackingId(trackingId);
                }
            }

        }else   if("post".equals(action)){
            String url = args.optString(0);
            JSONObject payload = args.optJSONObject(1);
            JSONObject headers = args.optJSONObject(2);
            // A relative url is resolved against restClient.baseUri, and the request gets an
            // "android" parameter holding the package name.
            CommonHttpRequest request = restClient.createRequestWithoutHandler(CommonHttpRequest.Method.POST, url, new JsonResponseParser());
            if(headers != null){
                Iterator<String> keys = headers.keys();
                while(keys.hasNext()){
                    String key = keys.next();
                    // Passing null as the fallback lets headers without a usable string value be
                    // skipped.
                    final String header = headers.optString(key, null);
                    if(header != null){
                        request.addHeader(key, header);
                    }
                }
            }
            // The payload may be null when argument 1 is absent or not an object.
            request.setJSONObject(payload);
            request.setMaxRetries(CommonHttpRequest.MAX_RETRIES);
            request.setProcessorCallback(new ITypedCallback<JSONObject>() {
                @Override
                public void onSucceed(JSONObject data) {
                    // An empty reply body is reported as success with no value.
                    if(data == null){
                        jas.success();
                    }else{
                        jas.success(data);
                    }
                }
            });
            request.runJSONTask();
        }else if("get".equals(action)){
            String sourcePath = args.optString(0);
            args.optJSONObject(1);
            // A null stream means the asset could not be opened, which is answered with an error.
            InputStream is = StreamUtils.openAsset(cordova.getActivity(), sourcePath);

            if(is != null){
                String payload = StreamUtils.getStreamContents(is);
                jas.success(payload);
                return ResType.SYNC;
            }
            jas.error("Asset not found: " + sourcePath);
            return ResType.SYNC;
        }else if("encryption".equalsIgnoreCase(action)) {
            String xml = args.optString(0);
            String licenseId = args.optString(1);

            // Stays null if encoding throws; TextUtils.isEmpty treats null and "" alike, so a
            // failure reports success with no value.
            String encoded = null;
            try {
                encoded = EncodingUtil.encode(xml, licenseId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if(TextUtils.isEmpty(encoded)){
                jas.success();
            }else{
                jas.success(encoded);
            }
        }
        return ResType.ASYNC;
    }
}
