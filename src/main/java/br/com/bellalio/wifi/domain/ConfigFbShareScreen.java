/*
 * Share settings for one screen, found by matching screenName against the constants below.
 */
package br.com.bellalio.wifi.domain;

import java.util.List;

public class ConfigFbShareScreen {

    public static final String HOME_SCREEN = "HOME_SCREEN";
    public static final String FEEDBACK_SCREEN = "FEEDBACK_SCREEN";
    public static final String OPTIN_SCREEN = "OPTIN_SCREEN";

    public String screenName;

    public boolean enabled;

    public boolean showOnce;

    /**
     * Defaults to -1 when the value is not set.
     */
    public int minDaysToReOffer = -1;

    public List<LocaleEntity> locale;

    public LocaleEntity.FbShareLocale shareOptions;


}
