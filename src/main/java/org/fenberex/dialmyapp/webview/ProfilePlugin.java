/*
 * Answers a web view's JavaScript calls about company profiles, their messages and stored
 * preferences. handle matches the action name and passes the work to the profile, message and
 * user-data managers, then replies through the call's callback. A subscribe call stores its
 * callback as the subscription channel and, on a background thread, sends a first snapshot with
 * the user, the requested profile and an entry for each company. After initialize registers the
 * two inner listeners, message and profile changes are pushed as events over that same kept
 * callback until onDestroy unregisters them. Many actions do their work only when isPooled is
 * true; otherwise they just return ASYNC_POOL.
 */
package org.fenberex.dialmyapp.webview;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.InjectingRef;
import org.fenberex.dialmyapp.company.CompanyPhone;
import org.fenberex.dialmyapp.company.CompanyProfile;
import org.fenberex.dialmyapp.company.CompanyProfileManager;
import org.fenberex.dialmyapp.messages.MessageManager;
import org.fenberex.dialmyapp.phone.AbstractCallReceiver;
import org.fenberex.dialmyapp.phone.PhoneNumberDetectionManager;
import org.fenberex.dialmyapp.userdata.UserData;
import org.fenberex.dialmyapp.userdata.UserDataManager;
import org.fenberex.dialmyapp.util.ITypedCallback;
import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;

/**
 * Deprecation warnings are silenced for the Configuration.locale field and the updateConfiguration
 * call in setLocale, and for the deprecated test hook below.
 */
@SuppressWarnings({"deprecation"})
public class ProfilePlugin extends SubscribePlugin {
    // Action names are compared with handle's action argument using equals, so case matters; the
    // ACTION_PARAM_ values are keys and event values in the JSON sent back.
    public static final String
            ACTION_READ_ALL = "readAll",
            ACTION_POST_CHAT = "postChat",
            ACTION_GET_BY_PHONE = "getByPhone",
            ACTION_GET_BY_NAME = "getByName",
            ACTION_REMOVE_MESSAGE = "removeMessage",
            ACTION_CHECK_IF_OVERLAY_PERMISSION_GRANTED = "checkIfOverlayPermissionGranted",
            ACTION_CLEAR_OUTGOING_CALL_COUNTERS = "clearOutgoingCallCounters",
            ACTION_START_SMS_RETRIEVER = "startSmsRetriever",
            ACTION_REMOVE_ALL_MESSAGES = "removeAllMessages",
            ACTION_READ_UNREAD_MESSAGE = "readUnreadMessage",
            ACTION_ASK_OVERLAY_PERMISSION = "askOverlayPermission",
            ACTION_GET_MI_TELCEL_ID = "getMiTelcelId",
            ACTION_SET_PREFS = "setPrefs",
            ACTION_GET_PREFS = "getPrefs",
            ACTION_GET_PREFS_IN_FILE = "getPrefsInFile",
            ACTION_SET_PREFS_IN_FILE = "setPrefsInFile",
            ACTION_PARAM_EVENT = "event",
            ACTION_PARAM_USER = "user",
            ACTION_PARAM_PROFILES = "profiles",
            ACTION_PARAM_PROFILE = "profile",
            ACTION_PARAM_LOADED = "loaded",
            ACTION_PARAM_LOGO = "logo",
            ACTION_PARAM_SEARCH_TITLE = "search-title",
            ACTION_PARAM_PREFS = "prefs",
            ACTION_PARAM_VALUE_ON_SUBSCRIBED = "onsubscribed",
            ACTION_SUBSCRIBE = "subscribe";

    // Registered with messageManager in initialize and removed in onDestroy.
    public MyMessageListener messageListener = new MyMessageListener();
    public CompanyProfileManager.Listener profileListener = new MyProfileListener();
    // Profile name given as the first argument of the last subscribe call; when it is non-empty,
    // prepareNotify adds that profile's full data under "loaded". It is written on the subscribe
    // worker thread.
    public String toGet = null;
    // This manager handles user-preference storage and listener registration, while profileManager
    // handles profile and phone lookups; both, like the other managers, are used without null
    // checks, so they must be set before initialize or handle runs.
    public CompanyProfileManager companyProfileManager;
    public CompanyProfileManager profileManager;
    public MessageManager messageManager;
    public UserDataManager userDataManager;
    // Replaced on every handle call, whatever the action, so onActivityResult answers whichever
    // call came last.
    public CallbackContext asyncCallbackContext;

