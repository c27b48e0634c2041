package org.fenberex.dialmyapp.userdata;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.fenberex.dialmyapp.app.OnAirManager;
import org.fenberex.dialmyapp.app.Subsystem;
import org.fenberex.dialmyapp.rest.CommonHttpRequest;
import org.fenberex.dialmyapp.rest.JsonResponseParser;
import org.fenberex.dialmyapp.rest.RESTClient;
import org.fenberex.dialmyapp.util.ITypedCallback;

/**
 * Sends the user data to the back end (POST /phone.user) once a day, when the SIM changed, or
 * when asked with force.
 */
public class UserDataManager extends Subsystem {
    public static final String KEY_LAST_SENT = "UserDataManager_lastSent";
    public static final long PERIOD = TimeUnit.HOURS.toMillis(24);

    public RESTClient restClient;
    public OnAirManager onAirManager;
    public SIM sim;

    public UserDataManager(Context context) {
        super(context, "UserDataManager");
    }

    @Override
    public void onStartup() {
        super.onStartup();
        onAirManager.whenOnAir(new Runnable() {
            @Override
            public void run() {
                trySendUpdate(sim.hasChanged());
            }
        });
    }

    public void trySendUpdate(boolean force) {
        long last = application.getPreferences().getLong(KEY_LAST_SENT, 0);
        if (!force && System.currentTimeMillis() - last < PERIOD) return;
        CommonHttpRequest<JSONObject> request = restClient.createRequestWithoutHandler(CommonHttpRequest.Method.POST, "/phone.user", new JsonResponseParser());
        request.setJSONObject(new UserData(application).toJson(true, true));
        request.setProcessorCallback(new ITypedCallback<JSONObject>() {
            @Override
            public void onSucceed(JSONObject result) {
                if (result != null) {
                    application.getPreferences().putLong(KEY_LAST_SENT, System.currentTimeMillis());
                }
            }
        });
        request.runJSONTask();
    }
}
