/*
 * Exposes debug and maintenance actions to the web view: handle compares the action string with
 * the ACTION_ constants and runs the single matching branch, which usually reports success through
 * the Cordova callback. The branches hand work to managers held in public fields, to the
 * application's preferences, and to a few helpers here that wipe app data, delete synced contacts,
 * ship logs and post a forget-me request. Some actions chain several helpers; clearProfiles, for
 * example, runs forget-me, a data wipe, contact removal and then closes every activity. In test
 * builds with a listener set, the listener receives the built intents and JSON instead of them
 * being started or posted, and closing activities after a data wipe is skipped.
 */
package org.fenberex.dialmyapp.webview;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.AppAwareActivity;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.company.CompanyProfile;
import org.fenberex.dialmyapp.company.CompanyProfileManager;
import org.fenberex.dialmyapp.phone.PhoneManager;
import org.fenberex.dialmyapp.phone.PhoneUtils;
import org.fenberex.dialmyapp.rest.CommonHttpRequest;
import org.fenberex.dialmyapp.rest.JsonResponseParser;
import org.fenberex.dialmyapp.rest.RESTClient;
import org.fenberex.dialmyapp.sync.SyncManager;
import org.fenberex.dialmyapp.userdata.DeviceIdUtil;
import org.fenberex.dialmyapp.userdata.UserDataManager;
import org.fenberex.dialmyapp.util.FileUtils;

public class DebugPlugin extends PlatformPlugin {
    public static final String ACTION_CLEAR_PROFILES = "clearProfiles";
    public static final String ACTION_CLEAR_APPLICATION_DATA = "clearApplicationData";
    public static final String ACTION_START_COLLECTING_LOGS = "startCollectingLogs";
    public static final String ACTION_END_COLLECTING_LOGS = "endCollectingLogs";
    public static final String ACTION_SET_ISO_COUNTRY_DEBUG = "setISOCountryDebug";
    public static final String ACTION_GET_ISO_COUNTRY_DEBUG = "getISOCountryDebug";
    public static final String ACTION_UNINSTALL = "uninstall";
    public static final String ACTION_UPDATE_PROFILES = "updateProfiles";
    public static final String ACTION_FORGET_ME = "forgetMe";
    public static final String ACTION_REMOVE_DIAL_MY_APP_CONTACTS = "removeDialMyAppContacts";
    public static final String ACTION_SEND_PHONE_UPDATE = "sendPhoneUpdate";
    public static final String ACTION_REMOVE_PROFILE = "removeProfile";
    public static final String ACTION_USE_DRAFT_PROFILES = "useDraftProfiles";
    public static final String ACTION_USE_PUBLISHED_PROFILES = "usePublishedProfiles";
    public static final String ACTION_GET_PROFILE_VERSION_TO_USE_PREF = "getProfileVersionToUsePref";
    public static final String ACTION_GET_CURRENT_DIALER_PACKAGE_NAMES = "getCurrentDialerPackageNames";
    public static final String ACTION_GET_SHOW_DIALER_PACKAGE_PREF = "getShowDialerPackagePref";
    public static final String ACTION_SET_SHOW_DIALER_PACKAGE_PREF_SHOW = "setShowDialerPackagePrefShow";
    public static final String ACTION_SET_SHOW_DIALER_PACKAGE_PREF_HIDE = "setShowDialerPackagePrefHide";
    public static final String ACTION_CLOSE_APPLICATION = "closeApplication";
    public static final String ACTION_SET_USER_PHONE_NUMBER = "setUserPhoneNumber";

    /**
     * Collaborators used by the action branches; nothing in this class assigns them, so each must
     * be set before handle runs an action that uses it.
     */
    public SyncManager syncManager;
    public CompanyProfileManager profileManager;
    public PhoneUtils phoneUtils;
    public UserDataManager userDataManager;
    public RESTClient restClient;
    public PhoneManager phoneManager;

