package br.com.bellalio.wifi.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import br.com.bellalio.wifi.campaign.CampaignEvent;
import br.com.bellalio.wifi.campaign.CampaignReportSender;
import br.com.bellalio.wifi.domain.Campaign;
import br.com.bellalio.wifi.domain.CampaignReport;

import app.util.NotificationClearUtil;

import timber.log.Timber;

/**
 * Taps on the local notifications: a campaign tap (extra "campaign") is reported as a click and
 * opens the campaign's link; a tap on the sponsored-navigation notification opens the renewal
 * screen, where an ad buys the free navigation.
 */
public class CampaignReceiver extends BroadcastReceiver {

    public static final String ACTION_CAMPAIGN_CLICKED = "br.com.bellalio.wifi.action.CAMPAIGN_CLICKED";
    public static final String ACTION_SPONSORED_NOTIFICATION_CLICKED = "br.com.bellalio.wifi.action.SPONSORED_NOTIFICATION_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        if (ACTION_CAMPAIGN_CLICKED.equals(action)) {
            Campaign campaign = intent.getParcelableExtra("campaign");
            if (campaign != null) {
                CampaignReport.Companion.createReport(context, campaign, CampaignEvent.CAMPAIGN_CLICK,
                        report -> CampaignReportSender.Companion.getInstance().sendReport(report));
                String url = campaign.getNotificationDetails() != null ? campaign.getNotificationDetails().getUrlClick() : null;
                if (url != null && !url.isEmpty()) {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                }
            }
            NotificationClearUtil.clearNotificationById(context, 1206);
        } else if (ACTION_SPONSORED_NOTIFICATION_CLICKED.equals(action)) {
            NotificationClearUtil.clearNotificationById(context, 1210);
            context.startActivity(new Intent().setClassName(context, "br.com.bellalio.wifi.renewal.RenewalActivity")
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {
            Timber.i("Unrecognized action %s.", action);
        }
    }
}
