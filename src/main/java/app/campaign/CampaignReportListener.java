/*
 * Callback that receives a CampaignReport once it has been built; the report is declared not null.
 */
package app.campaign;

import br.com.bellalio.wifi.domain.CampaignReport;

import org.jetbrains.annotations.NotNull;

public interface CampaignReportListener {

  void onReportReady(@NotNull CampaignReport campaignReport);
}
