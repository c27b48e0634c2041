/*
 * Handles call broadcasts: it filters out numbers that should be left alone, normalizes the dialed
 * number, and decides whether and how to intercept the call for a matched company phone. onReceive
 * runs a fixed chain of gates. These are roaming, connectivity, a repeat-dial counter, a one-shot
 * exclusion, scope filtering, custom interceptors, a bloom-filter presence check with a
 * SIM-operator prefix fallback, a blacklist and per-app priority rules. It then either hands the
 * number to LoadProfileActivity or calls onPhoneFound, which builds a bundle and posts it to a
 * Handler through doIntercept. Subclasses supply the phone number, the call state, the working URL
 * and how handler messages are processed. Repeat-dial counters and tuning values live in the
 * application preferences and are shared across calls.
 */
package org.fenberex.dialmyapp.phone;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AsyncPlayer;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.activities.LoadProfileActivity;
import org.fenberex.dialmyapp.api.Interceptor;
import org.fenberex.dialmyapp.app.AppAware;
import org.fenberex.dialmyapp.app.AppReceiver;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.app.ContextWrapperEx;
import org.fenberex.dialmyapp.app.GAManager;
import org.fenberex.dialmyapp.app.Receiver;
import org.fenberex.dialmyapp.app.ReceivingManager;
import org.fenberex.dialmyapp.company.CompanyPhone;
import org.fenberex.dialmyapp.company.CompanyProfileManager;
import org.fenberex.dialmyapp.company.WellknownManager;
import org.fenberex.dialmyapp.services.StartActivityService;
import org.fenberex.dialmyapp.userdata.ConfigurationDataManager;
import org.fenberex.dialmyapp.util.ITypedCallback;
import org.fenberex.dialmyapp.util.NetworkManager;
import org.fenberex.dialmyapp.util.ZipCacheManager;
import org.fenberex.dialmyapp.util.preferences.PreferencesHolder;
import org.fenberex.dialmyapp.webview.BuildConfig;
import org.fenberex.dialmyapp.webview.UiPlugin;

public abstract class AbstractCallReceiver extends AppAware implements Receiver {

    /**
     * Call-state values returned by getState; onReceive and onPhoneFound branch on them.
     */
    public static final int STATE_OUTGOING_CALL_START = 0;
    public static final int STATE_INCOMING_CALL_START = 1;
    public static final int STATE_CALL_END = 2;
    /**
     * Preference key, inside the SHARED_PREFERECES_CALL_RECEIVER file, that holds the JSON map
     * read by getCustomIntecetionNumbers.
     */
    public static final String SHARED_PREFERECES_CUSTOM_INTERCEPTORS = "INTERCEPTORS_MAP";

    public static final String SHARED_PREFERECES_CALL_RECEIVER = "AbstractCallReceiverPreferences";

    public final PhoneManager phoneManager;
    /**
     * Message "what" codes posted by doIntercept and handled by callReceiverHandleMessage in
     * subclasses.
     */
    public static final int WHAT_ANALIZE = 0;
    public static final int WHAT_DELAY = 1;

    /**
     * Default delay in milliseconds before the analyze message is sent; the preference under the
     * key below overrides it.
     */
    public static final int DELAY_BEFORE_SEND_MESSAGE_HANDLER = 0;
    public static final String KEY_DELAY_BEFORE_SEND_MESSAGE_HANDLER = "DMA_DELAY_BEFORE_SEND_MESSAGE_HANDLER_ACR";

    /**
     * Preference keys for the repeat-dial detector: the counter, the window start time, the last
     * number, the window length in minutes and the allowed count.
     */
    public static final String DMA_SAME_CALL_WITHIN_LAST_MINUTES_COUNTER = "DMA_SAME_CALL_WITHIN_LAST_MINUTES_COUNTER";
    public static final String DMA_SAME_CALL_FIRST_CALL_TIME = "DMA_SAME_CALL_FIRST_CALL_TIME";
    public static final String DMA_SAME_CALL_LAST_CALL_PHONE_NUMBER = "DMA_SAME_CALL_LAST_CALL_PHONE_NUMBER";
    public static final String DMA_MINUTES_SAME_PN = "DMA_MINUTES_SAME_PN";
    public static final String DMA_COUNT_SAME_PN = "DMA_COUNT_SAME_PN";

    /**
     * Default and override key for the pause before endCall after a custom interceptor starts its
     * intent.
     */
    public static final String KEY_MIlliSECONDS_BEFORE_END_CALL = "DMA_MIlliSECONDS_BEFORE_END_CALL_ACR";
    public static final int MILLISECONDS_BEFORE_END_CALL = 500;
    /**
     * Sleep per poll, in milliseconds, and poll limit while waiting for the bloom filter to load
     * in onReceive.
     */
    public static final int WAIT_TIME_BLOOM_NOT_LOADED = 20;
    public static final String KEY_WAIT_TIME_BLOOM_NOT_LOADED = "DMA_WAIT_TIME_BLOOM_NOT_LOADED_ACR";
    public static final int WAIT_COUNT_BLOOM_NOT_LOADED = 20;
    public static final String KEY_DMA_MAX_TIME_SHOW_PROFILE_AFTER_FINISH = "DMA_MAX_TIME_SHOW_PROFILE_AFTER_FINISH";

