/*
 * Notification texts for three connection events, with per-locale entries alongside them.
 */
package br.com.bellalio.wifi.domain;

import java.io.Serializable;
import java.util.List;

public class ConfigNotificationEntity implements Serializable {
    public String onConnectionSuccess;
    public String onNetworkFound;
    public String onNeedUserAuth;
    public List<LocaleEntity> locale;
}
