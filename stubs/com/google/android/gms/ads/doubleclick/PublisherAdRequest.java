// A plain stand-in for play-services-ads 19 (Google Mobile Ads), not the real library: no network, no real ads.
package com.google.android.gms.ads.doubleclick;

import android.location.Location;
import android.os.Bundle;

public final class PublisherAdRequest {
    private final Location location;
    private final Bundle customTargeting;

    private PublisherAdRequest(Builder builder) {
        this.location = builder.location;
        this.customTargeting = new Bundle(builder.customTargeting);
    }

    public static final class Builder {
        private Location location;
        private final Bundle customTargeting = new Bundle();

        public Builder setLocation(Location location) {
            this.location = location;
            return this;
        }

        public Builder addCustomTargeting(String key, String value) {
            customTargeting.putString(key, value);
            return this;
        }

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public PublisherAdRequest build() {
            return new PublisherAdRequest(this);
        }
    }
}
