/*
 * Shared session logic behind MDM: it loads or builds the persisted MDMUser and asks the backend
 * whether this device and app may run. askBackendPermissionToStartService drives the flow:
 * getUser, then callDoorbell (which may call callUr), then callAct, reporting the AND of both
 * answers to the completion. All state lives in static fields, so every instance shares one user,
 * and each call that changes the user persists it through Database.save. The doorbell and act
 * methods read mdmUser directly, so getUser must have produced a non-null user first.
 */
package br.com.quadevo.mdm.libs.android;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import br.com.quadevo.mdm.libs.android.http.PermissionResponse;
import br.com.quadevo.mdm.libs.android.models.MDMQueue;
import br.com.quadevo.mdm.libs.android.models.MDMUser;

import java.io.InputStream;
import java.util.Date;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import static br.com.quadevo.mdm.libs.android.Constant.*;

/**
 * We put here all sisters classes methods
 *
 */
class MDMBase {

    /**
     * Static, so the loaded user is shared by every MDMBase/MDM instance in the process and
     * survives between calls.
     */
    protected static MDMUser mdmUser                                = null;
    protected static Boolean ignoreNotificationModule               = false;
    protected static Boolean ignoreSegmentationModule               = false;
    protected static Boolean ignoreGeoLocationModule                = false;
    /**
     * Created lazily by getExecutor and reused afterwards.
     */
    protected static ExecutorService executorService                = null;
    protected static MDMQueue queue                                 = null;

