package org.fenberex.dialmyapp.webview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.media.AudioAttributes;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.api.DMAController;
import org.fenberex.dialmyapp.api.Interceptor;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.encryption.DMATokenEncryptor;
import org.fenberex.dialmyapp.phone.AccountData;
import org.fenberex.dialmyapp.phone.PhoneManager;
import org.fenberex.dialmyapp.phone.PhoneUtils;
import org.fenberex.dialmyapp.services.DMALocation;
import org.fenberex.dialmyapp.userdata.DeviceIdUtil;
import org.fenberex.dialmyapp.util.ITypedCallback;
import org.fenberex.dialmyapp.util.MobileNetworkUtils;
import org.fenberex.dialmyapp.util.NetworkManager;
import org.fenberex.dialmyapp.util.PrefetchManager;
import org.fenberex.dialmyapp.webview.contacts.ContactAccessor;
import org.fenberex.dialmyapp.webview.contacts.ContactAccessorSdk5;

public class PhonePlugin extends SubscribePlugin {
    public final PhonePlugin.MyPhoneStateListener listener = new PhonePlugin.MyPhoneStateListener();
    public PhoneManager phoneManager;
    public TelephonyManager telephonyManager;
    public static volatile Boolean loadingSound = false;
    public final static Object lock = new Object();

    public static final String ACTION_SUBSCRIBE = "subscribe";
    public static final String ACTION_GET_PHONE_INFO = "getPhoneInfo";
    public static final String ACTION_PICK_CONTACT = "pickContact";
    public static final String ACTION_GET_LOCATION = "getLocation";
    public static final String ACTION_UPDATE_INTERCEPTORS = "setCustomInterceptors";
    public static final String ACTION_UPDATE_EMERGENCY_PHONES = "updateEmergencyPhones";
    public static final String ACTION_ANSWER_CALL = "answerCall";
    public static final String ACTION_END_CALL = "endCall";
    public static final String ACTION_CALL_NUMBER = "callNumber";
    public static final String ACTION_SEND_SMS = "sendSms";

    public static final String ACTION_PLAY_SOUND = "playSound";
    public static final String ACTION_STOP_SOUND = "stopSound";

    public static final String ACTION_IS_IN_ROAMING = "isInRoaming";

    public static final String ACTION_GET_PERMISSIONS = "getPermissions";
    public static final String ACTION_HAS_PERMISSION = "hasPermission";
    public static final String ACTION_ASK_NOTIFICATION_PERMISSION = "askNotificationPermission";

    public static final int REQUEST_PERMISSION_SEND_SMS = 127;
    public static final int REQUEST_PERMISSIONS_CODE = 1121;
    public ContactAccessor contactAccessor;
    public static final int CONTACT_PICKER_RESULT = 1000;


    public CallbackContext asyncCallbackContext;
    public PrefetchManager prefetchManager;
    public NetworkManager networkManager;

    public static final int CANNOT_GET_LOCATION = -1;
    public static final int UNKNOWN_ERROR = 0;
    public static final int OPERATION_CANCELLED_ERROR = 6;

    public MediaPlayer mediaPlayer = null;

