/*
 * Declares the Retrofit endpoints of the campaign API, which CampaignService turns into HTTP calls
 * through retrofit.create. There are two lookups, by terminal and by advertising id, and each has
 * an overload that adds a networkKey query parameter. Every method returns an unexecuted
 * Call<Campaign> that the caller must execute or enqueue.
 */
package br.com.bellalio.wifi.advertising.service;

import br.com.bellalio.wifi.domain.Campaign;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 *
 * This interface provides the methods for integration with Advertising campaign API
 */
public interface ICampaignService {

    @GET("example-artemis-campaign-manager/campaign/notify-by-terminal/{terminal}")
    Call<Campaign> getCampaignByTerminal(@Path("terminal") String terminal,
                                         @Query("advertisingId") String advertisingId);

    @GET("example-artemis-campaign-manager/campaign/notify-by-terminal/{terminal}")
    Call<Campaign> getCampaignByTerminal(@Path("terminal") String terminal,
                                         @Query("advertisingId") String advertisingId,
                                         @Query("networkKey") String networkkey );

    /**
     * Here the advertising id is a path segment, whereas the terminal lookups send it as a query
     * parameter.
     */
    @GET("example-artemis-campaign-manager/campaigns/advertising-id/{advertisingId}")
    Call<Campaign> getCampaignByAdvertisingId(@Path("advertisingId") String userIdentifier);


    @GET("example-artemis-campaign-manager/campaigns/advertising-id/{advertisingId}")
    Call<Campaign> getCampaignByAdvertisingId(@Path("advertisingId") String userIdentifier,
                                                             @Query("networkKey") String networkKey);
}
