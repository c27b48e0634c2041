/*
 * Lists the outcomes of a campaign notification: sent, clicked, or not sent with a reason.
 */
package br.com.bellalio.wifi.campaign;

public enum  CampaignEvent {
    CAMPAIGN_SENT, CAMPAIGN_CLICK, CAMPAIGN_NOT_SENT_DISABLED_NOTIFICATION, CAMPAIGN_NOT_SENT_INTERNAL_ERROR
}