    /**
     * Try to get current user from internal memory
     * @param context Application Context
     * @return MDMUser current session
     */
    @SuppressLint("HardwareIds")
    public MDMUser getUser(Context context) {

        // Only the first call in a process (or the first after a failed load) does the work below;
        // later calls return the cached user unchanged.
        if (mdmUser == null) {
            mdmUser = Database.read(context, MDMUser.class);

            // No stored user, either because nothing was saved yet or because the read failed, so
            // a blank one is started.
            if (mdmUser == null) {
                mdmUser = new MDMUser();
            }

            // The app configuration is read on every first load, so its values replace whatever
            // the stored user held.
            Properties properties = new Properties();

            try {
                AssetManager assetManager = context.getAssets();
                try (InputStream inputStream = assetManager.open(APP_CONF_FILENAME)) {
                    properties.load(inputStream);
                }

            } catch (Exception e) {
                Log.e("HANDS/initializeSegment", String.format("MDM::initializeSegmentatedAudience: Configuration file %s does not exists in assets path or is not filled correctly", APP_CONF_FILENAME));
                // Resetting the static user means the next getUser call retries the whole load
                // instead of returning a half-filled user.
                mdmUser = null;
                return null;
            }

            // Device and app fields are refreshed even for a stored user, while fields such as
            // act, ur and comeIn keep their persisted values.
            mdmUser.setPhoneModel(getDeviceMarketName(context));
            mdmUser.setDeviceId(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            mdmUser.setClientId(HANDS_SYSTEM_ID);
            // Audiences are cleared on each first load.
            mdmUser.setAudiences(null);
            mdmUser.setPublisherId(properties.getProperty("MDM_PUBLISHER"));
            mdmUser.setAppId(properties.getProperty("MDM_APP_BUNDLE"));

            // Database.save returns null when writing fails, which leaves mdmUser null so the next
            // call rebuilds it.
            mdmUser = Database.save(context, mdmUser, MDMUser.class);
        }

        return mdmUser;
    }

    /**
     * @param context Application Context
     * @return Boolean - Informa se este device/aplicação está liberado para coleta e envio das informações para o servidor.
     */
    Boolean callAct(Context context) {

        // For example, an act date 23 hours old is within MILLIS_PER_DAY and returns the cached
        // flag, while one 25 hours old falls through to a new request.
        Date date = new Date() ;

        // A null act date means the last answer was a fallback and must not be reused, so the
        // server is asked again.
        if (mdmUser.getAct() != null && mdmUser.getActDate() != null && Math.abs(date.getTime() - mdmUser.getActDate().getTime()) <= MILLIS_PER_DAY ) {
            if (MDM.debugMode)
                Log.v("HANDS/callAct", String.format("CACHED ACT %s", mdmUser.getAct()));
            return mdmUser.getAct();
        }

        String response;
        JSONObject data = new JSONObject();

        try {
            data.put(DEVICE_ID_KEY, mdmUser.getDeviceId());
            data.put(PUBLISHER_ID_KEY, mdmUser.getPublisherId());
            data.put(APP_ID_KEY, mdmUser.getAppId());

            response = Util.send(data.toString(), ACT_API_ENDPOINT, POST_METHOD);

            if (response != null) {
                JSONObject responseJSON = new JSONObject(response);
                // Stays empty when the response has no apid, so in that case only a false act
                // value can yield true below.
                String apidResponse = "";

                if (responseJSON.has(Constant.APP_ID_KEY)) {
                    apidResponse = responseJSON.getString(Constant.APP_ID_KEY);
                }

                // A non-empty euid from the act response replaces the stored one; an empty one is
                // ignored.
                if (responseJSON.has(Constant.USER_ID_KEY)) {
                    if(responseJSON.getString(Constant.USER_ID_KEY) != null && !responseJSON.getString(Constant.USER_ID_KEY).isEmpty()) {
                        mdmUser.setEuid(responseJSON.getString(Constant.USER_ID_KEY));
                    }
                }

                if (responseJSON.has(ACT_KEY)) {
                    // Act becomes true when the server sends act=false, or when it sends act=true
                    // and the returned apid equals this app's id; act=true with a different or
                    // missing apid gives false.
                    if (!responseJSON.getBoolean(ACT_KEY) || apidResponse.equals(mdmUser.getAppId())) {
                        mdmUser.setAct(true);
                    } else {
                        mdmUser.setAct(false);
                    }

                    // Only a response containing act refreshes the date; without it the previous
                    // flag and date are kept.
                    mdmUser.setActDate(new Date());
                }

            } else {
                // An unreachable server counts as allowed, but the null date forces a new request
                // next time.
                mdmUser.setAct(true);
                mdmUser.setActDate(null);
            }
        } catch (Exception e){
            // Any error also defaults to allowed without caching.
            mdmUser.setAct(true);
            mdmUser.setActDate(null);
            Log.e("HANDS/callAct", "Error encoding JSON", e);
        }

        // The result of the save is ignored, so the in-memory flag is returned even if persisting
        // failed.
        Database.save(context, mdmUser, MDMUser.class);
        return mdmUser.getAct();
    }

    /**
     * Registers this device/app with the backend; it succeeds only when the response carries a
     * non-empty euid, and it returns false without saving when there is no user.
     */
    Boolean callUr(Context context) {

        if (mdmUser != null) {
            String response;
            JSONObject data = new JSONObject();

            try {

                data.put(DEVICE_ID_KEY, mdmUser.getDeviceId());
                data.put(DEVICE_KEY, mdmUser.getPhoneModel());
                data.put(PUBLISHER_ID_KEY, mdmUser.getPublisherId());
                data.put(APP_ID_KEY, mdmUser.getAppId());
                data.put(OS_NAME_KEY, OS_NAME);
                data.put(OS_VERSION_KEY, Build.VERSION.RELEASE);

                // Util.send returns null after all its attempts fail, which lands in the else
                // branch below.
                response = Util.send(data.toString(), UR_API_ENDPOINT, POST_METHOD);

                if (response != null) {
                    JSONObject responseJSON = new JSONObject(response);
                    if (responseJSON.has(USER_ID_KEY)) {
                        if(responseJSON.getString(USER_ID_KEY) != null && !responseJSON.getString(USER_ID_KEY).isEmpty()) {
                            mdmUser.setUr(true);
                            // Every failure path clears ur and its date so a later call can try
                            // the registration again.
                            mdmUser.setUrDate(new Date()); // setCurrent date;
                            mdmUser.setEuid(responseJSON.getString(USER_ID_KEY));

                            if (MDM.debugMode)
                                Log.i("HANDS/callUr", "UR called correctly. User/Device/App associated.");

                        } else {
                            Log.e("HANDS/callUr", "Fail calling UR endpoint. This app cannot be associated to this device.");
                            mdmUser.setUr(false);
                            mdmUser.setUrDate(null);
                        }
                    } else {
                        Log.e("HANDS/callUr", "Fail calling UR endpoint. This app cannot be associated to this device.");
                        mdmUser.setUr(false);
                        mdmUser.setUrDate(null);
                    }
                } else {
                    Log.e("HANDS/callUr", "Fail calling UR endpoint. This app cannot be associated to this device.");
                    mdmUser.setUr(false);
                    mdmUser.setUrDate(null);
                }

            } catch (Exception e) {
                mdmUser.setUr(false);
                mdmUser.setUrDate(null);
                Log.e("HANDS/callUr", "JSON enconding error",e);
            }

            Database.save(context, mdmUser, MDMUser.class);
            return mdmUser.getUr();
        } else {
            return false;
        }
    }

    /**
     * Looks up Build.MODEL in the devices asset file; a missing file, a missing entry or an empty
     * value all fall back to Build.MODEL itself.
     */
    private String getDeviceMarketName(Context context) {
        String deviceMarketName;

        AssetManager assetManager = context.getResources().getAssets();
        Properties properties = new Properties();

        try {
            try (InputStream inputStream = assetManager.open(DEVICES_FILENAME)) {
                properties.load(inputStream);
            }
            deviceMarketName = properties.getProperty(Build.MODEL);
            if (deviceMarketName != null && !deviceMarketName.isEmpty()) {
                return deviceMarketName;
            }
        } catch (Exception exception) {
            Log.e("HANDS/ERROR", "Error during device market name identificator", exception);
        }
        return Build.MODEL;
    }

    /*
     * Asks the doorbell endpoint whether this device/app may come in; answers are cached.
     */
    Boolean callDoorbell(Context context) throws Exception {
        // The request body is built first, so a null user is caught here and returns false.
        JSONObject data = new JSONObject();

        try {
            data.put(DEVICE_ID_KEY, mdmUser.getDeviceId());
            data.put(APP_ID_KEY, mdmUser.getAppId());
        } catch (Exception exception) {
            Log.e("HANDS/callDoorbell", "Error trying to create JSON for DOORBELL", exception);
            return false;
        }

        /*
        * Para verificar se mesmo com o Act liberado, a aplicação está liberada para utilização.
        * */
        if (mdmUser.getComeIn() != null && mdmUser.getComeInDate() != null && mdmUser.getComeIn()) {
            // A granted come-in with any date is reused with no time limit, so a granted device is
            // not asked again while the stored answer stays true.
            if (MDM.debugMode)
                Log.v("HANDS/callDoorbell", String.format("CACHED COME_IN %s", mdmUser.getComeIn()));

            return mdmUser.getComeIn();
        }

        // A refusal is reused for at most one day, after which the server is asked again.
        if (mdmUser.getComeIn() != null && mdmUser.getComeInDate() != null && !mdmUser.getComeIn() && Math.abs((new Date()).getTime() - mdmUser.getComeInDate().getTime()) <= MILLIS_PER_DAY) {
            if (MDM.debugMode)
                Log.v("HANDS/callDoorbell", String.format("CACHED COME_IN %s", mdmUser.getComeIn()));

            return mdmUser.getComeIn();
        }

        String response;

        if (MDM.debugMode)
            Log.v("HANDS/callDoorbell", "Calling DOORBELL from remote server");

        // Failed requests are not retried here beyond what Util.send does; a null result falls to
        // the refusal below.
        response = Util.send(data.toString(), DOORBELL_API_ENDPOINT, POST_METHOD);

        if (response != null) {
            try {
                JSONObject responseJSON = new JSONObject(response);
                if (responseJSON.has(DOORBELL_COMEIN_KEY)) {
                    // A response without the comein field leaves the previous answer and date as
                    // they were.
                    mdmUser.setComeIn(responseJSON.getBoolean(DOORBELL_COMEIN_KEY));
                    mdmUser.setComeInDate(new Date());

                    if (mdmUser.getComeIn()) {
                        // A granted entry is kept only if the ur registration also succeeds;
                        // otherwise it is stored as refused with no date, so the next call asks
                        // again.
                        if (!callUr(context)) {
                            mdmUser.setComeIn(false);
                            mdmUser.setComeInDate(null);
                        }
                    }

                    Log.v("HANDS/callDoorbell", String.format("NOT CACHED COME_IN %s", mdmUser.getComeIn()));
                }
            } catch (JSONException exception) {
                Log.e("HANDS/callDoorbell", "Error decoding doorbell response. ", exception);
                mdmUser.setComeIn(false);
                mdmUser.setComeInDate(null);
            }
        } else {
            // Failure to reach the server is stored as refused without a date, so it is not
            // cached.
            mdmUser.setComeIn(false);
            mdmUser.setComeInDate(null);
        }

        // The saved copy replaces the static user; if saving fails the user becomes null and
        // getUser rebuilds it on its next call.
        mdmUser = Database.save(context, mdmUser, MDMUser.class);

        if (mdmUser == null) {
            Log.e("HANDS/callDoorbell", "Unable to save mdmUser during doorbell authorization");
            return false;
        }

        return mdmUser.getComeIn();
    }

    /**
     * Runs the whole check: user load, then doorbell, then act, and passes true to the completion
     * only when both answers are true.
     */
    public void askBackendPermissionToStartService(Context context, PermissionResponse completion) {

        // Goes through the MDM singleton so the static user is loaded before the doorbell and act
        // calls read it.
        MDMUser user = MDM.getInstance().getUser(context);

        if (user == null && completion != null) {
            completion.onFinished(false);
            return;
        }

        Boolean resultDoorbell;
        try {
            // Doorbell runs before act so that any ur registration and euid update happen first;
            // an exception here ends the flow with false and act is never called.
            resultDoorbell = callDoorbell(context);
        } catch (Exception exception) {
            if (completion != null) {
                if (MDM.debugMode)
                    Log.d("HANDS/askPermissionToSt", "Doorbell response false");
                completion.onFinished(false);
            }
            return;
        }

        Boolean resultAct;
        try {
            resultAct =  callAct(context);
        } catch (Exception exception) {
            // An act failure counts as not allowed, even though callAct itself defaults to true on
            // errors it catches.
            resultAct = false;
        }
        if(MDM.debugMode)
            Log.d("HANDS/askPermissionToSt", String.format("ACT response %s", resultAct));

        if (completion != null) {
            // Both results are Boolean; callDoorbell and callAct return the stored flags.
            completion.onFinished(resultDoorbell && resultAct);
        }
    }

    /**
     * Lazily creates a one-thread pool, so tasks submitted through it run one at a time in
     * submission order.
     */
    public ExecutorService getExecutor() {

        if (executorService == null) {
            executorService = Executors.newFixedThreadPool(1);
        }

        return executorService;
    }
}
