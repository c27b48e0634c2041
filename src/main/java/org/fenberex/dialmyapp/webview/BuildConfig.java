package org.fenberex.dialmyapp.webview;

/**
 * The SDK's build-time settings.
 */
public final class BuildConfig {
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
    public static final String API_SERVER_HOST = "api.dialmyapp.example";
    public static final String GA_SERVER_HOST = "ga.dialmyapp.example";
    public static final boolean DMA_USE_HTTPS = true;
    public static final boolean DMA_USE_HTTPS_ANDROID9 = true;
    public static final boolean DONT_INTECEPT_AFTER_CONTINUE_CALL = false;
    public static final boolean DO_NOT_INTERCEPT_IN_ROAMING = true;
    public static final boolean DO_NOT_INTERCEPT_WITH_NO_INTERNET = false;
    public static final boolean DO_NOT_TOUCH_IMEI = true;
    public static final boolean FORBID_USE_THE_DEFAULT_FILE_FOR_SHARED_PREFERENCES = false;
    public static final boolean IGNORE_INTERCEPTION_SPECIFIC_PHONES_IF_APP_INSTALLED = false;
    public static final String[] IGNORE_INTERCEPTION_IF_APP_INSTALLED_PHONE_LIST = {};
    public static final boolean SEND_MESSAGES_ON_SILENT_MODE = false;
    public static final boolean SHOULD_PLAY_DEFAULT_SOUND = false;
    public static final boolean SHOULD_PLAY_DEFAULT_SOUND_TWICE = false;

    private BuildConfig() {
    }
}
