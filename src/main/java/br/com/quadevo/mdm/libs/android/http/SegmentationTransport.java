/*
 * Collects the stored MDM attributes and user identifiers, posts them as one JSON body to the
 * segmentation endpoint, and stores what the server returns. run reads the MDMDataStore and the
 * user, then adds the advertising ID and phone model as extra attributes. It sends the request on
 * the calling thread. On HTTP 200, getResponseAndStoreInformation updates the user's puid and
 * audiences and persists both the user and a new data store. The user field is set in run and read
 * by the response handler, so the handler only works inside run, and a Transportable, if given, is
 * notified last.
 */
package br.com.quadevo.mdm.libs.android.http;

import android.content.Context;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.Database;
import br.com.quadevo.mdm.libs.android.MDM;
import br.com.quadevo.mdm.libs.android.models.MDMAudience;
import br.com.quadevo.mdm.libs.android.models.MDMData;
import br.com.quadevo.mdm.libs.android.models.MDMDataStore;
import br.com.quadevo.mdm.libs.android.models.MDMUser;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SegmentationTransport implements Runnable {

    /**
     * Optional callback target; when null, all notifications at the end of run are skipped.
     */
    private Transportable transportable;
    private Context context;
    /**
     * Set by run before the request and shared with getResponseAndStoreInformation, which changes
     * it from the response.
     */
    private MDMUser user;

    public SegmentationTransport(Transportable transportable, Context context) {
        this.transportable = transportable;
        this.context = context;
    }

    /**
     * Asks Google Play services for the advertising ID. Any exception is logged and yields null,
     * so the idfa attribute is built without a value instead of aborting the request.
     */
    private String getAndroidAdvertiserId() {

        String adId = null;

        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            adId = adInfo.getId();
        } catch (Exception e) {
            Log.e("HANDS/SegmentationTran", "SegmentationTransport::getAndroidAdvertiserId -> Error during AndroidAdvertiserId generation: ", e);
        }

        return adId;
    }

    /**
     * Parses the body of a 200 response. A puid field overwrites the user's puid, and an audiences
     * object such as {"sports":3} replaces the audience list with one MDMAudience(3, "sports",
     * now) per key. Malformed JSON is logged and nothing is saved; a null body does nothing.
     */
    private void getResponseAndStoreInformation(String responseStr) {
        if (responseStr != null) {
            try {
                final JSONObject responseJSon = new JSONObject(responseStr);

                if (responseJSon.has("puid")) {
                    this.user.setPuid(responseJSon.getString("puid"));
                }

                if (responseJSon.has("audiences") && responseJSon.getJSONObject("audiences") != null) {
                    // Drops the previous audiences so only the set in this response remains.
                    this.user.setAudiences(null);

                    final JSONObject jsonObject = responseJSon.getJSONObject("audiences");

                    for (Iterator<String> it = jsonObject.keys(); it.hasNext(); ) {
                        final String audienceName = it.next();
                        MDMAudience audience = new MDMAudience(
                                (Integer) jsonObject.get(audienceName),
                                audienceName,
                                new Date());
                        this.user.addAudience(audience);
                    }
                }

                //Saving
                Database.save(context, this.user, MDMUser.class);
                // Stores a freshly constructed data store in place of the one whose attributes
                // were just sent.
                Database.save(context, new MDMDataStore(), MDMDataStore.class);

                if (MDM.debugMode) {
                    Log.d("HANDS/getResponseAndSto", String.format("Response: %s", responseJSon));
                }
            } catch (JSONException e) {
                Log.e("HANDS/getResponseAndSto", "Error trying to decode json response", e);
            }
        }
    }

    @Override
    public void run() {
        // Returns before any work, including the Transportable callbacks, while the library has
        // not granted authorization.
        if (!MDM.hasAuthorizationToRun) {
            Log.e("HANDS/SegmentationTran", "APP has no authorization yet to send data to backend.");
            return;
        }

        //Data preparation
        MDMDataStore dataStore = Database.read(context, MDMDataStore.class);

        // An absent or empty store still leads to a request with an empty attribute map, so the
        // identifiers and device attributes are sent anyway.
        if (dataStore == null || dataStore.getData() == null || dataStore.getData().size() <=0) {
            if (MDM.debugMode) Log.i("HANDS/SegmentationTran", "No data to send. Sending empty params (with IDFA).");

            if (dataStore == null) dataStore = new MDMDataStore();
            dataStore.setData(new HashMap<String, MDMData>());
        }

        //Loading user information
        user = MDM.getInstance().getUser(context);

        // Stops here without firing any callback, since the request body needs the user's
        // identifiers.
        if (user == null) {
            Log.e("HANDS/SegmentationTran", "User is not initialized correctly.");
            return;
        }

        JSONObject jsonParam = new JSONObject();

        try {
            jsonParam.put("puid", user.getPuid());
            jsonParam.put("duid", user.getDeviceId());
            jsonParam.put("clientId", user.getClientId());
            jsonParam.put("publisherId", user.getPublisherId());
            jsonParam.put("apid", user.getAppId());

            final JSONArray attributes = new JSONArray();

            // Each stored MDMData serializes itself. The three device attributes below are
            // appended after them in the same key/value/encrypted shape.
            for(String key : dataStore.getData().keySet())  {
                attributes.put(dataStore.getData().get(key).toJson());
            }

            JSONObject idFA = new JSONObject();
            idFA.put("key", "idfa");
            idFA.put("value", getAndroidAdvertiserId());
            idFA.put("encrypted", false);

            attributes.put(idFA);

            JSONObject deviceModel = new JSONObject();
            deviceModel.put("key", "device_model_id");
            deviceModel.put("value", user.getPhoneModel());
            deviceModel.put("encrypted", false);

            attributes.put(deviceModel);

            JSONObject device = new JSONObject();
            device.put("key", "android");
            device.put("value", user.getPhoneModel());
            device.put("encrypted", false);

            attributes.put(device);

            jsonParam.put("attributes", attributes);

            if (MDM.debugMode) Log.d("HANDS/SegmentationTran", String.format("Sending data %s", jsonParam.toString()));

            //URL
            URL url = new URL("https://api.example/mdm-ad/app");
            // Wrapped by Firebase Performance so the request is traced; the cast holds because the
            // URL is https.
            HttpURLConnection conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("Accept", "application/json");
            conn.setRequestMethod("POST");

            try {
                // Try-with-resources closes the writer and stream before the response is read,
                // which completes the request body.
                try (OutputStream os = conn.getOutputStream();
                     OutputStreamWriter osw = new OutputStreamWriter(os, "UTF-8")) {
                    osw.write(jsonParam.toString());
                    osw.flush();
                }



                StringBuilder response = new StringBuilder();

                // Reading the input stream throws IOException for error statuses, which lands in
                // the catch below. Lines are joined without separators, which JSON parsing
                // tolerates.
                try (BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"))) {
                    String inputLine;

                    while ((inputLine = in.readLine()) != null)   {
                        response.append(inputLine);
                    }
                }

                //Handling response
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    getResponseAndStoreInformation(response.toString());
                }
            } finally {
                // Released whether the write, the read or the parsing failed.
                conn.disconnect();
            }
        } catch (JSONException e) {
            Log.e("HANDS/SegmentationTran", "Error during JSON data convertion", e);
        } catch (IOException e) {
            Log.e("HANDS/SegmentationTran", "Error during request to remote server", e);
        }

        // Reached after success or after a logged JSON or IO failure, so listeners are also told
        // about failures. They receive the audience list, then the user, then a plain completion
        // call, in that order.
        if (transportable != null) {
            if(this.user!=null) {
                transportable.onFinished(this.user.getAudiences());
            } else {
                transportable.onFinished(new ArrayList<MDMAudience>());
            }
            transportable.onFinished(this.user);
            transportable.onFinished();
        }
    }
}