    public static final int PERMISSIONS_REQUEST_CODE = 11;

    public static final String PACKAGE_LUCY_ME = "package:lucy.me";
    /**
     * Passed as the maximum log length to BaseApplication.enableFileLogging when
     * startCollectingLogs begins file logging.
     */
    public static final int DEFAULT_MAX_LOG_FILE_LENGTH = 1000000;

    /**
     * Keys and value of the object built for updateProfiles, shaped
     * {"cmd":"update","profiles":[names]}; only the test listener sees that object, while
     * profileManager receives just the names array.
     */
    public static final String UPDATE_PROFILES_CMD = "cmd";
    public static final String UPDATE_PROFILES_CMD_UPDATE = "update";
    public static final String UPDATE_PROFILES_PROFILES = "profiles";

    /**
     * Keys of the forget-me request body, shaped
     * {"action":"forgetMe","data":{"imei":...,"serial":...}}.
     */
    public static final String DATA_FORGET_ME_ACTION = "action";
    public static final String DATA_FORGET_ME_VALUE = "forgetMe";
    public static final String DATA_FORGET_ME_DATA = "data";
    public static final String DATA_FORGET_ME_SERIAL = "serial";
    public static final String DATA_FORGET_ME_IMEI = "imei";

    /**
     * Test hook: in test builds its methods receive the uninstall intent, the forget-me body and
     * the update-profiles object in place of the real side effects.
     */
    public interface DebugPluginTestListener {
        void onUninstallAction(Intent uninstallIntent);
        void onForgetMeData(JSONObject data);
        void onUpdateProfilesData(JSONObject data);
    }

    @Deprecated
    public DebugPluginTestListener debugPluginTestListener;

