/*
 * Common helpers: reading a stream into a string, joining lists, email validation, an HTTP JSON
 * sender and an MD5 hex digest. send is a second HTTP sender alongside Util.send with different
 * rules: it checks the status before reading the body, logs non-200 answers instead of throwing,
 * and its loop allows one more attempt. md5 falls back to a random UUID string, so callers always
 * receive a non-null string.
 */
package br.com.quadevo.mdm.libs.android;

import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import static br.com.quadevo.mdm.libs.android.Constant.*;

/**
 * Common functions
 */

public class Utils {

    /**
     * Reads with the platform default charset and drops line breaks, so "a\nb" becomes "ab"; the
     * stream is closed here, so the caller must not reuse it.
     */
    public static String convertInputStreamToString(InputStream inputStream) throws IOException {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

        String file = "", line;

        while ((line = bufferedReader.readLine()) != null) {
            file += line;
        }

        inputStream.close();

        if (MDM.debugMode)
            Log.d("HANDS/convertInputStrea", String.format("Response: %s", file));

        return file;
    }

    /**
     * Joins with TextUtils.join, e.g. ["a","b"] with "," gives "a,b".
     */
    public static String listToString(List<String> stringList, String delimiter) {
        return TextUtils.join(delimiter, stringList);
    }

    /**
     * Empty or null input is rejected before the platform email pattern is applied.
     */
    public static boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }

    /**
     * Returns the body of the first 200 response or null; a non-200 status or an exception just
     * moves on to the next attempt.
     */
    public static String send(String data, String url,  String method) {

        Integer times = 0;
        HttpURLConnection conn = null;

        // The body always runs once and the condition pre-increments, so times runs 0, 1, 2, 3 and
        // up to 4 attempts are made with the limit of 3.
        do {
            try {
                if (MDM.debugMode)
                    Log.i("HANDS/Utils::send", String.format("Sending: %s Method %s To %s", data, method, url));

                URL urlConnection = new URL(url);

                conn = (HttpURLConnection) FirebasePerfUrlConnection.instrument(urlConnection.openConnection());

                conn.setDoOutput(true);
                conn.setDoInput(true);
                conn.setUseCaches(false);
                conn.setRequestProperty("Content-Type", "application/json");
                conn.setRequestProperty("Accept", "application/json");

                conn.setRequestMethod(method.toUpperCase(Locale.getDefault()));

                OutputStream os = conn.getOutputStream();
                OutputStreamWriter wr = new OutputStreamWriter(os, "UTF-8");
                wr.write(data);

                wr.flush();
                wr.close();
                os.close();

                // The status is read before the body, so error statuses are logged here rather
                // than raising from getInputStream.
                if (conn.getResponseCode() != 200) {

                    Log.e("HANDS/Utils::send", "Error trying to sent data to remote server: " + String.format("Response error code: %s.", conn.getResponseCode()));

                } else {
                    BufferedReader in = new BufferedReader(new InputStreamReader((conn.getInputStream()), "UTF-8"));
                    StringBuilder out = new StringBuilder();
                    String inputLine;

                    while ((inputLine = in.readLine()) != null) {
                        out.append(inputLine);
                    }

                    in.close();

                    if (MDM.debugMode)
                        Log.d("HANDS/Utils::send", "Response: " + out.toString());
                    return out.toString();
                }
            } catch (Exception error) {
                Log.e("HANDS/Utils::send", "Error trying to sent data to remote server: ", error);
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        } while (++times <=MAX_TRIES_REQUEST_MAX_TIMES);

        return null;
    }

    /**
     * md5 function
     * @param   s String value to be converted in md5
     * @return  String result of md5, or a random UUID if MD5 is unavailable
     */
    public static String md5(final String s) {

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // Uses the platform default charset, so non-ASCII input hashes according to that
            // charset.
            digest.update(s.getBytes());
            byte messageDigest[] = digest.digest();

            StringBuilder hexString = new StringBuilder();

            for (byte b : messageDigest) {

                // Masking with 0xFF avoids sign extension, e.g. byte -1 gives "ff" instead of
                // "ffffffff".
                String h = Integer.toHexString(0xFF & b);

                // Pads single digits, e.g. 0x0a gives "a", which becomes "0a", so the result is
                // always 32 hex characters.
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // Falls back to a random UUID, so the result is never null but is then neither a hash
            // nor repeatable.
            return UUID.randomUUID().toString();
        }
    }
}
