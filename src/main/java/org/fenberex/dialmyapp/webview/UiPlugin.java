/*
 * Bridges actions sent from the web page to native Android UI work, dispatched by action name in
 * handle. The work includes toasts, window title and icon, opening profile, chat, notification and
 * link screens, starting activities, sending SMS, address-book linkage and package queries. When
 * execute is false, many branches return UI_SYNC before doing any work, and act only on a later
 * call with execute true. Branches that return ASYNC complete callbackContext later, from a worker
 * thread or the UI thread. The sendSms branch stores its text, recipient, locale and callback in
 * fields so that onRequestPermissionResult can finish the send after the user answers the
 * permission prompt.
 */
package org.fenberex.dialmyapp.webview;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaArgs;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.fenberex.dialmyapp.activities.MapsActivity;
import org.fenberex.dialmyapp.activities.NotificationActivity;
import org.fenberex.dialmyapp.activities.PopupActivity;
import org.fenberex.dialmyapp.activities.ViewChatActivity;
import org.fenberex.dialmyapp.activities.ViewProfileActivity;
import org.fenberex.dialmyapp.app.AppAwareActivity;
import org.fenberex.dialmyapp.app.BaseApplication;
import org.fenberex.dialmyapp.company.BloomerManager;
import org.fenberex.dialmyapp.company.CompanyPhone;
import org.fenberex.dialmyapp.company.CompanyProfile;
import org.fenberex.dialmyapp.company.CompanyProfileManager;
import org.fenberex.dialmyapp.messages.LucyNotification;
import org.fenberex.dialmyapp.messages.MessageManager;
import org.fenberex.dialmyapp.phone.PhoneManager;
import org.fenberex.dialmyapp.sync.SyncManager;
import org.fenberex.dialmyapp.util.ITypedCallback;
import org.fenberex.dialmyapp.util.IconManager;
import org.fenberex.dialmyapp.util.LibraryResourcesIdentifierUtil;
import org.fenberex.dialmyapp.util.SmsUtils;

public class UiPlugin extends PlatformPlugin {

    /**
     * Action names compared against the action string in handle; all of them use exact equals
     * except getPackageName, which is matched case-insensitively.
     */
    public static final String ACTION_GET_PACKAGE_NAME = "getPackageName";
    public static final String ACTION_CHECK_PACKAGE_INSTALLED = "checkPackageInstalled";
    public static final String ACTION_DEVICE_READY = "deviceReady";
    public static final String ACTION_MAKE_TOAST = "makeToast";
    public static final String ACTION_SET_WINDOW_TITLE = "setWindowTitle";
    public static final String ACTION_SET_WINDOW_ICON = "setWindowIcon";
    public static final String ACTION_OPEN_NOTIFICATION = "openNotification";
    public static final String ACTION_OPEN_PROFILE = "openProfile";
    public static final String ACTION_OPEN_CHAT = "openChat";
    public static final String ACTION_OPEN_LINK = "openLink";
    public static final String ACTION_SHOW_APP_ABOUT = "showAppAbout";
    public static final String ACTION_START_ACTIVITY = "startActivity";
    public static final String ACTION_SEND_SMS = "sendSms";

    public static final String ACTION_ADD_PROFILE_TO_ADDRESS_BOOK = "addProfileToAddressBook";
    public static final String ACTION_REMOVE_PROFILE_FROM_ADDRESS_BOOK = "removeProfileFromAddressBook";

    public static final String ACTION_DEBUG_EVENT = "debugEvent";

    /**
     * Error code passed to callbackContext.error when an SMS permission is denied or the
     * add-profile branch finds no profile name.
     */
    public static final int CALLBACK_ERROR_UNKNOWN = 1;
    /**
     * Request code handed to cordova.requestPermissions for the SEND_SMS prompt.
     */
    public static final int REQUEST_PERMISSION_SEND_SMS = 127;
    /**
     * Key names read from the JSON object at argument 0 of the sendSms action.
     */
    public static final String ACTION_SMS_BODY = "body";
    public static final String ACTION_SMS_TO = "to";

