/*
 * Builds a serializable record of a campaign event, stamped with the stored username as terminal,
 * the HTTP agent, the current time and a location. Callers use createReport, which asks the fused
 * location helper for the last position and hands the finished report to the listener from the
 * callback. A failed lookup or a null location yields coordinates 0.0, 0.0.
 */
package br.com.bellalio.wifi.domain

import android.content.Context
import app.campaign.CampaignReportListener
import app.sensors.FusedLocationHelper
import app.util.WisprPrefs
import br.com.bellalio.mubi.model.ScanLocation
import br.com.bellalio.wifi.campaign.CampaignEvent
import com.google.gson.Gson
import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CampaignReport(
        @SerializedName("campaignId") val campaignId: String?,
        @SerializedName("terminal") val terminal: String?,
        @SerializedName("userAgent") val userAgent: String?,
        @SerializedName("latitude") val latitude: String? = "0",
        @SerializedName("longitude") val longitude: String? = "0",
        @SerializedName("eventDate") val eventDate: Long = 0,
        @SerializedName("event") val event: String?
) : Serializable {

    /**
     * Serializes through Gson, so printing or logging a report gives its JSON form.
     */
    override fun toString(): String {
        return Gson().toJson(this)
    }

    companion object {

        /**
         * A campaign with a null id is reported as "N/A". Coordinates are stringified, so a
         * missing location becomes "0.0" rather than the constructor default "0".
         */
        private fun create(terminal: String, campaign: Campaign, event: String?, scanLocation: ScanLocation): CampaignReport {

            return CampaignReport(
                    campaignId = campaign.id?.toString() ?: "N/A",
                    terminal = terminal,
                    userAgent = System.getProperty("http.agent"),
                    latitude = scanLocation.latitude.toString(),
                    longitude = scanLocation.longitude.toString(),
                    eventDate = System.currentTimeMillis(),
                    event = event
            )
        }

        fun createReport(context: Context, campaign: Campaign, campaignEvent: CampaignEvent, listener: CampaignReportListener) {
            // The username is read once, before the location request, so both callback paths
            // report the same terminal.
            val terminal = WisprPrefs.getUsername(context)
            FusedLocationHelper.getInstance().requestLastLocation(object : FusedLocationHelper.LastLocationCallback {
                override fun getLastLocationFailed(exception: Exception?) {
                    listener.onReportReady(create(terminal, campaign, campaignEvent.name, ScanLocation(0.0, 0.0)))
                }

                override fun getLastLocationSuccess(location: ScanLocation?) {
                    listener.onReportReady(create(terminal, campaign, campaignEvent.name, location ?: ScanLocation(0.0, 0.0)))
                }
            })
        }
    }
}