    public ProfilePlugin() {
    }

    @Deprecated
    public void addMessageListenerTest(final MessageManager.Listener listener) {
        messageManager.addListener(listener);
    }

    // Copies top-level keys only: putting keys into the copy does not touch the source, but nested
    // objects and arrays stay shared. Null input gives an empty object.
    private JSONObject copyJson(final JSONObject companyJson) throws JSONException {
        final JSONObject o = new JSONObject();
        if (companyJson != null) {
            final Iterator<String> ks = companyJson.keys();
            while (ks.hasNext()) {
                final String k = ks.next();
                o.put(k, companyJson.opt(k));
            }
        }
        return o;
    }

    // Encodes the UTF-8 bytes as URL-safe Base64 without padding or line breaks, e.g. "ab" becomes
    // "YWI". If UTF-8 is reported as unsupported, the text is returned unchanged.
    private String getEncoded(String text) {
        String encoded;
        try {
            encoded = Base64.encodeToString(text.getBytes("UTF-8"), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE);
        } catch (UnsupportedEncodingException e) {
            encoded = text;
        }
        return encoded;
    }

    private String getPreference(String fileName, String key, String prefType) {
        // When the build flag is set, every read goes to one fixed preferences file and fileName
        // is ignored.
        PreferencesHolder preferences = new PreferencesHolder(application.getSharedPreferences(BuildConfig.FORBID_USE_THE_DEFAULT_FILE_FOR_SHARED_PREFERENCES ? "DialMyAppLibrary_preferences" : fileName, Context.MODE_PRIVATE));
        // -1 stands for an unknown type name. Matching is case-sensitive, so "string" or "" also
        // ends at the final getString.
        byte type = -1;

        switch (prefType) {
            case "String":
                type = 0;
                break;
            case "Boolean":
                type = 1;
                break;
            case "Int":
                type = 2;
                break;
            case "Float":
                type = 3;
                break;
            case "Long":
                type = 4;
                break;
            default:
                break;
        }

        // Absent keys give the defaults false, 0, 0.0 or 0 as text; e.g. a missing "Int" key
        // returns "0" and a missing "Float" key returns "0.0".
        switch (type) {
            case 0:
                return preferences.getString(key);
            case 1:
                return Boolean.toString(preferences.getBoolean(key, false));
            case 2:
                return Integer.toString(preferences.getInt(key, 0));
            case 3:
                return Float.toString(preferences.getFloat(key, 0f));
            case 4:
                return Long.toString(preferences.getLong(key, 0));
        }
        return preferences.getString(key);
    }