    public CompanyProfileManager profileManager;
    public BloomerManager bloomerManager;
    public MessageManager messageManager;
    public IconManager iconManager;
    public PhoneManager phoneManager;
    public SyncManager syncManager;

    /**
     * SMS state shared between handle and onRequestPermissionResult: handle fills these before any
     * permission prompt, and sendSMS reads them, so a later grant sends the values from the last
     * sendSms call.
     */
    public String smsText = "";
    public String smsTo = "";
    public String locale = "";
    /**
     * Callback of the most recent sendSms call, completed either at once or from
     * onRequestPermissionResult.
     */
    private CallbackContext smsCallbackContext;

    /**
     * Consulted only when BaseApplication.IS_TEST is true; some branches notify it alongside the
     * real UI effect, others call it instead of the real effect.
     */
    @Deprecated /* for tests only */
    public UiPluginTestListener uiPluginTestListener;


    /**
     * Finds the company name for the newest number that resolves to a phone which is an SMS sender
     * or a called number. Returns null if none resolves; if the last accepted phone has an empty
     * name, the result is that empty name.
     */
    private String getMostRecentProfileFromSmsCallLogs() {
        final SortedMap<Long, String> numbers = phoneManager.getCallingNumbersByRecency();

        // Re-sorts by timestamp descending so the newest entry comes first; for example keys 100,
        // 200 and 300 are walked as 300, 200, 100.
        SortedMap<Long, String> numbersByRecentDate = new TreeMap<Long, String>(Collections.reverseOrder());
        numbersByRecentDate.putAll(numbers);

        // clean numbers from duplicates
        Set<String> identifiers = new HashSet<String>();
        // Walking newest first keeps the newest timestamp of each number and removes older
        // repeats. For example {300:A, 200:B, 100:A} becomes {300:A, 200:B}.
        Iterator<Map.Entry<Long, String>> iter = numbersByRecentDate.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<Long, String> number = iter.next();

            String value = number.getValue();
            if (identifiers.contains(value)) {
                iter.remove();

            } else {
                identifiers.add(value);
            }
        }


        // obtain company profiles for numbers
        LinkedList<ITypedCallback.Await<CompanyPhone>> profiles = new LinkedList<ITypedCallback.Await<CompanyPhone>>();
        // Starts every profile lookup before awaiting any of them, so the lookups are all in
        // flight before the first await blocks.
        for (Map.Entry<Long, String> num : numbersByRecentDate.entrySet()) {
            final String identifier = num.getValue();
            ITypedCallback.Await<CompanyPhone> callback = new ITypedCallback.Await<CompanyPhone>();
            profiles.add(callback);
            profileManager.getPhone(identifier, callback);
        }

        // return most recent profile from set
        String profileName = null;
        // Walks the same map in the same order as the lookup loop, so removeFirst always yields
        // the Await that belongs to this entry.
        for (Map.Entry<Long, String> number : numbersByRecentDate.entrySet()) { // by recency
            boolean isCalledNumber = numbers.containsKey(number.getKey());
            CompanyPhone phone = profiles.removeFirst().await(null);

            if (phone != null && (phone.isSmsSender() || isCalledNumber)) {
                profileName = phone.companyProfile.getName();
                // A match with an empty name does not stop the search, so an older entry with a
                // real name can still win.
                if (!TextUtils.isEmpty(profileName)) {
                    break;
                }
            }
        }

