/*
 * String keys naming the ad channels: banner, form, interstitial, native, rewarded video and VAST
 * video. Each value is its own constant name in upper case, so keys compare by value with equals.
 */
package br.com.bellalio.platypus.ads.mobioda.model;

import org.jetbrains.annotations.NotNull;

public final class Channels {
    @NotNull
    public static final String BANNER = "BANNER";
    @NotNull
    public static final String FORM = "FORM";
    @NotNull
    public static final String INTERSTITIAL = "INTERSTITIAL";
    @NotNull
    public static final String NATIVE_ADS = "NATIVE_ADS";
    public static final Channels INSTANCE = new Channels();

    @NotNull
    public static final String VIDEO_REWARDED = "VIDEO_REWARDED";
    @NotNull
    public static final String VIDEO_VAST = "VIDEO_VAST";
}