    private JSONObject preparePhoneInfo() {
        JSONObject ret = new JSONObject();
        TelephonyManager tm = telephonyManager;
        try {
            AccountData accountData = phoneManager.getAccountData();
            JSONObject device = new JSONObject();

            try {
                if (BuildConfig.DO_NOT_TOUCH_IMEI) {
                    device.put("id", DeviceIdUtil.getIMEIDevice(application));
                } else {
                    device.put("id", tm.getDeviceId());
                }
                device.put("subscriberId", tm.getSubscriberId());
                device.put("softwareVersion", tm.getDeviceSoftwareVersion());

            }catch (SecurityException e) {
                BaseApplication.i("getDeviceId not possible to call, as READ_PHONE_STATE is not granted, continue without it");
            }
            device.put("number", phoneManager.getOwnNumber());

            if (application.getConfiguration().shouldDiscoverTelcelPhoneNumberOverWebPage()){
                device.put("telcelToken", DMATokenEncryptor.getToken(application));
            }

            Set<String> guessedMsisdns = accountData.getGuessedNumbers();
            device.put("guessNumber", guessedMsisdns.isEmpty() ? null : guessedMsisdns.iterator().next());

            ret.put("device", device);

            JSONObject nwt = new JSONObject();
            nwt.put("countryISO", tm.getNetworkCountryIso());
            nwt.put("operator", tm.getNetworkOperator());
            nwt.put("operatorName", tm.getNetworkOperatorName());
            nwt.put("type", tm.getNetworkType());
            nwt.put("cellId", MobileNetworkUtils.getCellId(application));
            ret.put("network", nwt);

            JSONObject sim = new JSONObject();
            sim.put("countryISO", tm.getSimCountryIso());
            sim.put("operator", tm.getSimOperator());
            sim.put("operatorName", tm.getSimOperatorName());
            try {
                sim.put("serialNumber", tm.getSimSerialNumber());
            }catch (SecurityException e){
                Log.i("DMA", "getSimSerialNumber not possible to call, as READ_PHONE_STATE is not granted, continue without it");
            }

            ret.put("sim", sim);

            ret.put("me", accountData.toJson(true));
        } catch (JSONException ignored) {
        }
        return ret;
    }

