/*
 * Holds a campaign image Bitmap; the no-arg constructor leaves it null until setCampaignImage is
 * called.
 */
package br.com.bellalio.wifi.domain;

import android.graphics.Bitmap;

public class CampaignValue {
    public Bitmap campaignImage;

    public CampaignValue() {
    }

    public Bitmap getCampaignImage() {
        return campaignImage;
    }

    public void setCampaignImage(Bitmap campaignImage) {
        this.campaignImage = campaignImage;
    }

    public CampaignValue(Bitmap campaignImage) {
        this.campaignImage = campaignImage;
    }
}
