/*
 * Sends notification tracking events and device registrations for the call stored by NgtSession.
 * Both methods read the stored call on the calling thread and return at once if there is none or
 * it lacks a user key. Otherwise an AsyncTask builds a McareNgtRequestBuilder from the call's
 * fields and sends the request in the background, and the result string is logged on the main
 * thread.
 */
package app.ngt.notify;

import timber.log.Timber;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import br.com.bellalio.ngt.builder.McareNgtRequestBuilder;
import br.com.bellalio.ngt.core.model.NgtCall;

public class NgtNotifier {

    public Context context;

    public NgtNotifier(Context context) {
        this.context = context;
    }

    /**
     * trackingId and action are passed unchanged to sendCallback, with "DEVICE" as the fixed third
     * argument.
     */
    @SuppressLint("StaticFieldLeak")
    public void trackNotification(final String trackingId, final McareNgtRequestBuilder.McareNgtNotificationAction action) {

        // Read before the task starts, so the background work uses this object even if a new call
        // is stored in the meantime.
        final NgtCall call = NgtSession.getCurrentCall();
        if(call == null || TextUtils.isEmpty(call.getUserKey())) return;

        // execute AsyncTask
        new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... voids) {
                try {

                    // set request params
                    McareNgtRequestBuilder.Builder builder = McareNgtRequestBuilder.builder(context);
                    builder.setMsisdn(call.getApplicationId());
                    builder.setBaseUrl(call.getBaseUrl());
                    builder.setCallbackUrl(call.getCallBackUrl());
                    builder.setClientId(call.getUserKey());
                    builder.setAppVersion(call.getToken());

                    // build request object
                    McareNgtRequestBuilder mcareNgtRequestBuilder = builder.build();

                    // track notification event
                    mcareNgtRequestBuilder.sendCallback(trackingId, action, "DEVICE");

                    // The returned text reaches onPostExecute for logging; any exception from
                    // building or sending is caught and turned into "Error :" plus its message.
                    return "TrakingID = "+trackingId;

                }catch (Exception ex){
                    return "Error :"+ex.getMessage();
                }
            }

            // asyncTask: result is sent using onPostExecute
            @Override
            public void onPostExecute(String result)
            {
                Timber.d(result);
            }

        }.execute(null, null, null);
    }


    @SuppressLint("StaticFieldLeak")
    public void registerDevice() {

        final NgtCall call = NgtSession.getCurrentCall();
        if(call == null || TextUtils.isEmpty(call.getUserKey())) return;

        // execute AsyncTask
        new AsyncTask<Void, Void, String>() {
            @Override
            public String doInBackground(Void... voids) {
                try {

                    // set request params
                    McareNgtRequestBuilder.Builder builder = McareNgtRequestBuilder.builder(context);
                    builder.setMsisdn(call.getApplicationId());
                    builder.setBaseUrl(call.getBaseUrl());
                    // Registration also sets the register URL, device serial and OS, which
                    // tracking does not send.
                    builder.setRegisterUrl(call.getRegisterUrl());
                    builder.setClientId(call.getUserKey());
                    builder.setAppVersion(call.getToken());
                    builder.setDeviceId(call.getSerial());
                    builder.setPlatform(call.getDeviceOS());

                    // build request object
                    McareNgtRequestBuilder mcareNgtRequestBuilder = builder.build();

                    // register device
                    mcareNgtRequestBuilder.callRegister();

                    return "";

                }catch (Exception ex){
                    // Failures are only logged here; onPostExecute then logs an empty string
                    // either way.
                    Timber.e(ex);
                }
                return "";
            }

            // asyncTask: result is sent using onPostExecute
            @Override
            public void onPostExecute(String result)
            {
                Timber.d(result);
            }

        }.execute(null, null, null);
    }

}
