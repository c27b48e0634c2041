/*
 * Root of the app configuration: display and login settings, plus one nested object or list per
 * feature, such as advertising, feedback, notifications, reports and terms of use. version starts
 * at 0 and every other field starts null, so a section the source leaves out stays null.
 */
package br.com.bellalio.wifi.domain;

import br.com.bellalio.wifi.library.model.BehaviourConfig;

import java.io.Serializable;
import java.util.List;

public class Config implements Serializable {
    public long version = 0;

    public String displayName;
    public String authentication;
    public String connectionURL;
    public List<String> acceptedLoginUrl;
    public List<String> acceptedSmsNumbers;
    public List<String> manageNetworks;

    public List<ConfigServiceEntity> services;

    public ConfigCampaign campaign;
    public ConfigFeedbackEntity feedback;
    public ConfigFbShare fbShare;
    public List<ConfigPortalCodes> portalCodes;
    public ConfigAdvertising advertisingconfig;
    public List<BehaviourConfig> networks;
    public ConfigTermsOfUse termsOfUse;
    public ConfigNotificationEntity notification;
    public ConfigConnectionCheck connectionCheck;
    public ConfigAdVideoEntity adVideo;
    public ConfigReportManager reportmanager;
    public ConfigStatusReportEntity statusReport;
    public ConfigMubi mubi;
    public ConfigAdFloatingEntity adFloating;
    public ConfigNotificationGateway notificationGateway;
    public CovidBanner covidBanner;
    public CovidVideo covidVideo;
}
