/*
 * Integer codes for banner rotation behaviour: 0 disabled, 1 rotate, 2 restart, held as
 * compile-time constants.
 */
package br.com.bellalio.platypus.ads.mobioda.model;

public final class BannerRotationMode {
    public static final BannerRotationMode INSTANCE = new BannerRotationMode();

    public static final int DISABLED = 0;
    public static final int ROTATE = 1;
    public static final int RESTART = 2;
}
