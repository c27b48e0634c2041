/*
 * Sends two kinds of HTTP requests through a Retrofit ApiClient: a device registration, and a
 * callback that reports what happened to a notification. The nested Builder collects the context,
 * msisdn, app version, client id, device id, platform, base URL and the two endpoint URLs. build
 * copies these into a new instance through the Builder's static getters. callRegister and
 * sendCallback each create a fresh ApiClient, choose the service overload with or without a header
 * map, store the resulting Call in a field and enqueue it with an EmptyCallback. Each method
 * throws IllegalStateException when its own URL is null or empty.
 */
package br.com.bellalio.ngt.builder;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import br.com.bellalio.ngt.core.model.McareNgtRegisterRequest;

import java.util.ArrayList;
import java.util.Map;

import app.network.retrofit.ApiClient;
import app.network.retrofit.empty.EmptyCallback;

import okhttp3.Interceptor;

import retrofit2.Call;

public class McareNgtRequestBuilder {

    /**
     * Constants reach the server as text through name(), so PUSH_BT_LEFT is sent as
     * "PUSH_BT_LEFT", and renaming a constant changes the value sent.
     */
    public enum McareNgtNotificationAction {
        DISMISS,
        RECEIVED,
        READ,
        PUSH_BT_LEFT,
        PUSH_BT_RIGHT
    }

    public Context context;

    public String msisdn;

    public String appVersion;

    public String clientId;

    public String deviceId;

    public String platform;

    public String baseUrl;

    public String callbackUrl;

    public Map<String, String> headers;

    public ArrayList<Interceptor> interceptors;

    public String registerUrl;

    /**
     * Each field holds the last Call from its method; every new call replaces the earlier
     * reference.
     */
    public Call<Void> registerCall;

    public Call<Void> callbackCall;

    /**
     * Entry point, used as builder(ctx).setRegisterUrl(url).build() to get a ready instance.
     */
    public static Builder builder(Context context) {
        return new Builder(context);
    }

    public void sendCallback(String notificationId, McareNgtNotificationAction notificationAction, String additionalData) {

        // Checked before any client is created; TextUtils.isEmpty is true for both null and "".
        if (TextUtils.isEmpty(callbackUrl))
            throw new IllegalStateException("You must set callbackUrl in order to call callCallback().");

        // A null or empty header map selects the overload without headers, so an empty map sends
        // no extra headers.
        if (headers != null && !headers.isEmpty()) {
            callbackCall = new ApiClient(context, baseUrl, interceptors).createServices().postNgtCallback(callbackUrl, headers, msisdn, notificationAction.name(), notificationId, additionalData);
        } else {
            callbackCall = new ApiClient(context, baseUrl, interceptors).createServices().postNgtCallback(callbackUrl, msisdn, notificationAction.name(), notificationId, additionalData);
        }
        // enqueue runs the request asynchronously, and EmptyCallback receives the outcome, so no
        // result comes back to the caller.
        callbackCall.enqueue(new EmptyCallback());
    }

    public void callRegister() {

        if (TextUtils.isEmpty(registerUrl))
            throw new IllegalStateException("You must set registerUrl in order to call callRegister().");

        // Without a device id, the Android ID from Settings.Secure is used and kept in the field,
        // so later calls reuse it.
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        // Built from the current fields: any value never set goes in as null, except platform,
        // which defaults to ANDROID.
        McareNgtRegisterRequest request = new McareNgtRegisterRequest(
                msisdn,
                appVersion,
                clientId,
                deviceId,
                platform);

        // The header choice follows the same rule as in sendCallback.
        if (headers != null && !headers.isEmpty()) {
            registerCall = new ApiClient(context, baseUrl, interceptors).createServices().postNgtRegister(registerUrl, headers, request);
        } else {
            registerCall = new ApiClient(context, baseUrl, interceptors).createServices().postNgtRegister(registerUrl, request);
        }
        registerCall.enqueue(new EmptyCallback());
    }


    /**
     * Copies each builder value. The headers map and interceptors list are the same objects the
     * builder holds, so changing them through the builder also affects this instance.
     */
    public McareNgtRequestBuilder(Builder builder) {
        this.context = Builder.getContext(builder);
        this.msisdn = Builder.getMsisdn(builder);
        this.appVersion = Builder.getAppVersion(builder);
        this.clientId = Builder.getClientId(builder);
        this.deviceId = Builder.getDeviceId(builder);
        this.platform = Builder.getPlatform(builder);
        this.interceptors = Builder.getInterceptors(builder);
        this.headers = Builder.getHeaders(builder);
        this.baseUrl = Builder.getBaseUrl(builder);
        this.registerUrl = Builder.getRegisterUrl(builder);
        this.callbackUrl = Builder.getCallbackUrl(builder);
        Builder.getExtra(builder);
    }

    public static class Builder {

        public Context context;

        public String msisdn;

        public String extra;

        public String appVersion;

        public String clientId;

        public String deviceId;

        /**
         * Defaults to ANDROID; setPlatform replaces it with any value, null included.
         */
        public String platform = "ANDROID";

        public String baseUrl;

        public String callbackUrl;

        /**
         * No setter exists for headers or interceptors, so they are assigned through these public
         * fields before build.
         */
        public Map<String, String> headers;

        public ArrayList<Interceptor> interceptors;

        public String registerUrl;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMsisdn(String msisdn) {
            this.msisdn = msisdn;
            return this;
        }

        public Builder setBaseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }

        public Builder setCallbackUrl(String callbackUrl) {
            this.callbackUrl = callbackUrl;
            return this;
        }

        public Builder setPlatform(String platform) {
            this.platform = platform;
            return this;
        }

        public Builder setRegisterUrl(String registerUrl) {
            this.registerUrl = registerUrl;
            return this;
        }

        public Builder setDeviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        public Builder setAppVersion(String appVersion) {
            this.appVersion = appVersion;
            return this;
        }

        public Builder setClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public McareNgtRequestBuilder build() {
            return new McareNgtRequestBuilder(this);
        }

        /**
         * The static accessors take the builder as an argument, and the outer constructor reads
         * each field through them.
         */
        public static Context getContext(Builder builder) {
            return builder.context;
        }

        public static String getMsisdn(Builder builder) {
            return builder.msisdn;
        }

        public static String getCallbackUrl(Builder builder) {
            return builder.callbackUrl;
        }

        public static String getExtra(Builder builder) {
            return builder.extra;
        }

        public static String getAppVersion(Builder builder) {
            return builder.appVersion;
        }

        public static String getClientId(Builder builder) {
            return builder.clientId;
        }

        public static String getDeviceId(Builder builder) {
            return builder.deviceId;
        }

        public static String getPlatform(Builder builder) {
            return builder.platform;
        }

        /**
         * Returns a raw type, so the assignment in the outer constructor is unchecked.
         */
        public static ArrayList getInterceptors(Builder builder) {
            return builder.interceptors;
        }

        public static Map getHeaders(Builder builder) {
            return builder.headers;
        }

        public static String getBaseUrl(Builder builder) {
            return builder.baseUrl;
        }

        public static String getRegisterUrl(Builder builder) {
            return builder.registerUrl;
        }
    }
}