        return profileName;
    }


    /**
     * The uri parameter is passed as a package name; getApplicationInfo throws
     * NameNotFoundException when no such package exists, which turns into false.
     */
    public static boolean isAppInstalled(Context ctx, String uri) {
        PackageManager pm = ctx.getPackageManager();
        try {
            pm.getApplicationInfo(uri, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return false;
    }

    /**
     * Arguments by position: 0 url, 1 external, 2 title, 3 showOverlay, 4 useHandler. The opt
     * getters yield defaults instead of throwing when a position is absent.
     */
    private void openLinkImpl(CordovaArgs args) {
        final String url = args.optString(0);
        final boolean external = args.optBoolean(1);

        final String title = args.optString(2);

        final boolean showOverlay = args.optBoolean(3);
        final boolean useHandler = args.optBoolean(4);

        // Because external is tested first below, the NotificationActivity branch runs only when
        // showOverlay is true and external is false; with both false the link loads in the current
        // web view.
        final boolean opensInBrowser = external || showOverlay;

        //use handler if present and requested
        if ((application.getConfiguration().getLinkHandler()!=null) && useHandler) {
            application.getConfiguration().getLinkHandler().processLink(Uri.parse(url));
            return;
        }


        Intent intent = null;
        if (external) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        } else if (opensInBrowser) {

            // Shows the link in NotificationActivity, using the title and, when a profile with
            // that name exists, its logo as extras.
            intent = new Intent(application, NotificationActivity.class).putExtra("url", url);
            if (title != null) {
                intent.putExtra("title", title);

                CompanyProfile profile = profileManager.getProfile(title);
                if (profile != null) {
                    intent.putExtra("icon", profile.getLogo());
                }
            }

        } else {
            // In-place loading: the action bar takes the title, and a known profile's logo is
            // fetched asynchronously. The icon is applied through runOnUiThread because the bitmap
            // callback may not arrive on the UI thread.
            if (!TextUtils.isEmpty(title)) {
                cordova.getActivity().getActionBar().setTitle(title);

                CompanyProfile profile = profileManager.getProfile(title);
                if (profile != null) {
                    final String iconUrl = profile.getLogo();
                    iconManager.getData(iconUrl, new ITypedCallback<Bitmap>() {
                        @Override
                        public void onSucceed(final Bitmap bitmap) {
                            cordova.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    cordova.getActivity().getActionBar().setIcon(new BitmapDrawable(application.getResources(), bitmap));
                                }
                            });
                        }
                    });
                }
            }

            webView.loadUrl(url);
        }

        if (intent != null) {
            // NEW_TASK is required because the activity is started from the application context
            // rather than from an activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            application.startActivity(intent);
        }
    }

    /**
     * After the delay the runnable is handed to application.execute, so it runs on that executor
     * instead of on the thread that timed the delay.
     */
    public final void executeDelayed(final Runnable runnable, long delay, TimeUnit unit) {
        application.executeDelayed(new Runnable() {
            @Override
            public void run() {
                application.execute(runnable);
            }
        }, delay, unit );
    }

    /**
     * Sends using the shared fields; in tests the listener is told afterwards with the same
     * values.
     */
    private void sendSMS() {
        SmsUtils.sendSMS(application, smsTo, smsText, locale);
        if (BaseApplication.IS_TEST) {
            if (uiPluginTestListener != null) {
                uiPluginTestListener.onSMSSent(smsText, smsTo, locale);
            }
        }
    }

    /**
     * Each branch either returns its own ResType or falls through to the final return; argument
     * getters such as getString throw JSONException when a required value is missing.
     */
    @Override
    public ResType handle(final String action, final CordovaArgs args, final CallbackContext callbackContext, final boolean execute) throws JSONException {
        if (ACTION_MAKE_TOAST.equals(action)) {
            if (!execute) return ResType.UI_SYNC;

            // The listener is notified in addition to showing the real toast; the boolean at index
            // 1 chooses LENGTH_LONG over LENGTH_SHORT.
            if (BaseApplication.IS_TEST) {
                if (uiPluginTestListener != null) {
                    uiPluginTestListener.onToastShown(args.getString(0), args.getBoolean(1) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
                }
            }

            Toast.makeText(application, args.getString(0), args.getBoolean(1) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();

        } else if (ACTION_SET_WINDOW_TITLE.equals(action)) {
            if (!execute) return ResType.UI_SYNC;

            final String title = args.getString(0);
            if (BaseApplication.IS_TEST) {
                if (uiPluginTestListener != null) {
                    uiPluginTestListener.onTitleSet(title);
                }
            }

            cordova.getActivity().setTitle(title);

        } else if (ACTION_SET_WINDOW_ICON.equals(action)) {
            // This branch has no execute check: it always starts the icon fetch and returns ASYNC.
            // Success is reported only after the bitmap has been set on the action bar.
            final String iconUrl = args.getString(0);
            iconManager.getData(iconUrl, new ITypedCallback<Bitmap>() {
                @Override
                public void onSucceed(final Bitmap bitmap) {
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cordova.getActivity().getActionBar().setIcon(new BitmapDrawable(application.getResources(), bitmap));
                            callbackContext.success();
                        }
                    });
                }
            });

            if (BaseApplication.IS_TEST) {
                if (uiPluginTestListener != null) {
                    uiPluginTestListener.onIconRequested(iconUrl);
                }
            }

            return ResType.ASYNC;

        } else if (ACTION_OPEN_NOTIFICATION.equals(action)) {
            if (!execute) return ResType.UI_SYNC;

            JSONObject jsonObject = args.optJSONObject(0);
            if (BaseApplication.IS_TEST) {
                if (uiPluginTestListener != null) {
                    uiPluginTestListener.onOpenNotificationRequested(jsonObject);
                }
            }


            // Wraps the raw JSON (possibly null, since optJSONObject is used) in a
            // LucyNotification and shows it in a popup.
            PopupActivity.show(profileManager, new LucyNotification(messageManager, jsonObject));

        } else if (ACTION_OPEN_PROFILE.equals(action)) {
            if (!execute) return ResType.UI_SYNC;

            String title = args.optString(0);
            boolean clearContact = args.optBoolean(1);
            boolean emailFallback = args.optBoolean(2);

            if (BaseApplication.IS_TEST) {
                if (uiPluginTestListener != null) {
                    uiPluginTestListener.onOpenProfileRequested(title, clearContact);
                }
            }

            // Index 1 clears the contact and index 2 enables the email fallback; both default to
            // false when absent.
            ViewProfileActivity.show(profileManager, title, clearContact, emailFallback);

        } else if (ACTION_OPEN_CHAT.equals(action)) {
            if (!execute) return ResType.UI_SYNC;

            String title = args.optString(0);

            if (BaseApplication.IS_TEST) {
                if (uiPluginTestListener != null) {
                    uiPluginTestListener.onOpenChatRequested(title);
                }
            }

            ViewChatActivity.show(profileManager, title);

        } else if (ACTION_OPEN_LINK.equals(action)) {
            if (!execute) return ResType.UI_SYNC;

            openLinkImpl(args);

        } else if (ACTION_SHOW_APP_ABOUT.equals(action)) {
            if (!execute) return ResType.UI_SYNC;

            ((AppAwareActivity)cordova.getActivity()).showAppInfo(args.optString(0), args.optString(1));

            if (BaseApplication.IS_TEST) {
                if (uiPluginTestListener != null) {
                    uiPluginTestListener.onShowAppInfoRequested(args.optString(0), args.optString(1));
                }
            }

        } else if(ACTION_DEVICE_READY.equals(action)) {
            // Runs regardless of execute. The progress bar is looked up by its resource name, and
            // only if it exists is it hidden and the client's progress display stopped on the UI
            // thread. Any throw while posting is logged, not propagated.
            final ProgressBar progressBar = cordova.getActivity().findViewById(LibraryResourcesIdentifierUtil.getIdIdentifier(cordova.getActivity(),"progress1"));
            if(progressBar != null) {
                try {
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        public void run() {
                            PlatformWebViewClient.stopShowProgress();
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                } catch (Throwable ex) {
                    BaseApplication.i("progressbar failed "+ ex.getMessage());
                }
            }

        } else if(ACTION_START_ACTIVITY.equals(action)) {
            // Argument 0 is a JSON object whose "action" and "class" choose one of three routes: a
            // share intent, the maps activity, or a plain start.
            String intentAction = args.optJSONObject(0).optString("action");
            String className = args.optJSONObject(0).optString("class");

            // Share intents are started with the callback, so the result is reported
            // asynchronously. This route and the maps route return ASYNC without checking execute.
            if (!TextUtils.isEmpty(intentAction)
                    && intentAction.equals(Intent.ACTION_SEND)) {

                if (BaseApplication.IS_TEST && uiPluginTestListener != null) {
                    uiPluginTestListener.onActivityForSendStarted(intentAction, className);
                } else {
                    application.startActivity(args.optJSONObject(0), callbackContext);

                }

                return ResType.ASYNC;

            } else if (!TextUtils.isEmpty(className)
                    && className.equals(MapsActivity.class.getName())) {

                if (BaseApplication.IS_TEST && uiPluginTestListener != null) {
                    uiPluginTestListener.onActivityForMapStarted(intentAction, className);
                } else {
                    // After starting the map, a receiver holding the callback is registered for
                    // the coordinates-selected broadcast, so the page is answered when a location
                    // is picked.
                    application.startActivity(args.optJSONObject(0));

                    UIPluginBroadcastReceiver broadcastReceiver = new UIPluginBroadcastReceiver(application, callbackContext);
                    // Register the broadcast receiver
                    IntentFilter messageFilter = new IntentFilter("ACTION_COORDINATES_SELECTED");
                    application.registerReceiver(broadcastReceiver, messageFilter);

                }

                return ResType.ASYNC;

            } else {

                // Only this plain route respects execute; in tests a present listener replaces the
                // real start.
                if (!execute) return ResType.UI_SYNC;

                if (BaseApplication.IS_TEST) {
                    if (uiPluginTestListener != null) {
                        uiPluginTestListener.onActivityStarted(intentAction, className);
                    } else {
                        application.startActivity(args.optJSONObject(0));
                    }
                } else {
                    application.startActivity(args.optJSONObject(0));
                }

            }

        } else if(ACTION_DEBUG_EVENT.equals(action)) {
            // In tests a present listener replaces the broadcast; otherwise the string at index 0
            // is broadcast and the call completes synchronously.
            if (BaseApplication.IS_TEST) {
                if (uiPluginTestListener != null) {
                    uiPluginTestListener.onDebugBroadcastSent();
                } else {
                    application.debugBroadcast(args.optString(0));
                }
            } else {
                application.debugBroadcast(args.optString(0));
            }

            return ResType.SYNC;
        } else if (ACTION_ADD_PROFILE_TO_ADDRESS_BOOK.equals(action)) {

            // The profile name comes from the "profile" key of argument 0.
            final String profile = args.optJSONObject(0).getString("profile");
            if (profile == null) {

                callbackContext.error(CALLBACK_ERROR_UNKNOWN);
                return ResType.ASYNC;

            } else {
                // Runs off the calling thread. The group id is obtained first because syncContact
                // needs it; then the profile is loaded, synced into that group and marked for
                // forced sync, and success is reported on the UI thread.
                application.execute(new Runnable() {
                    @Override
                    public void run() {
                        final long groupId = syncManager.checkGroup();

                        profileManager.getProfile(profile, new ITypedCallback<CompanyProfile>() {
                            @Override
                            public void onSucceed(CompanyProfile companyProfile) {
                                syncManager.syncContact(companyProfile, groupId);
                                syncManager.saveForceSyncProfileContacts(profile);
                                application.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        callbackContext.success();
                                    }
                                });

                            }
                        });
                    }
                });
                return ResType.ASYNC;

            }

        } else if (ACTION_REMOVE_PROFILE_FROM_ADDRESS_BOOK.equals(action)) {
            // Builds a linkage message whose sub-action is remove and whose profiles array holds
            // this one name, then hands it to syncManager.onMessage on a worker thread.
            final String profileName = args.optJSONObject(0).getString("profile");

            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("action", "phone.profile.linkage");
            jsonObject.put("sub-action", "remove");

            jsonObject.put("profiles", new JSONArray().put(profileName));

            application.execute(new Runnable() {
                @Override
                public void run() {
                    syncManager.onMessage(jsonObject);
                    application.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callbackContext.success();
                        }
                    });
                }
            });

            return ResType.ASYNC;

        }else if(ACTION_SEND_SMS.equals(action)){

            // The fields and callback are stored before the permission check because a permission
            // prompt finishes in onRequestPermissionResult, which reads them from here.
            this.smsText = args.optJSONObject(0).getString(ACTION_SMS_BODY);
            this.smsTo = args.optJSONObject(0).getString(ACTION_SMS_TO);
            this.locale = args.optJSONObject(0).getString("locale");
            this.smsCallbackContext = callbackContext;


            // With permission already held, the SMS is sent and reported at once; otherwise the
            // system prompt is shown and the result arrives later.
            if (cordova.hasPermission(Manifest.permission.SEND_SMS)) {
                sendSMS();
                callbackContext.success();
            } else {
                cordova.requestPermissions(this, REQUEST_PERMISSION_SEND_SMS, new String[]{
                        Manifest.permission.SEND_SMS
                });
            }

            return ResType.ASYNC;

        } else if (ACTION_CHECK_PACKAGE_INSTALLED.equals(action)) {
            final String packageName = args.optJSONObject(0).getString("package");
            // The check runs on the UI thread and answers with the strings "true" or "false"
            // rather than a boolean.
            application.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    boolean isInstalled = isAppInstalled(application, packageName);
                    if (isInstalled) {
                        callbackContext.success("true");
                    } else {
                        callbackContext.success("false");
                    }
                }
            });
            return ResType.ASYNC;
        } else if (ACTION_GET_PACKAGE_NAME.equalsIgnoreCase(action)) {
            // Answers synchronously with an object of the form {"packageName": <this app's
            // package>}.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("packageName", application.getPackageName());
            callbackContext.success(jsonObject);
            return ResType.SYNC;
        }

        return ResType.WRONG;
    }

    /**
     * Any denied entry reports error code 1 and stops. Otherwise the SMS stored by the last
     * sendSms call is sent and its callback succeeds. An empty grantResults array passes the loop
     * and leads to a send.
     */
    @Override
    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) throws JSONException {
        for(int r:grantResults) {
            if(r == PackageManager.PERMISSION_DENIED) {
                smsCallbackContext.error(CALLBACK_ERROR_UNKNOWN);
                return;
            }
        }

        sendSMS();
        smsCallbackContext.success();
    }

    @Deprecated /* for tests only */
    public void setUiPluginTestListener(UiPluginTestListener uiPluginTestListener) {
        this.uiPluginTestListener = uiPluginTestListener;
    }

    @Deprecated /* for tests only */
    public interface UiPluginTestListener {
        void onToastShown(String text, int duration);
        void onTitleSet(String title);
        void onActivityStarted(String intentAction, String className);
        void onActivityForSendStarted(String intentAction, String className);
        void onActivityForMapStarted(String intentAction, String className);
        void onIconRequested(String iconUrl);
        void onDebugBroadcastSent();
        void onOpenNotificationRequested(JSONObject jsonObject);
        void onOpenProfileRequested(String title, boolean clearContact);
        void onOpenChatRequested(String title);
        void onShowAppInfoRequested(String email, String name);
        void onSMSSent(String smsText, String smsTo, String locale);
    }
}
