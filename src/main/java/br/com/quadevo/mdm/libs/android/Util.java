/*
 * HTTP and user-setup helpers shared by the library. send posts a JSON string to an endpoint with
 * a bounded number of attempts and returns the response body or null. setupUser returns the stored
 * MDMUser or builds a new one from the device id and the two asset Properties files through
 * setAppData and setDeviceMarketName, without saving it. formatDate formats dates with one shared
 * formatter.
 */
package br.com.quadevo.mdm.libs.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.models.MDMUser;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Properties;

import static br.com.quadevo.mdm.libs.android.Constant.*;

public class Util {

    /**
     * One formatter shared by all callers; pattern like 2020-01-31 13:05:09 using the default
     * locale and time zone.
     */
    @SuppressLint("SimpleDateFormat")
    private static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Synchronized because SimpleDateFormat keeps internal state and is not thread-safe; a null
     * date gives an empty string.
     */
    public static synchronized String formatDate(Date date) {

        return (date != null) ? formatter.format(date) : "";
    }

    /**
     * Tries up to MAX_TRIES_REQUEST_MAX_TIMES (3) times and returns the first successful body with
     * its lines joined without separators, or null after the third failure.
     */
    public static String send(String data, String url,  String method) {

        Integer times = 0;
        HttpURLConnection conn = null;

        while (times < MAX_TRIES_REQUEST_MAX_TIMES) {

            if (MDM.debugMode)
                Log.v("HANDS/send", String.format("Sending %s to %s using method %s", data, url, method));

            try {
                URL urlConnection = new URL(url);
                // The connection is wrapped by Firebase Performance so request timing is recorded;
                // behaviour otherwise stays that of HttpURLConnection.
                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlConnection.openConnection());
                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept",       "application/json");

                conn.setRequestMethod(method.toUpperCase(Locale.getDefault()));
                OutputStream os = conn.getOutputStream();

                OutputStreamWriter wr = new OutputStreamWriter(os, "UTF-8");
                wr.write(data);

                wr.flush();
                wr.close();
                os.close();

                // The body is read before the status is checked; for error statuses getInputStream
                // throws, which counts as a failed attempt in the catch below.
                BufferedReader in = new BufferedReader(new InputStreamReader((conn.getInputStream()), "UTF-8"));
                StringBuilder out = new StringBuilder();
                String inputLine;

                while ((inputLine = in.readLine()) != null) {
                    out.append(inputLine);
                }
                in.close();

                // Any status other than 200, such as 201 or 204, is also treated as a failure and
                // retried.
                if (conn.getResponseCode() != 200) {
                    Log.e("HANDS/send", "Error trying to send data: " + conn.getContent());
                    throw new Exception("Error trying to send data");
                }

                if (MDM.debugMode)
                    Log.v("HANDS/send", String.format("Response: %s", out.toString()));

                return out.toString();
            } catch (Exception error) {
                Log.e("HANDS/send", "Error requesting data to remote server: ", error);
                // Every exception, including the one thrown above, costs one attempt; the loop
                // exits once times reaches 3.
                times++;
            } finally {
                // Runs after the return as well, so the connection is released on success too.
                if (conn != null)
                    conn.disconnect();
            }
        }
        return null;
    }

    /**
     * A stored user is returned as is; a new one is filled from the device id and assets but is
     * not persisted here, so the caller must save it.
     */
    @SuppressLint("HardwareIds")
    public static MDMUser setupUser(Context context) throws Exception{
        MDMUser mdmUser = Database.read(context, MDMUser.class);

        if (mdmUser == null) {
            mdmUser = new MDMUser();
            mdmUser.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            // Throws when MDM_APP_BUNDLE is absent, so no user is returned in that case.
            setAppData(mdmUser, context);
            setDeviceMarketName(mdmUser, context);
            return mdmUser;
        }

        return mdmUser;
    }

    private static void setAppData(MDMUser mdmUser, Context context) throws Exception{

        AssetManager assetManager   = context.getResources().getAssets();
        Properties properties       = new Properties();

        try {
            InputStream inputStream = assetManager.open(APP_CONF_FILENAME);
            try {
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }

            // The publisher id is only set when the app bundle is present; it may still be null if
            // MDM_PUBLISHER is missing.
            if (properties.getProperty("MDM_APP_BUNDLE") != null) {
                mdmUser.setAppId(properties.getProperty("MDM_APP_BUNDLE"));
                mdmUser.setPublisherId(properties.getProperty("MDM_PUBLISHER"));
            } else {
                throw new Exception("Application needs a MDM_APP_BUNDLE (APP_ID). See docs for more information about SDK setup.");
            }
        } catch (IOException exception) {
            Log.e("HANDS/ERROR",  String.format("File %s does not exists in assets path. Ignoring.", APP_CONF_FILENAME), exception);
        }
    }

    private static void setDeviceMarketName(MDMUser user, Context context) {

        AssetManager assetManager = context.getResources().getAssets();
        Properties properties = new Properties();
        try {
            InputStream inputStream = assetManager.open(DEVICES_FILENAME);
            try {
                properties.load(inputStream);
            } finally {
                inputStream.close();
            }
            String marketName = properties.getProperty(Build.MODEL);
            // An empty market name is accepted here, unlike MDMBase.getDeviceMarketName, which
            // falls back to Build.MODEL for empty values.
            if (marketName != null) {
                user.setPhoneModel(marketName);
                return;
            }
        } catch (Exception exception) {
            Log.e("HANDS/ERROR", "Error identifying device market name. Not listed.", exception);
        }
        user.setPhoneModel(Build.MODEL);
    }
}