    public static final int SECONDS_IN_MINUTE = 60;
    public static final int SLEEP_BEFORE_START_LOAD_PROFILE_ACTIVITY = 0;
    public static final String KEY_SLEEP_BEFORE_START_LOAD_PROFILE_ACTIVITY = "DMA_SLEEP_BEFORE_START_LOAD_PROFILE_ACTIVITY_ACR";

    /**
     * These public collaborators are not set by the constructor; onReceive dereferences
     * telephonyManager, profileManager, phoneUtils, networkManager and zipCacheManager, so they
     * must be assigned before the first broadcast arrives.
     */
    public KeyguardManager keyguardManager;
    public PackageManager packageManager;
    public CompanyProfileManager profileManager;
    public NetworkManager networkManager;
    public ZipCacheManager zipCacheManager;
    public TelephonyManager telephonyManager;
    public PhoneUtils phoneUtils;
    /**
     * Uses the phone manager's application as the AppAware context, so application refers to the
     * same object throughout.
     */
    public AbstractCallReceiver(PhoneManager phoneManager, String logTag) {
        super(phoneManager.application, logTag);
        this.phoneManager = phoneManager;
    }

    /**
     * Below Android 5.1, or with at most one active subscription, the default TelephonyManager
     * roaming flag decides. With several SIMs it defers to the per-subscription check. Any
     * Throwable is treated as not roaming, so interception goes on.
     */
    private boolean isPhoneInRoaming(Context c, String companyPhoneNumber) {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) {
                TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
                return tm.isNetworkRoaming();
            }
            final SubscriptionManager subscriptionManager = SubscriptionManager.from(c);
            if (subscriptionManager.getActiveSubscriptionInfoCount() > 1) {
                return isPhoneInRoamingMultiSim(c, companyPhoneNumber);
            }
            TelephonyManager tm = (TelephonyManager) application.getSystemService(Context.TELEPHONY_SERVICE);
            return tm.isNetworkRoaming();
        } catch (Throwable e1) {
            return false;
        }
    }

    /**
     * Returns true only when some active subscription's carrier name equals the argument, ignoring
     * case, and that subscription is roaming. The argument is compared as a carrier name, not as a
     * number.
     */
    private boolean isPhoneInRoamingMultiSim(Context c, String companyPhoneNumber) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP_MR1) return false;
        final SubscriptionManager subscriptionManager = SubscriptionManager.from(c);
        final List<SubscriptionInfo> activeSubscriptionInfoList =  subscriptionManager.getActiveSubscriptionInfoList();
        for (SubscriptionInfo subscriptionInfo: activeSubscriptionInfoList) {
            final String simOperatorName = subscriptionInfo.getCarrierName().toString();
            boolean isRoaming =  subscriptionManager.isNetworkRoaming(subscriptionInfo.getSubscriptionId());
            if (companyPhoneNumber.equalsIgnoreCase(simOperatorName) && isRoaming) {
                return true;
            }

        }
        return false;
    }


    /**
     * Runs on the UI thread because onPhoneFound is posted there, so the no-argument Handler binds
     * to that thread's Looper. Every message it receives goes to the subclass's
     * callReceiverHandleMessage along with the handler itself, so the subclass can post follow-up
     * messages.
     */
    private void doIntercept(ContextWrapperEx context, Bundle bundle, CompanyPhone phone) {
        Handler handlerService = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                callReceiverHandleMessage(msg, this);

            }
        };

        BaseApplication.i("in doIntercept 1");

        // Subclass hook that runs before any message is built or sent; the base version does
        // nothing.
        checkBeforeSendingHandlerMessage(phone, application);

        BaseApplication.i("in doIntercept 2");

        // The analyze message carries the application as obj and the caller's bundle as data.
        Message message = handlerService.obtainMessage(WHAT_ANALIZE, 0, 0, application);
        if (this instanceof OutgoingCallReceiver) {
            message = handlerService.obtainMessage(WHAT_ANALIZE, 0, 0, application);
        }
        message.setData(bundle);

        BaseApplication.i("in doIntercept 3");
        // In test builds a WHAT_DELAY message is handled synchronously before the normal analyze
        // message is queued.
        if (BaseApplication.IS_TEST) {
            message = handlerService.obtainMessage(WHAT_DELAY, 0, 0, application);
            message.setData(bundle);
            handlerService.handleMessage(message);
        }

        // The preference value, default 0, is the delay in milliseconds for sendMessageDelayed.
        int delayBeforeSendMessage = application.getPreferences().getInt(KEY_DELAY_BEFORE_SEND_MESSAGE_HANDLER,
                DELAY_BEFORE_SEND_MESSAGE_HANDLER);
        BaseApplication.i("in doIntercept 4");
        handlerService.sendMessageDelayed(message, delayBeforeSendMessage);

        BaseApplication.i("in doIntercept 5");
        // Optional audible cue on the notification stream, played while interception starts.
        if (application.getConfiguration().shouldPlayFirstSoundDuringInterception()) {
            AsyncPlayer asyncPlayer = LoadProfileActivity.getFirstSoundPlayer(application);
            asyncPlayer.play(application, Settings.System.DEFAULT_NOTIFICATION_URI, false, AudioManager.STREAM_NOTIFICATION);
        }

    }

    /**
     * Hook that receives the normalized number before any lookup; it does nothing here.
     */
    public void reportPhone(String companyPhone) {

    }

    public abstract void startActivity(Bundle bundle, Context content);

    /**
     * No-op by default; doIntercept calls it before posting the analyze message.
     */
    public void checkBeforeSendingHandlerMessage(CompanyPhone phone, Context context) {}

    /**
     * Receives every message dispatched by the Handler created in doIntercept.
     */
    public abstract void callReceiverHandleMessage(Message msg, Handler handlerService);

    /**
     * First gate in onPhoneFound; returning false drops the matched phone without interception.
     */
    public abstract boolean shouldProcessThisState(CompanyPhone phone);

    /**
       Return phone number for given broadcast
     */
    public abstract String getPhoneNumber(Intent intent);

    /**
     * Compared against the STATE_ constants to pick outgoing, incoming or call-end behavior.
     */
    public abstract int getState();

    /**
     * Used by onPhoneFound only when neither the phone nor its profile has an "outgoing-intent"
     * object.
     */
    public abstract String getWorkingUrl(CompanyPhone phone);

    /**
     * Reads a JSON object whose keys are raw dialed numbers and whose values are strings parsed by
     * Interceptor.fromString. If the preference is missing the map is empty. If parsing throws
     * JSONException the map holds whatever entries were added before the failure.
     */
    public static Map<String, Interceptor> getCustomIntecetionNumbers(Context context) {
        Map<String, Interceptor> interceptorsMap = new HashMap<String, Interceptor>();

        PreferencesHolder prefs = new PreferencesHolder(context.getSharedPreferences(SHARED_PREFERECES_CALL_RECEIVER, Context.MODE_PRIVATE));
        String interceptors = null;
        try {
            interceptors = prefs.getString(SHARED_PREFERECES_CUSTOM_INTERCEPTORS, null);
            if (interceptors == null) return interceptorsMap;

            JSONObject loadInterceptorsFromString = new JSONObject(interceptors);

            Iterator<String> keys = loadInterceptorsFromString.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                interceptorsMap.put(key, Interceptor.fromString(loadInterceptorsFromString.getString(key)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return interceptorsMap;
    }

    /**
     * Consulted after a match or a probable bloom hit to decide whether to abort the ordered
     * broadcast.
     */
    public abstract boolean shouldAbortBroadcast();

    /**
     * Each early return leaves the call untouched. Steps are ordered from cheapest to costliest,
     * and the blocking bloom wait comes only after the custom-interceptor shortcut.
     */
    @Override
    public void onReceive(ReceivingManager mgr, final AppReceiver receiver, final Intent intent) {
        String phone = getPhoneNumber(intent);
        i("OnReceive: " + intent.getAction() + " phone: " + phone + " state: " + telephonyManager.getCallState());

        if(TextUtils.isEmpty(phone)) {
            i("OnReceive: 0 " + " Phone is null" +
                    ", quit from processing");
            return;
        }

        if (BuildConfig.DO_NOT_INTERCEPT_IN_ROAMING) {
            // An empty carrier name is passed, which only affects the multi-SIM comparison.
            if (isPhoneInRoaming(application, "")) return;
        }

        i("OnReceive: 1");

        // The stored preference overrides the build default for skipping interception when no
        // network is available.
        boolean dmaDoNotIntecetWithNoInternet = application.getPreferences().getBoolean("dma_do_not_intercet_with_no_internet", BuildConfig.DO_NOT_INTERCEPT_WITH_NO_INTERNET);
        i("OnReceive: 2");

        if (dmaDoNotIntecetWithNoInternet && !NetworkManager.isNetworkAvailable(application)) {
            return;
        }

        i("OnReceive: 3");
        // The repeat-dial counter applies only to outgoing calls, so redialing the same number
        // enough times in the window lets the call through.
        if (getState() == AbstractCallReceiver.STATE_OUTGOING_CALL_START) {
            i("OnReceive: 4");

            i("OnReceive: 5");

            if (ignoreRepeatingCall(phone)) return;

            i("OnReceive: 6");
        }
        i("OnReceive: 7");

        // Get-and-clear: the exclusion set by PhoneManager applies only to the first broadcast
        // that reaches this point, and later calls see null.
        final String exclusion = phoneManager.ignoreIntercept.getAndSet(null);
        i("OnReceive: 8");
        final String companyPhoneNumberWithoutExtension = loseExtension(exclusion);


        i("OnReceive: 9");
        // Skips numbers when user-number filtering is on and the client is out of scope. "**"
        // codes and company phones marked as not to be filtered are exempt.
        if (application.getConfiguration().shouldFilterUserPhoneNumber() && phone != null && !phone.startsWith("**") && ! (ConfigurationDataManager.dontFilterCompanyPhone(application, phone)) && !ConfigurationDataManager.isClientInScope(application) ) {
            BaseApplication.i("phone out of scope");
            return;
        }

        i("OnReceive: 10");
        if (TextUtils.isEmpty(phone)) return;
        // Both the raw number and the number with its comma extension stripped are compared with
        // the excluded number.
        if (phone.equals(companyPhoneNumberWithoutExtension)) return;
        if (loseExtension(phone).equals(companyPhoneNumberWithoutExtension)) return;

        i("OnReceive: 11");
        final String countryCode = phoneUtils.getSimCountryIsoCode();
        i("OnReceive: 12");
        // Normalization: "+" numbers stay as they are, "**" codes stay as they are, and single-"*"
        // codes get the SIM country prefix. For example, country "fr" and "*100" give "fr:*100".
        // Other numbers go through PhoneNumberItem's formatter with the SIM country.
        String compoundNumber;
        if (!phone.startsWith("*")) {
            if (phone.startsWith("+")) {
                compoundNumber = phone;
            } else {
                compoundNumber = PhoneNumberItem.getFormattedNumberForSkype(phone, countryCode);
            }
        } else {
            if (!phone.startsWith("**")) {
                compoundNumber = countryCode + ":" + phone;
            } else {
                compoundNumber = phone;
            }
        }

        i("Phone: " + compoundNumber);
        reportPhone(compoundNumber);

        String phoneWithWithoutExtension = loseExtension(compoundNumber);

        i("OnReceive: 13");
        // Custom interceptors are keyed by the raw number from the intent, not by compoundNumber.
        Map<String, Interceptor> interceptors = getCustomIntecetionNumbers(application);
        String phoneNumber = getPhoneNumber(intent);
        if (interceptors.containsKey(phoneNumber)) {
            i("Custom interceptor found " + "simCountryIsoCode=" + countryCode);
            Interceptor interceptor = interceptors.get(phoneNumber);
            // An interceptor with no country code matches any SIM country. Otherwise the SIM
            // country must equal it exactly.
            if ((countryCode != null && countryCode.equals(interceptor.getCountryCode())) ||
                    interceptor.getCountryCode() == null) {
                final Intent startIntent = interceptor.getIntent();
                if (startIntent != null && startIntent.getComponent() != null &&
                        "org.fenberex.dialmyapp.services.LocationService".equalsIgnoreCase(startIntent.getComponent().getClassName())) {
                    // For an outgoing call with the silent-message build flag, the location
                    // service is started instead of the interceptor's intent, and the call is not
                    // ended.
                    if (getState() == STATE_OUTGOING_CALL_START && BuildConfig.SEND_MESSAGES_ON_SILENT_MODE) {
                        Intent locationServiceIntent = new Intent();
                        locationServiceIntent.setClassName(application, "org.fenberex.dialmyapp.services.LocationService");
                        if (BuildConfig.SEND_MESSAGES_ON_SILENT_MODE) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                application.startForegroundService(locationServiceIntent);
                            } else {
                                application.startService(locationServiceIntent);
                            }
                        }
                        return;
                    }
                }
                startActivity(startIntent);
                receiver.abortBroadcast();
                // Unless the target is LoadProfileActivity, the call is ended after the configured
                // pause, 500 ms by default, on the UI thread.
                if (startIntent.getComponent() == null || !LoadProfileActivity.class.getName().equals(startIntent.getComponent().getClassName())) {
                    int ms = application.getPreferences().getInt(KEY_MIlliSECONDS_BEFORE_END_CALL, MILLISECONDS_BEFORE_END_CALL);

                    application.runOnUiThreadDelayed(new Runnable() {
                        @Override
                        public void run() {
                            phoneManager.endCall();
                        }
                    }, ms, TimeUnit.MILLISECONDS);

                    if (application.getConfiguration().shouldPlayFirstSoundDuringInterception()) {
                        AsyncPlayer asyncPlayer = LoadProfileActivity.getFirstSoundPlayer(application);
                        asyncPlayer.play(application, Settings.System.DEFAULT_NOTIFICATION_URI, false, AudioManager.STREAM_NOTIFICATION);
                    }
                }
                return;
            }
        }

        i("OnReceive: 14");
        // Polls until the bloom filter loads. With the defaults it sleeps at most 21 times, 20 ms
        // each, so about 420 ms on the calling thread, before going on with a possibly unloaded
        // filter.
        int i = 0;
        while(profileManager.bloomerManager.isBloomNull()) {
            i++;
            try {
                int timeWaitMS = application.getPreferences().getInt(KEY_WAIT_TIME_BLOOM_NOT_LOADED, WAIT_TIME_BLOOM_NOT_LOADED);
                Thread.sleep(timeWaitMS);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (i > WAIT_COUNT_BLOOM_NOT_LOADED) break;
        }

        i("OnReceive: 15");
        // Draft-profile mode skips the bloom rejection, so every number goes on to the lookup.
        Boolean useDraftProfiles = application.getPreferences().getBoolean("USE_DRAFT_PROFILES", false);
        i("OnReceive: 16");
        // bloomerMightNotContain returning true means the number is certainly absent. In that case
        // an operator-prefixed form "MCCMNC:number" is tried instead.
        if (! profileManager.bloomerManager.isBloomNull() && profileManager.bloomerManager.bloomerMightNotContain(compoundNumber) && ! useDraftProfiles) {
            i("bloom does not contain this number, checking for phone number with MNC");
            try{
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    SubscriptionManager subscriptionManager = application.getSystemService(SubscriptionManager.class);
                    List<SubscriptionInfo> activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                    HashSet<String> uniqueSimOperators = new HashSet<>();
                    int validSimsCount = 0;
                    for (int i2 = 0; i2 < activeSubscriptionInfoList.size(); i2++) {
                        SubscriptionInfo info = activeSubscriptionInfoList.get(i2);
                        int mcc = info.getMcc();
                        int mnc = info.getMnc();
                        // MNC values below 10 are padded to two digits. For example, MCC 310 and
                        // MNC 4 give "31004", and the number becomes "31004:" followed by the
                        // number.
                        String mncStr = mnc<10 ? "0"+mnc : ""+mnc;
                        String networkname = mcc+mncStr;
                        i("getNumber " + info.getNumber());
                        i("network name : " + networkname);
                        i("getCountryIso " + info.getCountryIso());
                        i("checking phone number: " +  networkname + ":" + phone);
                        i("carrierName=" + info.getCarrierName());
                        if(!profileManager.bloomerManager.bloomerMightNotContain(networkname + ":" + phone)) {
                            if(!TextUtils.isEmpty(info.getCarrierName())) {
                                uniqueSimOperators.add(info.getCarrierName().toString());
                            }
                            validSimsCount++;
                            compoundNumber = networkname + ":" + phone;
                        }
                    }
                    // When several SIMs have a probable entry and their carriers differ, the
                    // choice is ambiguous and the call is not intercepted. Same-carrier SIMs go on
                    // using the last matching prefix.
                    if(validSimsCount > 1) {
                        if(uniqueSimOperators.size() > 1) {
                            i("both SIM cards are ok for open profile. For this case we don't do interception");
                            return;
                        } else {
                            i("both SIM cards has same operator, so proceed next");
                        }
                    }

                    if(validSimsCount < 1) {
                        i("No SIM card found that supports open profile");
                        return;
                    } else {
                        i("found a phone for processing for the SIM card:" + compoundNumber);
                    }

                } else {
                    // Before Android 6 only the current network operator code is tried; no match
                    // ends processing.
                    String networkOperator  = telephonyManager.getNetworkOperator();
                    String checksimcode = networkOperator + ":" + phone;
                    if (profileManager.bloomerManager.bloomerMightNotContain(checksimcode)) {
                        return;
                    }
                    compoundNumber = telephonyManager.getNetworkOperator() + ":" + phone;
                    i("found a phone for processing for the SIM card:" + compoundNumber);
                }
            } catch (Throwable e){
                i("Exception while trying to use network operator code " + e);
                return;
            }
        }

        i("OnReceive: 17");

        // Numbers listed in the user's blocked-phone preference, or all numbers when "*" is
        // listed, are never intercepted.
        if(checkPhoneBlacklistedFromProfile(compoundNumber)) return;

        if(BuildConfig.IGNORE_INTERCEPTION_SPECIFIC_PHONES_IF_APP_INSTALLED) {
            try {
                // The preference list overrides the build list only when it is non-empty. A number
                // on the list is skipped only if the configured package is installed.
                Set<String> stringSet = application.getPreferences().getStringSet("DMA_IGNORE_IF_APP_PH_LIST");
                String[] ignorePhoneArray = stringSet.toArray(new String [stringSet.size()]);
                ignorePhoneArray      = ignorePhoneArray.length == 0  ? BuildConfig.IGNORE_INTERCEPTION_IF_APP_INSTALLED_PHONE_LIST : ignorePhoneArray;
                String appPackage           = application.getPreferences().getString("DMA_IGNORE_IF_APP_INSTALLED_APP_PACKAGE", "");
                for (String configuredPhone : ignorePhoneArray) {
                    if(compoundNumber.equalsIgnoreCase(configuredPhone) && UiPlugin.isAppInstalled(application, appPackage)) return;
                }
            } catch (Throwable e) {
                BaseApplication.i("Exception in ignore interception specific phones logic");
            }

        }

        if(BuildConfig.IGNORE_INTERCEPTION_SPECIFIC_PHONES_IF_APP_INSTALLED) {
            try {
                // Expected JSON holds "phones", "packages", "rules" (arrays of package indices)
                // and "phone_rule_map" (rule index per phone); the last phone entry that matches
                // wins.
                String stringProperty = application.getPreferences().getString("shared_profiles_per_app_priority");
                if(!TextUtils.isEmpty(stringProperty)) {
                    JSONObject sharedPPApp = new JSONObject(stringProperty);
                    JSONArray phoneArray = sharedPPApp.optJSONArray("phones");
                    int phoneIndex = -1;
                    for (int i2 = 0; i2 < phoneArray.length(); i2++) {
                        if(compoundNumber.equalsIgnoreCase(phoneArray.getString(i2))) {
                            phoneIndex = i2;
                        }
                    }
                    if(phoneIndex >= 0) {
                        JSONArray packages = sharedPPApp.optJSONArray("packages");
                        JSONArray rules = sharedPPApp.optJSONArray("rules");
                        JSONArray phoneRules = sharedPPApp.optJSONArray("phone_rule_map");
                        JSONArray rule = rules.getJSONArray(phoneRules.getInt(phoneIndex));
                        // Walks the rule in priority order. An installed package other than this
                        // one takes the call. Reaching this app's own package stops the walk, so
                        // packages after it are ignored. For example, with packages ["a.b","own"]
                        // and rule [0,1], the call is skipped only if a.b is installed.
                        for (int i2 = 0; i2 < rule.length(); i2++) {
                            String appPackage = packages.getString(rule.getInt(i2));
                            if(!appPackage.equalsIgnoreCase(application.getPackageName())) {
                                if (UiPlugin.isAppInstalled(application, appPackage)) {
                                    BaseApplication.i("ignore interception, as another package installed that should handle this: " + appPackage);
                                    return;
                                }
                            } else {
                                break;
                            }
                        }
                        BaseApplication.i("No configuration found that will prevent from normal flow");
                    }
                }
            } catch (JSONException e) {
                BaseApplication.i("Exception in ignore interception specific phones logic custom " + e);
            }
        }

        // Second exclusion check, this time against the normalized number without its extension.
        if (companyPhoneNumberWithoutExtension != null && phoneWithWithoutExtension.equals(companyPhoneNumberWithoutExtension)) return;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            // From Android 6 a local lookup is tried first; on a miss LoadProfileActivity is
            // started instead of a server call.
            final CompanyPhone phNoServer = profileManager.getPhoneWithoutServerCall(compoundNumber);
            if (phNoServer != null) {
                final String phone3 = compoundNumber;
                application.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onPhoneFound(application, networkManager.ifCallInterceptionIsEnabled(), phone3, phNoServer, intent);
                    }
                });
                if (shouldAbortBroadcast()) receiver.abortBroadcast();
                return;
            } else {
                // On call end the phone should already have been resolved by the earlier
                // start-of-call broadcast, so nothing is loaded.
                if (getState() == AbstractCallReceiver.STATE_CALL_END) {
                    i("will not start LoadProfileActivity for FinishCallReceiver, as phone should be already present");
                    return;
                }
                i("will start LoadProfileActivity");
                final Intent intentLoad = new Intent(application, LoadProfileActivity.class);
                intentLoad.putExtra("phoneNumber", compoundNumber);
                intentLoad.putExtra("state", getState());
                // The duration extra is forwarded so the activity can apply show-after-finish
                // limits.
                intentLoad.putExtra("duration", intent.getLongExtra("duration", 0));
                intentLoad.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                int sleepMS = application.getPreferences().getInt(KEY_SLEEP_BEFORE_START_LOAD_PROFILE_ACTIVITY, SLEEP_BEFORE_START_LOAD_PROFILE_ACTIVITY);
                // The activity is launched only when the bloom filter says the number may exist.
                // It goes through StartActivityService, with the activity intent serialized as a
                // URI string, after the configured delay, which defaults to 0.
                if(!profileManager.bloomerManager.bloomerMightNotContain(compoundNumber)) {
                    application.executeDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent loadActivityIntent = new Intent(application, StartActivityService.class);
                            loadActivityIntent.putExtra("activityIntentString", intentLoad.toUri(Intent.URI_INTENT_SCHEME));
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                application.startForegroundService(loadActivityIntent);
                            } else {
                                application.startService(loadActivityIntent);
                            }
                        }
                    }, sleepMS, TimeUnit.MILLISECONDS);

                    if (shouldAbortBroadcast()) receiver.abortBroadcast();
                }
                return;
            }
        }

        final String phone2 = compoundNumber;
        // Before Android 6 getPhone may return a phone at once and also report through the
        // callback. onPhoneFound runs only from the callback, on the UI thread.
        CompanyPhone phNo = profileManager.getPhone(compoundNumber, new ITypedCallback<CompanyPhone>() {
            @Override
            public void onSucceed(final CompanyPhone phone) {

                if (phone != null) {
                    application.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onPhoneFound(application, networkManager.ifCallInterceptionIsEnabled(), phone2, phone, intent);
                        }
                    });
                }
            }
        });

        i("@AbstractCallReceiver CompanyPhone = "+ phNo);

        // The broadcast is aborted when a phone came back or the bloom filter says it may exist,
        // and in both cases only if the subclass allows it.
        if (phNo != null && shouldAbortBroadcast()) {
            receiver.abortBroadcast();
        } else {
            if (! profileManager.bloomerManager.bloomerMightNotContain(compoundNumber) && shouldAbortBroadcast())
                receiver.abortBroadcast();
        }
    }

    /**
     * Reads {"phones":[...]} from the "UserDataManager" preference file. Missing data, a missing
     * array or malformed JSON count as not blocked, and "*" blocks every number.
     */
    private boolean checkPhoneBlacklistedFromProfile(String phoneNumber) {

        if (phoneNumber == null) return false;

        final PreferencesHolder pmw = new PreferencesHolder(application.getSharedPreferences("UserDataManager", Context.MODE_PRIVATE));
        String blockedPhoneNumber = pmw.getString("blockedPhoneNumber", null);
        if (blockedPhoneNumber == null) return false;

        try {
            JSONObject json =  new JSONObject(blockedPhoneNumber);

            JSONArray phonesArray = json.optJSONArray("phones");
            if (phonesArray == null) return false;

            for (int i = 0; i < phonesArray.length(); i++) {
                String phone = phonesArray.optString(i);
                if ("*".equals(phone) || phoneNumber.equals(phone)) {
                    return true;
                }
            }
        } catch (JSONException e) {
            BaseApplication.i(e);
        }

        return false;
    }

    /**
     * Applies per-phone rules in this order: the state filter, the show-after-finish duration
     * limit, silent-mode reporting, then either an intent bundle or a working-URL bundle handed to
     * doIntercept.
     */
    private void onPhoneFound(ContextWrapperEx context, boolean shouldIntercept, final String phone, CompanyPhone phNo, Intent intent) {
        i("phone found=" + phNo.getJSON());
        if (phNo != null) {

            if (!shouldProcessThisState(phNo)) return;

            if(phNo.isShowAfterFinish() && getState() == AbstractCallReceiver.STATE_CALL_END ) {
                    long maxTimeShowProfileAfterFinish = phNo.getMaxTimeShowProfileAfterFinish();
                    long durationInSeconds = intent.getLongExtra("duration", 0);
                    // A non-positive per-phone limit falls back to the preference, 15000 by
                    // default. The comparison is against the raw "duration" extra.
                    if(maxTimeShowProfileAfterFinish <= 0) {
                        maxTimeShowProfileAfterFinish = application.getPreferences().getLong(KEY_DMA_MAX_TIME_SHOW_PROFILE_AFTER_FINISH, 15000L);
                    }
                    if(durationInSeconds > maxTimeShowProfileAfterFinish) {
                        return;
                    }
            }

            if (phNo.isSilentMode() && (getState() == AbstractCallReceiver.STATE_CALL_END)) {
                long durationInSeconds = intent.getLongExtra("duration", 0);

                final long roundPeriod = phNo.getSilentModeDurationRoundPeriod();
                if (roundPeriod != 0) {
                    // Integer rounding up to the next period. For example, duration 125000 with
                    // roundPeriod 60 gives 125000/60=2083, /1000=2, +1=3, ×60=180.
                    durationInSeconds = (durationInSeconds / roundPeriod / 1000 + 1) * roundPeriod;
                }
                final String universalName = phNo.companyProfile.getName();

                GAManager.sendEventStatic(application, universalName, "called " + phone, "" + durationInSeconds, "", "");
                return;
            }

            // Silent-mode phones are only reported at call end, so earlier states stop here.
            if(phNo.isSilentMode()){
                return; //wait for end call event
            }

            if (!phNo.isShowAfterFinish() && (getState() == AbstractCallReceiver.STATE_CALL_END)) {
                return;
            }

            JSONObject intentJson = null;
            try {
                // Prefers the phone's own "outgoing-intent" and falls back to the profile's. A
                // JSONException leaves it null, which selects the URL path.
                intentJson = getIntent(phNo);
            } catch (JSONException exception) { }

            if (intentJson != null) {
                i("Intent: " + intentJson);
                Bundle bundle = new Bundle();
                bundle.putBoolean("hangup_call", phNo.isHangup());
                bundle.putString("intent", intentJson.toString());
                doIntercept(application, bundle, phNo);
            } else {
                String workingUrl = getWorkingUrl(phNo);

                if(!TextUtils.isEmpty(workingUrl)) {
                    i("WorkingUrl: " + workingUrl);

                    boolean shouldAllowInterception = !workingUrl.startsWith("zip://") || (workingUrl.indexOf(".zip/") == -1) || (WellknownManager.isWellknownZipUrl(workingUrl)) || isZipAvailable(workingUrl);

                    if (shouldAllowInterception) {
                        Bundle bundle = new Bundle();
                        bundle.putString("contact_point", phone);
                        bundle.putBoolean("hangup_call", phNo.isHangup());
                        bundle.putString("url", workingUrl);
                        // The "profile json" key carries the profile's name, not its JSON.
                        bundle.putString("profile json", phNo.companyProfile.getName());
                        doIntercept(application, bundle, phNo);
                    } else {
                        i("Skipping call interception as the zip with the profile view is not available on the device yet - " + workingUrl);
                    }
                }
            }
        } else {
            i("Phone not found: " + phone);
        }
    }

    private boolean ignoreRepeatingCallVivo(String compoundPhoneNumber) {
        Set<String> phonesStringSet = application.getPreferences().getStringSet("DMA_VIVO_PHONES");
        String[] phones = phonesStringSet.toArray(new String [phonesStringSet.size()]);
        // Per-number variant of the repeat counter. Keys are suffixed with the matched number, and
        // built-in numbers are used when the preference set is empty.
        String[] defaultPhones =  {"10315", "10615", "*8486"};
        phones = phones.length == 0 ? defaultPhones : phones;
        String matchedPhone = "";
        for (String vivoPhone : phones) {
            if (vivoPhone.equalsIgnoreCase(compoundPhoneNumber) ||
                    ("+55"+vivoPhone).equalsIgnoreCase(compoundPhoneNumber) ||
                    ("+55"+vivoPhone+",").equalsIgnoreCase(vivoPhone) ||
                    (vivoPhone+",").equalsIgnoreCase(compoundPhoneNumber)) {
                matchedPhone = vivoPhone;
            }
        }
        if (TextUtils.isEmpty(matchedPhone)) {
            return false;
        }
        application.getPreferences().putString(DMA_SAME_CALL_LAST_CALL_PHONE_NUMBER, matchedPhone);
        int countOfCallsSamePn = application.getPreferences().getInt(DMA_SAME_CALL_WITHIN_LAST_MINUTES_COUNTER + matchedPhone, 0);
        long firstCallTimeSamePn = application.getPreferences().getLong(DMA_SAME_CALL_FIRST_CALL_TIME + matchedPhone, 0) ;
        int minutesSamePn = application.getPreferences().getInt(DMA_MINUTES_SAME_PN, 5);
        int countSamePn = application.getPreferences().getInt(DMA_COUNT_SAME_PN, 3);
        // The window start must lie within the last minutesSamePn minutes; the default 5 gives
        // 300000 ms. A start time of 0 is never inside the window, so the first call resets the
        // counter.
        boolean withinMinutesWindow = System.currentTimeMillis() - minutesSamePn * SECONDS_IN_MINUTE * 1000 < firstCallTimeSamePn;

        if(withinMinutesWindow) {
            countOfCallsSamePn = countOfCallsSamePn + 1;
            application.getPreferences().putInt(DMA_SAME_CALL_WITHIN_LAST_MINUTES_COUNTER + matchedPhone, countOfCallsSamePn);
            if (countOfCallsSamePn > countSamePn) {
                String trackingIdAux = application.getPreferences().getString("DMA_GA_TRACKING_ID_AUX", null);
                GAManager.sendEventStatic(application, "AllowCall", "phone", "Call [" + matchedPhone + "]", null, null , trackingIdAux);
                return true;
            }
        } else {
            application.getPreferences().putInt(DMA_SAME_CALL_WITHIN_LAST_MINUTES_COUNTER + matchedPhone, 1);
            application.getPreferences().putLong(DMA_SAME_CALL_FIRST_CALL_TIME + matchedPhone, System.currentTimeMillis());
        }
        return false;
    }


    /**
     * Counts consecutive dials of one number inside the time window. With the default count 3, the
     * first dial sets the counter to 1 and the next ones raise it to 2 and 3. The fourth dial
     * within five minutes reaches 4, returns true so the call goes through uninterrupted, and
     * clears the counters.
     */
    private boolean ignoreRepeatingCall(String compoundPhoneNumber) {
        int countOfCallsSamePn = application.getPreferences().getInt(DMA_SAME_CALL_WITHIN_LAST_MINUTES_COUNTER, 0);
        String phoneNumberSamePn = application.getPreferences().getString(DMA_SAME_CALL_LAST_CALL_PHONE_NUMBER, "") ;
        long firstCallTimeSamePn = application.getPreferences().getLong(DMA_SAME_CALL_FIRST_CALL_TIME, 0) ;
        int minutesSamePn = application.getPreferences().getInt(DMA_MINUTES_SAME_PN, 5);
        int countSamePn = application.getPreferences().getInt(DMA_COUNT_SAME_PN, 3);
        boolean withinMinutesWindow = System.currentTimeMillis() - minutesSamePn * SECONDS_IN_MINUTE * 1000 < firstCallTimeSamePn;
        boolean dontInterceptAfterContinueCall = application.getPreferences().getBoolean("dma_dont_intercept_after_continue_call", BuildConfig.DONT_INTECEPT_AFTER_CONTINUE_CALL);

        // With the continue-call option, the stored number followed by a comma also counts as the
        // same number.
        if(compoundPhoneNumber.equals(phoneNumberSamePn) || ((phoneNumberSamePn + ",").equalsIgnoreCase(compoundPhoneNumber) && dontInterceptAfterContinueCall)) {
            if(withinMinutesWindow) {
                countOfCallsSamePn = countOfCallsSamePn + 1;
                application.getPreferences().putInt(DMA_SAME_CALL_WITHIN_LAST_MINUTES_COUNTER, countOfCallsSamePn);
                if (countOfCallsSamePn > countSamePn) {
                    String trackingIdAux = application.getPreferences().getString("DMA_GA_TRACKING_ID_AUX", null);
                    GAManager.sendEventStatic(application, "AllowCall", "phone", "Call [" + compoundPhoneNumber + "]", null, null , trackingIdAux);
                    clearCounters(application);
                    return true;
                }
            } else {
                application.getPreferences().putInt(DMA_SAME_CALL_WITHIN_LAST_MINUTES_COUNTER, 1);
                application.getPreferences().putLong(DMA_SAME_CALL_FIRST_CALL_TIME, System.currentTimeMillis());
                application.getPreferences().putString(DMA_SAME_CALL_LAST_CALL_PHONE_NUMBER, compoundPhoneNumber);
            }
        } else {
            // A different number starts a new window at count 1.
            application.getPreferences().putInt(DMA_SAME_CALL_WITHIN_LAST_MINUTES_COUNTER, 1);
            application.getPreferences().putLong(DMA_SAME_CALL_FIRST_CALL_TIME, System.currentTimeMillis());
            application.getPreferences().putString(DMA_SAME_CALL_LAST_CALL_PHONE_NUMBER, compoundPhoneNumber);
        }

        return false;
    }


    /**
     * Resets the shared counter, window start and last number. The next dial then always starts a
     * new window.
     */
    public static void clearCounters(BaseApplication application) {
        application.getPreferences().putInt(DMA_SAME_CALL_WITHIN_LAST_MINUTES_COUNTER, 0);
        application.getPreferences().putLong(DMA_SAME_CALL_FIRST_CALL_TIME, 0) ;
        application.getPreferences().putString(DMA_SAME_CALL_LAST_CALL_PHONE_NUMBER, "") ;

    }

    /**
     * Cuts at the first comma, so "12345,67" becomes "12345". Null passes through unchanged, which
     * keeps the exclusion comparisons null-safe.
     */
    private String loseExtension(String exclusion) {
        if (exclusion != null) {
            int p = exclusion.indexOf(',');
            if (p != -1)
                exclusion = exclusion.substring(0, p);
        }
        return exclusion;
    }

    private boolean isZipAvailable(String workingUrl) {
        workingUrl = "http://" + workingUrl.substring(6);
        final String urlZ = workingUrl.substring(0, workingUrl.indexOf(".zip/")+4);
        return zipCacheManager.getIfCached(urlZ) != null;
    }

    private JSONObject getIntent(CompanyPhone phNo) throws JSONException {
        JSONObject intent = phNo.getJSON().optJSONObject("outgoing-intent");
        if(intent ==null) {
            intent = phNo.companyProfile.getJSON().optJSONObject("outgoing-intent");
        }
        return intent;
    }
}