    @Override
    public ResType handle(String action, final CordovaArgs cordovaData, final CallbackContext callbackContext, boolean isWebViewFatalError) throws JSONException {

        // The data wipe here passes false so activities stay open while the first-launch flag is
        // reset and contacts are removed; closeAll runs last, after every step has finished.
        if(ACTION_CLEAR_PROFILES.equals(action)) {
            forgetMe();
            clearApplicationData(false);
            callbackContext.success();
            profileManager.setFirstLaunch(false);
            removeContacts(callbackContext);
            AppAwareActivity.closeAll(application);
        } else if(ACTION_UPDATE_PROFILES.equals((action))) {
            JSONObject updateObj = new JSONObject();

            updateObj.put(UPDATE_PROFILES_CMD, UPDATE_PROFILES_CMD_UPDATE);

            JSONArray profilesNames = new JSONArray();
            // Collects the name of each company the manager currently knows, so the refresh covers
            // exactly the installed set.
            for (CompanyProfile cp : profileManager.getCompanies()) {
                profilesNames.put(cp.getName());
            }

            updateObj.put(UPDATE_PROFILES_PROFILES, profilesNames);

            if(BaseApplication.IS_TEST && debugPluginTestListener != null) {
                debugPluginTestListener.onUpdateProfilesData(updateObj);
            }

            profileManager.updateProfiles(profilesNames, true, true);
            callbackContext.success();
        } else if(ACTION_REMOVE_PROFILE.equals((action))) {
            final String nameOrUrl = cordovaData.optString(0);

            profileManager.removeCompany(nameOrUrl);
        } else if (ACTION_CLEAR_APPLICATION_DATA.equals(action)) {
            clearApplicationData();
            callbackContext.success();
        } else if(ACTION_START_COLLECTING_LOGS.equals(action)) {
            // Logs are collected into a file until endCollectingLogs, which sends them and turns
            // file logging off.
            BaseApplication.enableFileLogging(application, DEFAULT_MAX_LOG_FILE_LENGTH);
        } else if(ACTION_END_COLLECTING_LOGS.equals(action)) {
            trySendLogsByEmail();
        } else if(ACTION_SET_ISO_COUNTRY_DEBUG.equals(action)) {
            final String isoCountryCode = cordovaData.optString(0);
            phoneUtils.setSimCountryIsoCodeForDebug(isoCountryCode);
            callbackContext.success();
        } else if(ACTION_GET_ISO_COUNTRY_DEBUG.equals(action)) {
            callbackContext.success(phoneUtils.getSimCountryIsoCode());
        } else if(ACTION_UNINSTALL.equals(action)) {
            // The intent is built and started on the UI thread, while the success callback below
            // is sent at once, without waiting for that Runnable.
            cordova.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Uri packageUri = Uri.parse(PACKAGE_LUCY_ME);
                    Intent uninstallIntent =
                            new Intent(Intent.ACTION_DELETE, packageUri);
                    // Needed because startActivity is called on the application context rather
                    // than an Activity, and Android requires a new task in that case.
                    uninstallIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    if(BaseApplication.IS_TEST) {
                        if(debugPluginTestListener != null) {
                            debugPluginTestListener.onUninstallAction(uninstallIntent);
                        }
                    } else {
                        application.startActivity(uninstallIntent);
                    }
                }
            });
            callbackContext.success();
        } else if(ACTION_FORGET_ME.equals(action)) {
            forgetMe();
            callbackContext.success();
        } else if(ACTION_REMOVE_DIAL_MY_APP_CONTACTS.equals(action)) {
            removeContacts(callbackContext);
        } else if(ACTION_SEND_PHONE_UPDATE.equals(action)) {
            userDataManager.trySendUpdate(true);
            callbackContext.success();
        } else if(ACTION_USE_DRAFT_PROFILES.equals(action)){
            // The argument is inverted into the clear flag: with argument true, data and
            // preferences are kept and only USE_DRAFT_PROFILES becomes true; with false or no
            // argument, everything is wiped first.
            clearAndSetUseProfileDraftsPref(true, !cordovaData.optBoolean(0));
            callbackContext.success();
        } else if(ACTION_USE_PUBLISHED_PROFILES.equals(action)) {
            clearAndSetUseProfileDraftsPref(false);
            callbackContext.success();
        } else if(ACTION_GET_PROFILE_VERSION_TO_USE_PREF.equals(action)) {
            // Sends the stored flag as the string "true" or "false"; a missing key counts as
            // false.
            Boolean value = Boolean.valueOf(application.getPreferences().getBoolean("USE_DRAFT_PROFILES", false));
            callbackContext.success(value.toString());
        } else if(ACTION_GET_CURRENT_DIALER_PACKAGE_NAMES.equals(action)) {
            callbackContext.success(phoneUtils.DIALER_APPS.toString());
        } else if(ACTION_GET_SHOW_DIALER_PACKAGE_PREF.equals(action)) {
            callbackContext.success(Boolean.valueOf(application.getPreferences().getBoolean("SHOW_DIALER_PACKAGE", false)).toString());
        } else if(ACTION_SET_SHOW_DIALER_PACKAGE_PREF_SHOW.equals(action)) {
            application.getPreferences().putBoolean("SHOW_DIALER_PACKAGE", true);
            callbackContext.success();
        } else if (ACTION_SET_SHOW_DIALER_PACKAGE_PREF_HIDE.equals(action)) {
            application.getPreferences().putBoolean("SHOW_DIALER_PACKAGE", false);
            callbackContext.success();
        } else if(ACTION_CLOSE_APPLICATION.equals(action)){
            AppAwareActivity.closeAll(application);
        } else if (ACTION_SET_USER_PHONE_NUMBER.equals(action)) {
            // The number is logged and handed to phoneManager unchanged, with no format check
            // here.
            String customPhoneNumber = cordovaData.optString(0);
            BaseApplication.i("customPhoneNumber set=" + customPhoneNumber);
            this.phoneManager.setOwnNumber(customPhoneNumber);
            callbackContext.success();
        }

        return ResType.WRONG;
    }

    private void clearAndSetUseProfileDraftsPref(boolean value) {
        clearAndSetUseProfileDraftsPref(value, true);
    }

    /**
     * Clearing must come before the put, because clear() wipes every preference and would
     * otherwise erase the flag just written; the data wipe keeps activities open.
     */
    private void clearAndSetUseProfileDraftsPref(boolean value, boolean clear) {
        if(clear) {
            clearApplicationData(false);
            application.getPreferences().clear();
        }

        application.getPreferences().putBoolean("USE_DRAFT_PROFILES", value);
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        // Only request code 11 triggers sending; the logs go out whether or not the permissions
        // were granted, and the result is then passed on to the parent class.
        if(requestCode == PERMISSIONS_REQUEST_CODE) {
            // send logs regardless of the result
            trySendLogsByEmail();
        }

        super.onRequestPermissionResult(requestCode, permissions, grantResults);
    }

    /**
     * Catches any Throwable so a failed deletion reaches the web view as an error; if the
     * exception has no message, the class name is sent instead.
     */
    private void removeContacts(CallbackContext callbackContext) {
        try {
            removeDialMyAppContacts();
            callbackContext.success();
        } catch (Throwable e) {
            String msg = e.getMessage();
            callbackContext.error(msg != null ? msg : e.getClass().getName());
        }
    }

    /**
     * Sends the collected logs over HTTP, then turns file logging off, so a new collection has to
     * begin with startCollectingLogs.
     */
    private void trySendLogsByEmail() {
        BaseApplication.sendLogsThroughHttp(application);
        BaseApplication.disableFileLogging(application);
    }

    public void clearApplicationData() {
        clearApplicationData(true);
    }

    /**
     * Application files are always cleared; with the test listener present it returns right after,
     * so activities are never closed in that case.
     */
    public void clearApplicationData(boolean closeActivities) {
        FileUtils.clearApplicationData(application);

        if(BaseApplication.IS_TEST && this.debugPluginTestListener != null) return;

        if(closeActivities) {
            AppAwareActivity.closeAll(application);
        }
    }

    public void removeDialMyAppContacts() {
        syncManager.removeDialMyAppContacts();
    }

    /**
     * Reads the device identifiers, wraps them in the action/data envelope and POSTs it to
     * /phone.debug; in tests the listener gets the envelope instead and nothing is sent.
     */
    public void forgetMe()  {
        String imei = DeviceIdUtil.getIMEIDevice(application);
        String serial = DeviceIdUtil.getOrGenerateSerial(application);

        JSONObject forgetMeObject = new JSONObject();

        JSONObject forgetMeData = new JSONObject();

        try {
            forgetMeData.put(DATA_FORGET_ME_IMEI, imei);
            forgetMeData.put(DATA_FORGET_ME_SERIAL, serial);

            forgetMeObject.put(DATA_FORGET_ME_ACTION, DATA_FORGET_ME_VALUE);
            forgetMeObject.put(DATA_FORGET_ME_DATA, forgetMeData);
        } catch (JSONException ignore) {
        }

        if(BaseApplication.IS_TEST && this.debugPluginTestListener != null) {
            debugPluginTestListener.onForgetMeData(forgetMeObject);
            return;
        }

        // The request is made without a handler, so this method neither waits for the server's
        // reply nor reports it to a caller.
        JsonResponseParser jsonParser = new JsonResponseParser();
        CommonHttpRequest req = restClient.createRequestWithoutHandler(CommonHttpRequest.Method.POST,
                                                                       "/phone.debug",
                                                                       jsonParser);
        req.setBody(forgetMeObject.toString());
        req.setMaxRetries(CommonHttpRequest.MAX_RETRIES);
        req.runTask();
    }

    @Deprecated
    public void setDebugPluginTestListener(DebugPluginTestListener listener) {
        this.debugPluginTestListener = listener;
    }
}
