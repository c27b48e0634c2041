/*
 * Declares integer ids for the app's strings as compile-time constants, which Java copies into
 * every class that reads them, so a changed value takes effect only after those classes are
 * rebuilt. Nothing here checks that an id matches a packaged resource.
 */
package wifi.resources;

/**
 * String resource ids declared as integer constants.
 */
public final class StringResources {

    /**
     * Ids ascend in the same order as the names, with upper-case K first; keeping that order makes
     * a new entry easy to place.
     */
    public final static int Key_ssid_char_sequence = 2131820544;

    public final static int Key_ssid_position = 2131820545;

    /**
     * Access token ids exist for the ads, ads video and feedback reports, matching three of the
     * five url_ ids below; the error and login reports have only a URL id.
     */
    public final static int access_token_adsReport = 2131820579;

    public final static int access_token_adsVideoReport = 2131820580;

    public final static int access_token_feedbackReport = 2131820581;

    public final static int anywhare = 2131820660;

    public final static int app_name = 2131820664;

    public final static int beginning = 2131820697;

    public final static int end = 2131820833;

    public final static int follow_redirects_limit = 2131820855;

    public final static int header_access_token = 2131820873;

    public final static int header_channel = 2131820874;

    /**
     * The key_ ids are distinct from the unprefixed ids of the same name further down, such as
     * logoff_url; both are plain ints, so swapping one for the other still compiles.
     */
    public final static int key_follow_redirects_limit = 2131820958;

    public final static int key_logoff_url = 2131820961;

    public final static int key_realm_prefix = 2131820977;

    public final static int key_realm_suffix = 2131820978;

    public final static int logoff_url = 2131821026;

    public final static int mcareWifi_pref_auto_disconnection = 2131821042;

    public final static int mcareWifi_pref_connectionRingtone = 2131821043;

    public final static int mcareWifi_pref_connectionVibrate = 2131821044;

    public final static int mcareWifi_pref_flavor = 2131821045;

    public final static int mcareWifi_pref_fon_disconnect_url = 2131821046;

    public final static int mcareWifi_pref_is_user_sponsored = 2131821047;

    public final static int mcareWifi_pref_logcat_capture = 2131821048;

    public final static int mcareWifi_pref_login_url = 2131821049;

    public final static int mcareWifi_pref_offer_code = 2131821050;

    public final static int mcareWifi_pref_priority_user_wifi = 2131821051;

    public final static int mcareWifi_pref_user_sponsored_extra = 2131821052;

    public final static int mcareWifi_pref_username = 2131821053;

    public final static int preference_name = 2131821179;

    public final static int realm_prefix = 2131821207;

    public final static int realm_suffix = 2131821208;

    public final static int setting_connected_url = 2131821247;

    public final static int ssid_char_sequence = 2131821303;

    public final static int ssid_position = 2131821304;

    public final static int status_bar_notification_info_overflow = 2131821305;

    public final static int title_activity_settings = 2131821309;

    public final static int url_adsReport = 2131821324;

    public final static int url_adsVideoReport = 2131821325;

    public final static int url_download = 2131821326;

    public final static int url_errorReport = 2131821327;

    public final static int url_feedbackReport = 2131821328;

    public final static int url_loginReport = 2131821329;

}
