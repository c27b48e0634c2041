/*
 * Defines the names used for analytics reporting: three categories, the buttons whose clicks are
 * tracked, and the events. The events are grouped by the comments into navigation, account,
 * engagement and advertisement. Only enum constants are declared here, with no behaviour. If any
 * code keeps ordinal() values, inserting a constant mid-list shifts every later one. Renaming a
 * constant changes the name() string it reports.
 */
package br.com.bellalio.wifi.analytics;

public class AnalyticsEvents {
    /**
     * These are the top-level kinds an event is filed under.
     */
    public enum Categories {
        NAVIGATION, EVENT, CLICK
    }

    /**
     * Each constant names one tracked button.
     */
    public enum ButtonClicks {
        BUTTON_SKIP,
        BUTTON_LOGIN,
        BUTTON_SAVE,
        BUTTON_SUBMIT,
        BUTTON_FORGET_PASSWORD,
        BUTTON_INSTALL_PROFILE,
        BUTTON_BACK,
        BUTTON_CLOSE,
        BUTTON_REGISTER,
        BUTTON_HOME,
        BUTTON_FAQ,
        BUTTON_WIZARD,
        BUTTON_ABOUT,
        BUTTON_HOTSPOTS,
        BUTTON_SETTINGS,
        BUTTON_SEARCH,
        BUTTON_LOGOUT,
        BUTTON_PERMISSION_LOCATION,
        BUTTON_PERMISSION_SPECIAL,
        BUTTON_WIFI_SETTINGS,
        BUTTON_ENABLE_WIFI,
        BUTTON_ACCOUNT,
        BUTTON_AVAILABLE_NETWORKS;
    }

    /**
     * The comment groups only organise the list; the enum does not encode them, so the grouping
     * cannot be queried.
     */
    public enum Events {
        // navigation
        NAVIGATION_HOME,
        NAVIGATION_MAPS,
        NAVIGATION_AVAILABLE_NETWORKS,
        NAVIGATION_FAQ,
        NAVIGATION_ABOUT,
        NAVIGATION_TERMS_OF_USE,
        NAVIGATION_WIZARD,
        NAVIGATION_SETTINGS,
        NAVIGATION_LOGIN,
        NAVIGATION_ACCOUNT,
        NAVIGATION_FIRST_USE,
        OPEN_DRAWER,

        // Account
        LOGGED_IN,
        LOGGING_OUT,
        LOGIN_WITH_CPF,
        LOGIN_WITH_PASSWORD,
        LOGIN_WITH_SMS,
        LOGIN_WITH_FACEBOOK,
        LOGIN_NOT_ELIGIBLE,
        LOGIN_ELIGIBLE_FOR_AD_NAVIGATION,
        ASSOCIATING_FACEBOOK,
        UNASSOCIATING_FACEBOOK,
        OFFERING_AD_NAVIGATION,
        OPTED_IN_FOR_AD_NAVIGATION,
        OPTED_OUT_FOR_AD_NAVIGATION,
        RESENDING_SMS,
        INPUTING_SMS,
        CHANGED_TO_INPUT_PASSWORD,
        INPUTING_CPF_OR_PASSWORD,
        TRYING_TO_RECOVER_PASSWORD,
        CHANGING_PASSWORD,
        COMPLETING_ACCOUNT_DETAILS,
        SP_AUTH_BUTTON_CLICK,

        // Engagement
        CHOOSING_FEEDBACK,
        POSITIVE_FEEDBACK,
        NEGATIVE_FEEDBACK,
        SHARING_ON_FACEBOOK,
        SENDING_SMS,

        // Advertisement
        ADVERTISEMENT_START,
        ADVERTISEMENT_STOP,
        ADS_ERROR_NO_FILL,
        ADS_OTHER_ERROR,
        ADS_EXECUTION_SUCCESS,
        ADVERTISEMENT_DURATION_SECONDS;
    }
}