    // Static entry for code that has no plugin instance: it fetches the manager from the
    // application's injector and parses the company's stored JSON. If nothing is stored it gets
    // "{}", and unparseable text also ends as an empty object.
    public static JSONObject getProfilePreferences(Context ctx, String companyName) {
        CompanyProfileManager profileManager = InjectingRef.getManager(ctx.getApplicationContext()).get(CompanyProfileManager.class);
        JSONObject prefs = new JSONObject();
        try {
            prefs = new JSONObject(profileManager.getUserPrefs().getString(companyName, "{}"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return prefs;
    }

    // Raw stored JSON text for the company, or "{}" when nothing is stored under that name.
    private String getProfilePrefs(String companyName) {
        return companyProfileManager.getUserPrefs().getString(companyName, "{}");
    }

    @Override
    public PlatformPlugin.ResType handle(String action, final CordovaArgs args, final CallbackContext callbackContext, final boolean isPooled) throws JSONException {
        asyncCallbackContext = callbackContext;
        if (ACTION_SUBSCRIBE.equals(action)) {
            // This callback carries every later event, because sendAsyncResult keeps it open.
            subscribeCallback = callbackContext;

            // The snapshot is built off the calling thread. A JSONException leaves a partial
            // result, which is still sent.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final JSONObject result = new JSONObject();
                    try {
                        toGet = args.optString(0);
                        result.put(ACTION_PARAM_EVENT, ACTION_PARAM_VALUE_ON_SUBSCRIBED);
                        result.put(ACTION_PARAM_USER, new UserData(cordova.getActivity()).toJson(true, true));
                        prepareNotify(result);
                    } catch (JSONException e) {
                        // ignored
                    }
                    sendAsyncResult(result);
                }
            }).start();
            // The reply arrives later through sendAsyncResult, not through a return value.
            return PlatformPlugin.ResType.ASYNC;
        } else if (ACTION_GET_BY_NAME.equals(action)) {
            // An unknown name gets an empty object as a success reply, not an error.
            final String companyName = args.optString(0);
            final CompanyProfile profile = profileManager.getProfile(companyName);
            if (profile != null) {
                final JSONObject companyJson = copyJson(profile.getJSON());
                final JSONObject messages = messageManager.getMessages(companyJson, profile.getName());
                callbackContext.success(messages);
            } else {
                callbackContext.success(new JSONObject());
            }
        } else if (ACTION_GET_BY_PHONE.equals(action)) {
            final String phone = args.optString(0);
            // Looks the company up by phone number; an unmatched number gets an empty object, the
            // same as getByName.
            final CompanyPhone companyPhone = profileManager.getPhone(phone);
            if (companyPhone != null) {
                final CompanyProfile profile = companyPhone.companyProfile;
                final JSONObject companyJson = copyJson(profile.getJSON());
                final JSONObject messages = messageManager.getMessages(companyJson, profile.getName());
                callbackContext.success(messages);
            } else {
                callbackContext.success(new JSONObject());
            }
        } else if (ACTION_REMOVE_MESSAGE.equals(action)) {
            // Outside the pool, only ASYNC_POOL is returned and nothing is changed or answered.
            if (!isPooled)
                return PlatformPlugin.ResType.ASYNC_POOL;

            final String name = args.optString(0);
            // optInt gives 0 when the id argument is missing or not a number.
            final int id = args.optInt(1);
            messageManager.doRemove(name, id);
            callbackContext.success();
        } else if (ACTION_REMOVE_ALL_MESSAGES.equals(action)) {
            if (!isPooled)
                return PlatformPlugin.ResType.ASYNC_POOL;

            final String name = args.optString(0);
            messageManager.doRemoveAllMessages(name);
            callbackContext.success();
        } else if (ACTION_READ_UNREAD_MESSAGE.equals(action)) {
            if (!isPooled)
                return PlatformPlugin.ResType.ASYNC_POOL;

            final String name = args.optString(0);
            final int id = args.optInt(1);
            // optBoolean gives false when the flag is missing.
            final boolean read = args.optBoolean(2);
            messageManager.doReadUnread(name, id, read);
            callbackContext.success();
        } else if (ACTION_POST_CHAT.equals(action)) {
            if (!isPooled)
                return PlatformPlugin.ResType.ASYNC_POOL;

            final String profile = args.optString(0);
            final String from = args.optString(1);
            final String text = args.optString(2);
            messageManager.postChat(profile, from, text);
            callbackContext.success();
        } else if (ACTION_READ_ALL.equals(action)) {
            if (!isPooled)
                return PlatformPlugin.ResType.ASYNC_POOL;

            final String profile = args.optString(0);
            messageManager.readAll(profile);
            callbackContext.success();
        } else if (ACTION_GET_PREFS.equals(action)) {
            if (!isPooled)
                return PlatformPlugin.ResType.ASYNC_POOL;

            // new JSONObject throws JSONException if the stored text is not valid JSON, and handle
            // passes it on to its caller.
            callbackContext.success(new JSONObject(getProfilePrefs(args.optString(0))));
        } else if (ACTION_SET_PREFS.equals(action)) {
            if (!isPooled)
                return PlatformPlugin.ResType.ASYNC_POOL;

            final String company = args.optString(0);
            // Matched case-insensitively but always stored under the exact key "DMA Start".
            // Received keys are merged into the stored object, not replacing it: stored
            // {"lang":"en","x":1} plus received {"lang":"es"} becomes {"lang":"es","x":1}.
            if ("DMA Start".equalsIgnoreCase(company)) {
                final JSONObject received = args.optJSONObject(1);
                final JSONObject start = new JSONObject(getProfilePrefs("DMA Start"));
                if (received != null) {
                    Iterator<String> i = received.keys();
                    while (i.hasNext()) {
                        final String key = i.next();
                        start.putOpt(key, received.get(key));
                    }
                }
                final String newValue = start.toString();
                companyProfileManager.getUserPrefs().putString("DMA Start", newValue);
                // The page gets its reply before any locale change is applied.
                callbackContext.success();
                if (received != null) {
                    final String lang = received.optString("lang");
                    if (!TextUtils.isEmpty(lang)) {
                        setLocale(received.optString("lang"));
                    }
                }
            } else {
                // For any other company the received object replaces the stored one as a whole,
                // and a user-data update is then attempted.
                final JSONObject value = args.optJSONObject(1);
                companyProfileManager.getUserPrefs().putString(company, value.toString());
                userDataManager.trySendUpdate(false);
                callbackContext.success();
            }
        } else if (ACTION_GET_PREFS_IN_FILE.equals(action)) {
            if (!isPooled)
                return PlatformPlugin.ResType.ASYNC_POOL;

            final String prefsFile = args.optString(0);
            final String key = args.optString(1);
            final String type = args.optString(2);
            // The value comes back as text, whatever its stored type.
            callbackContext.success(getPreference(prefsFile, key, type));
        } else if (ACTION_SET_PREFS_IN_FILE.equals(action)) {
            if (!isPooled)
                return PlatformPlugin.ResType.ASYNC_POOL;

            final String prefsFile = args.optString(0);
            final String key = args.optString(1);
            // opt keeps the JSON type of the argument; setPreference then casts it according to
            // the type name.
            final Object value = args.opt(2);
            final String type = args.optString(3);

            setPreference(prefsFile, key, value, type);
            callbackContext.success();
        } else if (ACTION_CHECK_IF_OVERLAY_PERMISSION_GRANTED.equals(action)) {
            // Overlay permission exists only from API 23 (M); older versions always report "true".
            // The answer is a string, not a boolean.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (!Settings.canDrawOverlays(cordova.getActivity())) {
                    callbackContext.success("false");
                } else {
                    callbackContext.success("true");
                }
            } else {
                callbackContext.success("true");
            }
            return PlatformPlugin.ResType.SYNC;
        } else if (ACTION_ASK_OVERLAY_PERMISSION.equals(action)) {

            // Opens the system overlay-permission settings page for this package. Request code 11
            // is the one onActivityResult answers.
            final Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + cordova.getActivity().getPackageName()));
            cordova.startActivityForResult(this, intent, 11);
            return PlatformPlugin.ResType.ASYNC;
        } else if (ACTION_GET_MI_TELCEL_ID.equals(action)) {
            if (!isPooled)
                return PlatformPlugin.ResType.ASYNC_POOL;

            // The ID from the phone-number detection manager is passed to success unchanged.
            callbackContext.success(InjectingRef.getManager(application).get(PhoneNumberDetectionManager.class).getMiTelcelPhoneId());
        } else if (ACTION_CLEAR_OUTGOING_CALL_COUNTERS.equals(action)) {
            AbstractCallReceiver.clearCounters(application);
        } else if (ACTION_START_SMS_RETRIEVER.equals(action)) {
            try {
                // The inner try reports the four reflection failures. The outer try catches any
                // other throwable, such as an error while loading the class or from inside the
                // callback setup. Each failure reaches the page as error text.
                try {
                    // the SMS module is optional, so it is looked up by reflection
                    Class<?> clazz = Class.forName("org.fenberex.dialmyapp.sms.DMASMSBroadcastReceiver");
                    // onError replies with the numeric code, and onSucceed with the message text.
                    // Any throwable raised while sending the success reply is swallowed.
                    ITypedCallback<String> listener = new ITypedCallback<String>() {

                        @Override
                        public void onError(int errorCode, String error) {
                            BaseApplication.i("Error in SMSRetriever:" + error);
                            callbackContext.error(errorCode);
                        }

                        @Override
                        public void onSucceed(String message) {
                            try {
                                BaseApplication.i("Retrieve sms message:" + message);
                                callbackContext.success(message);
                            } catch (Throwable e) {
                            }
                        }
                    };
                    Method startRetrievingVerificationMessage = clazz.getDeclaredMethod("startSMSRetriever", Context.class, ITypedCallback.class);
                    // The method is static, so the receiver is null. Exceptions thrown inside it
                    // arrive wrapped in InvocationTargetException.
                    startRetrievingVerificationMessage.invoke(null, application, listener);
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    callbackContext.error(e.toString());
                } catch (NoSuchMethodException e) {
                    e.printStackTrace();
                    callbackContext.error(e.toString());
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                    callbackContext.error(e.toString());
                } catch (InvocationTargetException e) {
                    e.printStackTrace();
                    callbackContext.error(e.toString());
                }
            } catch (Throwable e) {
                e.printStackTrace();
                callbackContext.error(e.toString());
            }
            // The reply comes later through the listener, or at once through the error paths
            // above.
            return PlatformPlugin.ResType.ASYNC;
        }
        return PlatformPlugin.ResType.WRONG;
    }

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // super runs first, and the listeners are registered only afterwards, so no event is
        // pushed before the base initialization is done.
        super.initialize(cordova, webView);

        messageManager.addListener(messageListener);
        companyProfileManager.addListener(profileListener);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only request code 11 is handled. resultCode and the data are ignored, so the reply is
        // "ok" whether or not permission was granted.
        switch (requestCode) {
            case 11:
                asyncCallbackContext.success("ok");
                break;
        }
        super.onActivityResult(requestCode, resultCode, result);
    }

    @Override
    public void onDestroy() {
        // The listeners are removed before super, so no event is pushed through subscribeCallback
        // once destruction has begun.
        companyProfileManager.removeListener(profileListener);
        messageManager.removeListener(messageListener);
        super.onDestroy();
    }

    // Fills result in place. "loaded" holds the toGet profile's messages plus its logo and parsed
    // prefs, and is added only when toGet names an existing profile. "profiles" holds one entry
    // per company. Invalid stored prefs throw JSONException; both callers catch it and still send
    // what was built.
    private void prepareNotify(JSONObject result) throws JSONException {
        if (!TextUtils.isEmpty(toGet)) {
            CompanyProfile cp = profileManager.getProfile(toGet);
            if (cp != null) {
                final JSONObject companyJson = copyJson(cp.getJSON());
                final JSONObject messages = messageManager.getMessages(companyJson, cp.getName());
                messages.put(ACTION_PARAM_LOGO, cp.getLogo());
                messages.put(ACTION_PARAM_PREFS, new JSONObject(getProfilePrefs(cp.getName())));
                result.put(ACTION_PARAM_LOADED, messages);
            }
        }
        final JSONArray unreadMessageCounts = new JSONArray();
        // Each entry starts as the company's name, logo and search title and is passed through
        // getUnread. The array holds whatever getUnread returns, in getCompanies order.
        for (CompanyProfile cp : profileManager.getCompanies()) {
            final JSONObject obj = new JSONObject();
            obj.put(ACTION_PARAM_PROFILE, cp.getName());
            obj.put(ACTION_PARAM_LOGO, cp.getLogo());
            obj.put(ACTION_PARAM_SEARCH_TITLE, cp.getSearchTitle());
            unreadMessageCounts.put(messageManager.getUnread(obj, cp.getName()));
        }
        result.put(ACTION_PARAM_PROFILES, unreadMessageCounts);
    }

    // The value is cast to match the type name, so a mismatch throws ClassCastException, and a
    // null value with "Boolean" or "Int" throws NullPointerException on unboxing. "Int" needs
    // exactly an Integer, while "Float" and "Long" take any Number: 3.7 with "Long" is stored as
    // 3. Unknown type names store the value as a String.
    private void setPreference(String fileName, String key, Object value, String prefType) {
        PreferencesHolder preferences = new PreferencesHolder(application.getSharedPreferences(BuildConfig.FORBID_USE_THE_DEFAULT_FILE_FOR_SHARED_PREFERENCES ? "DialMyAppLibrary_preferences" : fileName, Context.MODE_PRIVATE));
        byte type = -1;

        switch (prefType) {
            case "String":
                type = 0;
                break;
            case "Boolean":
                type = 1;
                break;
            case "Int":
                type = 2;
                break;
            case "Float":
                type = 3;
                break;
            case "Long":
                type = 4;
                break;
            default:
                break;
        }

        switch (type) {
            case 0:
                preferences.putString(key, (String) value);
                break;
            case 1:
                preferences.putBoolean(key, (Boolean) value);
                break;
            case 2:
                preferences.putInt(key, (Integer) value);
                break;
            case 3:
                preferences.setFloat(key, ((Number) value).floatValue());
                break;
            case 4:
                preferences.putLong(key, ((Number) value).longValue());
                break;
            default:
                preferences.putString(key, (String) value);
                break;
        }
    }

    // Static counterpart of getProfilePreferences that replaces the company's whole stored JSON.
    // Unlike the setPrefs action, it does not attempt a user-data update.
    public static void setProfilePreferences(Context ctx, String companyName, JSONObject value) {
        CompanyProfileManager profileManager = InjectingRef.getManager(ctx.getApplicationContext()).get(CompanyProfileManager.class);
        profileManager.getUserPrefs().putString(companyName, value.toString());
    }

    // Acts only when the new locale differs from the current default. A language-only code such as
    // "es" never equals a default with a country such as es_MX, so the update still runs in that
    // case. It then changes the JVM default, updates the activity's base resources and saves the
    // code under "dma_language".
    public void setLocale(String lang) {
        Locale locale = new Locale(lang);
        if (!Locale.getDefault().equals(locale)) {
            Locale.setDefault(locale);
            Configuration config = new Configuration();
            config.locale = locale;
            cordova.getActivity().getBaseContext().getResources().updateConfiguration(config, cordova.getActivity().getBaseContext().getResources().getDisplayMetrics());
            application.getPreferences().putString("dma_language", lang);
        }
    }

    // Each callback turns a MessageManager event into a JSON object named by its "event" key. The
    // object is pushed only while a subscription exists. The private constructor means only the
    // outer class creates instances.
    public class MyMessageListener extends MessageManager.Listener {
        private MyMessageListener() {
        }

        @Override
        public void onMessageReceived(JSONObject message) {
            // This check is needed because sendAsyncResult uses subscribeCallback without checking
            // it for null.
            if (subscribeCallback != null) {
                final JSONObject result = new JSONObject();
                try {
                    result.put(ACTION_PARAM_EVENT, "onmessagereceived");
                    result.put("message", message);
                } catch (JSONException e) {
                    // ignored
                }
                sendAsyncResult(result);
            }
        }

        @Override
        public void onMessageRemoved(String profileName, int id) {
            if (subscribeCallback != null) {
                final JSONObject result = new JSONObject();
                try {
                    result.put(ACTION_PARAM_EVENT, "onmessageremoved");
                    result.put(ACTION_PARAM_PROFILE, profileName);
                    result.put("id", id);
                } catch (JSONException e) {
                    // ignored
                }
                sendAsyncResult(result);
            }
        }

        @Override
        public void onRemoveAll(String profileName) {
            if (subscribeCallback != null) {
                final JSONObject result = new JSONObject();
                try {
                    result.put(ACTION_PARAM_EVENT, "onremoveall");
                    result.put(ACTION_PARAM_PROFILE, profileName);
                } catch (JSONException e) {
                    // ignored
                }
                sendAsyncResult(result);
            }
        }

        @Override
        public void onReadUnreadChanged(String profileName, int id, boolean isUnread) {
            if (subscribeCallback != null) {
                final JSONObject result = new JSONObject();
                try {
                    // "unread" carries isUnread as given by the manager.
                    result.put(ACTION_PARAM_EVENT, "readunreadchanged");
                    result.put(ACTION_PARAM_PROFILE, profileName);
                    result.put("id", id);
                    result.put("unread", isUnread);
                } catch (JSONException e) {
                    // ignored
                }
                sendAsyncResult(result);
            }
        }

        @Override
        public void onAllRead(String profileName) {
            if (subscribeCallback != null) {
                final JSONObject result = new JSONObject();
                try {
                    result.put(ACTION_PARAM_EVENT, "onreadall");
                    result.put(ACTION_PARAM_PROFILE, profileName);
                } catch (JSONException e) {
                    // ignored
                }
                sendAsyncResult(result);
            }
        }
    }

    // Profile updates ignore the changed codes and resend a full snapshot through prepareNotify:
    // the same content as subscribe, minus the user data.
    public class MyProfileListener implements CompanyProfileManager.Listener {
        private MyProfileListener() {
        }

        @Override
        public void onUpdate(HashSet<String> codes) {
            if (subscribeCallback != null) {
                final JSONObject result = new JSONObject();
                try {
                    result.put(ACTION_PARAM_EVENT, "profilesupdated");

                    prepareNotify(result);
                } catch (JSONException e) {
                    // ignored
                }
                sendAsyncResult(result);
            }
        }
    }
}