    public static boolean isWiredOrBluetoothDeviceOn(final AudioManager audioManager) {
        boolean isWiredHeadsetOn = false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //Since API23, we can inspect audiodevices
            final AudioDeviceInfo[] audioDevices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            BaseApplication.i("got AudioDeviceInfo[]");
            for (int i = 0; i < audioDevices.length; i++) {
                if (audioDevices[i].getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES
                        || audioDevices[i].getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET
                        || audioDevices[i].getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP
                        || audioDevices[i].getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
                        || audioDevices[i].getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO) {
                    BaseApplication.i("find wiredHeadset!!!");
                    isWiredHeadsetOn = true;
                } else{
                    BaseApplication.i("find device type: " + audioDevices[i].getType() + ", id: " + audioDevices[i].getProductName());
                }
            }
        }else{
            BaseApplication.i("BuildVersion<M");
            isWiredHeadsetOn = audioManager.isWiredHeadsetOn();
        }
        return isWiredHeadsetOn;
    }

    @Override
    public ResType handle(String action, final CordovaArgs args, CallbackContext callbackContext, boolean isPageRedayForNativeUI) throws JSONException {
        asyncCallbackContext = callbackContext;
        if (ACTION_SUBSCRIBE.equals(action)) {
            subscribeCallback = callbackContext;
            JSONObject toReturn = new JSONObject();
            try {
                JSONObject state = new JSONObject(listener.lastState);
                toReturn.put("state", state);
                toReturn.put("info", preparePhoneInfo());
            } catch (JSONException ignored) {
            }
            sendAsyncResult(toReturn);
            return ResType.ASYNC;
        }
        if (ACTION_GET_PHONE_INFO.equals(action)) {
            callbackContext.success(preparePhoneInfo());
            return ResType.SYNC;
        }

        if (ACTION_SEND_SMS.equals(action)) {
            smsArgs = args;
            if (cordova.hasPermission(Manifest.permission.SEND_SMS)){
                sendSms(smsArgs);
            }else{
                cordova.requestPermissions(this, REQUEST_PERMISSION_SEND_SMS, new String[]{Manifest.permission.SEND_SMS});
            }
            return ResType.SYNC;
        }

        if (action.equals(ACTION_PICK_CONTACT)) {
            if (cordova.hasPermission(Manifest.permission.READ_CONTACTS)) {
                if (contactAccessor == null) {
                    contactAccessor = new ContactAccessorSdk5(cordova.getActivity());
                }
                pickContactAsync();
            } else {
                cordova.requestPermissions(this, REQUEST_PERMISSIONS_CODE, new String[]{Manifest.permission.READ_CONTACTS});
            }
            return ResType.ASYNC;
        }

        if (action.equals(ACTION_GET_LOCATION)) {
            if (!EventBus.getDefault().isRegistered(this))
                EventBus.getDefault().register(this);
            Intent intent = new Intent();
            intent.setClassName(application, "org.fenberex.dialmyapp.services.LocationService");
            intent.putExtra("COORD_ONLY", true);
            if (BuildConfig.SEND_MESSAGES_ON_SILENT_MODE) {
                if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.O) application.startForegroundService(intent);
                else application.startService(intent);
            }
            return ResType.ASYNC;
        }

        if (action.equals(ACTION_UPDATE_INTERCEPTORS)) {
            final Map<String, Interceptor> interceptorMap = new HashMap<>();
            final JSONArray jsonArray = args.optJSONArray(0);
            if (jsonArray != null && jsonArray.length() > 0){
                JSONObject jsonObject;
                for (int i=0; i<jsonArray.length(); i++){
                    jsonObject =jsonArray.getJSONObject(i);
                    interceptorMap.put(jsonObject.optString("phoneNumber", ""), Interceptor.fromString(jsonObject.optString("intent", "")));
                }
                DMAController.setCustomInterceptionNumbers(cordova.getActivity(), interceptorMap);
            }
            return ResType.SYNC;
        }

        if (action.equals(ACTION_UPDATE_EMERGENCY_PHONES)) {
            Intent toCall = new Intent();
            toCall.setClassName(application, "org.fenberex.dialmyapp.services.LocationService");
            final Interceptor interceptor = new Interceptor(toCall, args.optString(1));
            JSONArray jsonArray = args.optJSONArray(0);
            final Map<String, Interceptor> interceptorMap = new HashMap<>();
            if (jsonArray != null && jsonArray.length() > 0){
                for (int i=0; i<jsonArray.length(); i++){
                    interceptorMap.put(jsonArray.getString(i), interceptor);
                }
            }
            DMAController.setCustomInterceptionNumbers(cordova.getActivity(), interceptorMap);
            return ResType.SYNC;
        }

        if (ACTION_END_CALL.equals(action)) {
            phoneManager.endCall();
            return ResType.SYNC;
        }
        if (ACTION_ANSWER_CALL.equals(action)) {
            phoneManager.answerCall();
            return ResType.SYNC;
        }
        if (ACTION_CALL_NUMBER.equals(action)) {
            if (!isPageRedayForNativeUI) return ResType.UI_SYNC;
            callNumber(args);
        } else if (ACTION_IS_IN_ROAMING.equals(action)) {
            callbackContext.success(String.valueOf(networkManager.ifInRoaming()));
            return ResType.SYNC;
        } else if (ACTION_HAS_PERMISSION.equals(action)) {
            String permission = args.optString(0);
            callbackContext.success(String.valueOf(cordova.hasPermission(permission)));
            return ResType.SYNC;
        } else if (ACTION_GET_PERMISSIONS.equals(action)) {
            String[] permissions = toStringArray(args.optJSONArray(0));
            cordova.requestPermissions(this, REQUEST_PERMISSIONS_CODE, permissions);
            return ResType.ASYNC;
        }else if (ACTION_PLAY_SOUND.equals(action)) {
            synchronized (lock) {
                BaseApplication.i("playSound called, action=" + action);
                if (mediaPlayer != null && args.optBoolean(2) != true){
                    if (mediaPlayer.isPlaying() || loadingSound) {
                        BaseApplication.i("playSound called reject, as either mediaPlayer isPlaying or loadingSound, action=" + action);
                    return ResType.SYNC;
                    }
                }

                final String url = args.optString(0);
                boolean usePhone = args.optBoolean(1);
                loadingSound = true;
                mediaPlayer = new MediaPlayer();

                prefetchManager.getData(url, new ITypedCallback<InputStream>() {
                    @Override
                    public void onError(int code, String description) {
                        loadingSound = false;
                    }
                    @Override
                    public void onSucceed(final InputStream result) {
                        if (result == null) return;
                        try {
                            mediaPlayer.setDataSource(((FileInputStream)result).getFD());
                            if (usePhone) {
                                final AudioManager audioManager = (AudioManager) application.getSystemService(Context.AUDIO_SERVICE);
                                final boolean isSpeakerPhoneOn = audioManager.isSpeakerphoneOn();
                                final int mode = audioManager.getMode();
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    mediaPlayer.setAudioAttributes(new AudioAttributes.Builder().setLegacyStreamType(AudioManager.STREAM_VOICE_CALL).build());
                                } else {
                                    mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                                }
                                audioManager.setMode(AudioManager.MODE_IN_CALL);
                                audioManager.setSpeakerphoneOn(false);

                                final SensorManager mSensorManager = (SensorManager) application.getSystemService(Context.SENSOR_SERVICE);
                                final Sensor mSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

                                SensorEventListener sensorEventListener = new SensorEventListener() {
                                    @Override
                                    public void onSensorChanged(SensorEvent event) {
                                        if (event.values[0] < mSensor.getMaximumRange()) {
                                            audioManager.setSpeakerphoneOn(false); // To route audio to the handset
                                        } else {
                                            if (!isWiredOrBluetoothDeviceOn (audioManager)){
                                                audioManager.setSpeakerphoneOn(true); // To route audio to the speakerphone when proximity sensor is away from the head
                                            }
                                        }
                                    }
                                    @Override
                                    public void onAccuracyChanged(Sensor duration, int accuracy) {}
                                };
                                if (mSensorManager != null) {
                                    mSensorManager.registerListener(sensorEventListener, mSensor, SensorManager.SENSOR_DELAY_FASTEST);
                                }
                                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer player) {
                                        if (mSensorManager != null) {
                                            mSensorManager.unregisterListener(sensorEventListener);
                                        }
                                        audioManager.setMode(mode);
                                        audioManager.setSpeakerphoneOn(isSpeakerPhoneOn);
                                        if (result != null){
                                            try {
                                                result.close();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                });
                            }else {
                                mediaPlayer.setVolume(1f, 1f);
                            }
                            mediaPlayer.prepare();
                            mediaPlayer.setLooping(false);
                            mediaPlayer.start();
                            loadingSound = false;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            return ResType.SYNC;

        }else if (ACTION_STOP_SOUND.equalsIgnoreCase(action)){
            if (mediaPlayer != null) {
                mediaPlayer.stop();
            }
        }else if (ACTION_ASK_NOTIFICATION_PERMISSION.equals(action)){
            boolean isForce = args.optBoolean(0);
            String title = args.optString(1);
            String alert = args.optString(2);
            String approveButton = args.optString(3);
            PhoneUtils.checkIfNotificationPermissionNotGrantedAndShowDialog(phoneManager, this.cordova.getActivity(), isForce, title, alert, approveButton);
            return ResType.SYNC;
        }
        return ResType.WRONG;
    }

    public void callNumber(final CordovaArgs args) {
        final String phoneNumber = args.optString(0);
        final boolean isUseSpeaker = args.optBoolean(1);
        final boolean isHide = args.optBoolean(2);
        phoneManager.callNumber(phoneNumber, isUseSpeaker, isHide);
    }

    public class MyPhoneStateListener extends PhoneStateListener {
        public final Map<String, Object> myState = new HashMap<>();
        public final Map<String, Object> lastState = new HashMap<>();

        private MyPhoneStateListener() {}

        private synchronized void postIfNeeded() {
            if (!myState.equals(lastState)) {
                lastState.clear();
                lastState.putAll(myState);
                if (subscribeCallback != null)
                    sendAsyncResult(new JSONObject(lastState));
            }
        }

        public synchronized void init(TelephonyManager tm) {
            myState.put("callState", tm.getCallState());
            myState.put("dataConnectionState", tm.getDataState());
            myState.put("networkType", tm.getNetworkType());
            myState.put("dataActivity", tm.getDataActivity());
        }

        @Override
        public synchronized void onCallStateChanged(int state, String incomingNumber) {
            myState.put("callState", state);
            myState.put("incomingNumber", incomingNumber);
            postIfNeeded();
        }

        @Override
        public synchronized void onDataActivity(int direction) {
            myState.put("dataActivity", direction);
            postIfNeeded();
        }

        @Override
        public synchronized void onDataConnectionStateChanged(int state) {
            myState.put("dataConnectionState", state);
            postIfNeeded();
        }

        @Override
        public synchronized void onDataConnectionStateChanged(int state, int networkType) {
            myState.put("dataConnectionState", state);
            myState.put("networkType", networkType);
            postIfNeeded();
        }
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        telephonyManager.listen(listener, PhoneStateListener.LISTEN_CALL_STATE
                | PhoneStateListener.LISTEN_DATA_ACTIVITY
                | PhoneStateListener.LISTEN_SERVICE_STATE
                | PhoneStateListener.LISTEN_DATA_CONNECTION_STATE
        );
        listener.init(telephonyManager);
    }

    private void pickContactAsync() {

        Runnable runnable = new Runnable() {
          @Override
          public void run() {
            Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            PhonePlugin.this.cordova.startActivityForResult( (CordovaPlugin) PhonePlugin.this, contactPickerIntent, CONTACT_PICKER_RESULT);
          }
        };
        this.cordova.getThreadPool().execute(runnable);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (requestCode == CONTACT_PICKER_RESULT){
		    if (resultCode == Activity.RESULT_OK) {
		    	Uri contactData = intent.getData();
                String contactIdRaw = contactData.getLastPathSegment();

                // Get the raw contact id
                String id = "";
                String[] idProjection = new String[] {
                    ContactsContract.RawContacts._ID
                };
                Cursor idCursor = this.cordova.getActivity().getContentResolver().query(ContactsContract.RawContacts.CONTENT_URI, idProjection, ContactsContract.RawContacts.CONTACT_ID + " = ?", new String[] { contactIdRaw }, null);
                int idIndex = -1;
                if (idCursor.moveToFirst()) {
                    idIndex = idCursor.getColumnIndex(ContactsContract.RawContacts._ID);
                    id = idCursor.getString(idIndex);
                } else {
                    this.asyncCallbackContext.error("Error occured while retrieving contact raw id");
                    return;
                }
                idCursor.close();
                try{
                	JSONObject c = contactAccessor.getContactById(id);
                	this.asyncCallbackContext.success(c);
                	return;
                }catch (JSONException e) {
                    LOG.e("DMA", "JSON fail.", e);
                }
		    }
            else if (resultCode == Activity.RESULT_CANCELED) {
                asyncCallbackContext.error(OPERATION_CANCELLED_ERROR);
                return;
            }

            PluginResult result = new PluginResult(PluginResult.Status.ERROR, UNKNOWN_ERROR);
			this.asyncCallbackContext.sendPluginResult(result);
		}
    }

    @Override
    public void onDestroy() {
        telephonyManager.listen(this.listener, PhoneStateListener.LISTEN_NONE);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        if (requestCode == REQUEST_PERMISSION_SEND_SMS) {
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_DENIED) {
                    return;
                }
            }
            sendSms(smsArgs);
        }
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
            for (int r : grantResults) {
                if (r == PackageManager.PERMISSION_DENIED) {
                    asyncCallbackContext.error("NOK");
                    return;
                }
            }
            asyncCallbackContext.success("OK");
        }
    }

    public CordovaArgs smsArgs = null;
    private void sendSms(CordovaArgs args) {
        String phone = args.optString(0);
        String msg = args.optString(1);
        phoneManager.sendSms(phone, msg);
    }

    @Override
    public void onRestoreStateForActivityResult(Bundle state, CallbackContext callbackContext) {
        this.asyncCallbackContext = callbackContext;
        contactAccessor = new ContactAccessorSdk5(cordova.getActivity());
    }

    //--------------------------------------------------------------------------
    // LOCAL METHODS
    //--------------------------------------------------------------------------

    public static String[] toStringArray(JSONArray d) {
        if (d == null) return null;
        String[] l = new String[d.length()];
        for (int i = 0; i < l.length; i++) {
            l[i] = d.optString(i);
        }
        return l;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void processLocation(DMALocation dmaLocation){
        JSONObject jo = new JSONObject();
        Location location = dmaLocation.getLocation();
        if (location != null) {
            try {
                jo.put("lat", location.getLatitude());
                jo.put("lon", location.getLongitude());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            asyncCallbackContext.success(jo);
        }else{
            asyncCallbackContext.error(CANNOT_GET_LOCATION);
        }
    }

    @Deprecated
    public PhoneManager getPhoneManager(){
        return phoneManager;
    }
}
