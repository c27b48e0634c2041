// A plain stand-in for Facebook Audience Network (com.facebook.ads), not the real library: no network, no real ads.
package com.facebook.ads;

public enum AdSize {
    BANNER_HEIGHT_50, BANNER_HEIGHT_90, RECTANGLE_HEIGHT_250
}
